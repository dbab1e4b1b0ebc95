package app.text;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import app.fonts.FontLoader;
import app.gauge.Palette;
import app.ui.FontStyle;
import app.ui.TypefaceSpan;

/** Styling of short status messages. */
public final class TextStyler {

    private TextStyler() {
    }

    /**
     * The message with each "*...*" run shown without its asterisks, in the semibold face and the
     * palette's green text colour. An asterisk without a partner stays as it is.
     */
    public static CharSequence styledText(Context context, Palette pal, String message) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        int pos = 0;
        while (pos < message.length()) {
            char c = message.charAt(pos);
            int close = c == '*' ? message.indexOf('*', pos + 1) : -1;
            if (close > pos + 1) {
                int start = out.length();
                out.append(message, pos + 1, close);
                out.setSpan(new TypefaceSpan(FontLoader.typefaceFor(context, message, FontStyle.SEMIBOLD)), start,
                        out.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                out.setSpan(new ForegroundColorSpan(pal.greenText), start, out.length(),
                        SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                pos = close + 1;
            } else {
                out.append(c);
                pos++;
            }
        }
        return out;
    }
}
