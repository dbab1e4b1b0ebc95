package app.view;

import android.view.View;

/** Small view helpers of the capsule screen. */
public final class ViewHelper {

    private ViewHelper() {
    }

    /** Sets the view's description and reads it out to accessibility services. */
    public static void announce(View view, CharSequence text) {
        view.setContentDescription(text);
        view.announceForAccessibility(text);
    }
}
