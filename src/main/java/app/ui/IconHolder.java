/*
 * Glide request listener that shows or hides one ImageView according to the outcome of its image
 * load.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class IconHolder implements RequestListener<Drawable> {

    public final ImageView icon;

    public IconHolder(ImageView icon) {
        this.icon = icon;
    }

    /** An image that cannot be loaded is removed from the sheet instead of leaving a gap. */
    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        icon.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                   boolean isFirstResource) {
        // A successful load makes the icon visible again, undoing a hide from an earlier failure.
        // Returning false in both callbacks lets Glide go on with its normal handling of the
        // target.
        icon.setVisibility(View.VISIBLE);
        return false;
    }
}
