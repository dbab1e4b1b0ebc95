// Stand-in for an internal class of the Google Mobile Ads SDK (not served; the shrinker moved it
// into app.ads): turns ad debug logging on when the device's developer options are on.
package app.ads;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.internal.ads.AdLogResult;

public final class AdDebugUpdater {
    private final Context context;

    public AdDebugUpdater(Context context) {
        this.context = context;
    }

    public AdLogResult update() {
        int developer = Settings.Global.getInt(this.context.getContentResolver(), "development_settings_enabled", 0);
        return new AdLogResult(developer != 0);
    }
}
