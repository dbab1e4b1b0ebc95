package app.view;

import android.text.TextUtils;
import android.widget.TextView;

/** Sets a label's text, leaving it untouched when the text is already shown. */
public final class TextUpdater {

    private TextUpdater() {
    }

    public static void setText(TextView view, CharSequence text) {
        if (view == null || TextUtils.equals(view.getText(), text)) {
            return;
        }
        view.setText(text);
    }
}
