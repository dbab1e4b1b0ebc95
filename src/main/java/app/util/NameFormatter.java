package app.util;

/**
 * Turns a server's remarks into the name shown for it: surrounding whitespace and the leading
 * "$-" marker characters go, and Persian or Arabic-Indic digits become ASCII digits.
 */
public final class NameFormatter {
    public static final NameFormatter INSTANCE = new NameFormatter();

    private NameFormatter() {
    }

    public String format(String name) {
        String text = name == null ? "" : name.trim();
        int start = 0;
        while (start < text.length() && (text.charAt(start) == '$' || text.charAt(start) == '-')) {
            start++;
        }
        StringBuilder out = new StringBuilder(text.length() - start);
        for (int i = start; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '\u06F0' && c <= '\u06F9') {
                c = (char) ('0' + (c - '\u06F0'));
            } else if (c >= '\u0660' && c <= '\u0669') {
                c = (char) ('0' + (c - '\u0660'));
            }
            out.append(c);
        }
        return out.toString().trim();
    }
}
