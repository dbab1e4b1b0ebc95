package app.ui;

import android.widget.ImageView;

/**
 * Holds one ImageView reference for later access.
 */
public final class IconHolder {

    public final ImageView icon;

    public IconHolder(ImageView icon) {
        this.icon = icon;
    }
}
