package app.config;

import android.text.TextUtils;

/** The layout direction of the app's fixed locale (NetworkUtils.getEnglishLocale); 1 is right to left. */
public final class LocaleDefaults {
    public static final int mode = TextUtils.getLayoutDirectionFromLocale(NetworkUtils.getEnglishLocale());

    private LocaleDefaults() {
    }
}
