/*
 * Positive-button handler for the notification prompt. It dismisses the dialog, stores the prompt
 * count plus one, and then requests POST_NOTIFICATIONS through ActivityCompat with request code
 * 1001. Before the request, each permission is sorted into a regular or special set using
 * SPECIAL_PERMISSIONS and moved to regular on some API levels, and the final order puts regular
 * names first. With the single-item list shown, the same one name is requested whichever set it
 * lands in.
 */
package app.startup;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;

import com.elrara.ahura.ui.MainActivity;

import java.util.LinkedHashSet;
import java.util.List;

import kotlin.Unit;

public final class NotificationPromptAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public NotificationPromptAction(SharedPreferences sharedPreferences, int promptCount, MainActivity mainActivity) {
        super(2);
        this.preferences = sharedPreferences;
        this.promptCount = promptCount;
        this.activity = mainActivity;
    }

    /** Permissions that need more than the plain runtime request on some API levels. */
    public static final java.util.Set<String> SPECIAL_PERMISSIONS = new java.util.HashSet<>(java.util.Arrays.asList(
            "android.permission.ACCESS_BACKGROUND_LOCATION", "android.permission.SYSTEM_ALERT_WINDOW",
            "android.permission.WRITE_SETTINGS", "android.permission.MANAGE_EXTERNAL_STORAGE",
            "android.permission.REQUEST_INSTALL_PACKAGES", "android.permission.POST_NOTIFICATIONS",
            "android.permission.BODY_SENSORS_BACKGROUND"));

    public final SharedPreferences preferences;
    public final int promptCount;
    public final MainActivity activity;

    @Override
    public final Object invoke(Object view, Object dialogObject) {
        Dialog dialog = (Dialog) dialogObject;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter((View) view, "<anonymous parameter 0>");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
        // The count the dialog was built with, plus one, e.g. 2 becomes 3; apply saves it
        // asynchronously.
        preferences.edit().putInt("notification_prompt_count", promptCount + 1).apply();
        MainActivity activity = this.activity;
        List<String> permissions = kotlin.collections.CollectionsKt.listOf(new String[]{"android.permission.POST_NOTIFICATIONS"});
        LinkedHashSet regular = new LinkedHashSet();
        LinkedHashSet special = new LinkedHashSet();
        int sdk = android.os.Build.VERSION.SDK_INT;
        // The checks below need both the device level and the level the app targets.
        int targetSdk = activity.getApplicationInfo().targetSdkVersion;

        for (String perm : permissions) {
            // Anything listed in SPECIAL_PERMISSIONS starts in the special set; the rest is
            // requested as regular.
            if (SPECIAL_PERMISSIONS.contains(perm)) special.add(perm);
            else regular.add(perm);
        }
        // Some special permissions are requested like normal ones on these API levels.
        if (special.contains("android.permission.ACCESS_BACKGROUND_LOCATION")
                && (sdk == 29 || (sdk == 30 && targetSdk < 30))) {
            special.remove("android.permission.ACCESS_BACKGROUND_LOCATION");
            regular.add("android.permission.ACCESS_BACKGROUND_LOCATION");
        }
        // POST_NOTIFICATIONS moves to regular only when both the device and the target level are
        // 33 or higher.
        if (special.contains("android.permission.POST_NOTIFICATIONS")
                && sdk >= 33 && targetSdk >= 33) {
            special.remove("android.permission.POST_NOTIFICATIONS");
            regular.add("android.permission.POST_NOTIFICATIONS");
        }

        // Regular names first, then special; LinkedHashSet keeps insertion order and drops
        // duplicates.
        LinkedHashSet<String> requested = new LinkedHashSet<>(regular);
        requested.addAll(special);
        // The permission screen answers in MainActivity.onRequestPermissionsResult.
        androidx.core.app.ActivityCompat.requestPermissions(activity, requested.toArray(new String[0]), 1001);
        return Unit.INSTANCE;
    }
}
