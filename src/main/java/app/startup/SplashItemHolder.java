/*
 * RecyclerView view holder that also keeps its item view in the public view field.
 */
package app.startup;

import android.view.View;

public final class SplashItemHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public final View view;

    public SplashItemHolder(View itemView) {
        super(itemView);
        this.view = itemView;
    }
}
