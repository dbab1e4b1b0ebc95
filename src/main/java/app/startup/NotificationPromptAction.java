package app.startup;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;

import com.elrara.ahura.ui.MainActivity;

import java.util.LinkedHashSet;
import java.util.List;

import T4.Unit;

/**
 * Positive-button handler of the notification prompt: closes the dialog, counts the prompt, then
 * starts a permission request for POST_NOTIFICATIONS alone.
 */
public final class NotificationPromptAction extends i5.Lambda implements app.func.Function2 {
    public NotificationPromptAction(SharedPreferences sharedPreferences, int promptCount, MainActivity mainActivity) {
        super(2);
        this.preferences = sharedPreferences;
        this.promptCount = promptCount;
        this.activity = mainActivity;
    }

    public final SharedPreferences preferences;
    public final int promptCount;
    public final MainActivity activity;

    @Override
    public final Object invoke(Object view, Object dialogObject) {
        Dialog dialog = (Dialog) dialogObject;
        i5.Intrinsics.checkNotNullParameter((View) view, "<anonymous parameter 0>");
        i5.Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
        // Stores one more than the count this action was built with, so a third prompt
        // (promptCount 2) writes 3. apply() saves in the background.
        preferences.edit().putInt("notification_prompt_count", promptCount + 1).apply();
        MainActivity activity = this.activity;
        List<String> permissions = U4.j.C(new String[]{"android.permission.POST_NOTIFICATIONS"});
        LinkedHashSet regular = new LinkedHashSet();
        LinkedHashSet special = new LinkedHashSet();
        int sdk = android.os.Build.VERSION.SDK_INT;
        int targetSdk = activity.getApplicationInfo().targetSdkVersion;

        for (String perm : permissions) {
            // Anything listed in B4.a_2.a starts in the special set; the rest is requested as
            // regular.
            if (B4.a_2.a.contains(perm)) special.add(perm);
            else regular.add(perm);
        }
        // Some special permissions are requested like normal ones on these API levels.
        if (special.contains("android.permission.ACCESS_BACKGROUND_LOCATION")
                && (sdk == 29 || (sdk == 30 && targetSdk < 30))) {
            special.remove("android.permission.ACCESS_BACKGROUND_LOCATION");
            regular.add("android.permission.ACCESS_BACKGROUND_LOCATION");
        }
        // From API 33, when the app also targets 33 or higher, the notification permission is an
        // ordinary runtime permission, so it moves to the regular set.
        if (special.contains("android.permission.POST_NOTIFICATIONS")
                && sdk >= 33 && targetSdk >= 33) {
            special.remove("android.permission.POST_NOTIFICATIONS");
            regular.add("android.permission.POST_NOTIFICATIONS");
        }

        C4.k_2 request = new C4.k_2();
        // -1 stays as the saved orientation when the lock below is skipped on API 26.
        request.b = -1;
        request.e = new LinkedHashSet<String>();
        request.f = new LinkedHashSet<String>();
        request.g = new LinkedHashSet<String>();
        request.h = new LinkedHashSet<String>();
        new LinkedHashSet<String>();
        request.i = new LinkedHashSet<String>();
        request.j = new LinkedHashSet<String>();
        request.a = activity;
        request.c = regular;
        request.d = special;
        app.session2.SessionHelper hook = new app.session2.SessionHelper(21);
        request.k = hook;
        // Lock the current orientation while the permissions are requested.
        if (Build.VERSION.SDK_INT != 26) {
            request.b = request.a().getRequestedOrientation();
            int orientation = request.a().getResources().getConfiguration().orientation;
            // Portrait (1) becomes sensor portrait (7) and landscape (2) becomes sensor landscape
            // (6); any other value leaves the orientation as it was.
            if (orientation == 1) request.a().setRequestedOrientation(7);
            else if (orientation == 2) request.a().setRequestedOrientation(6);
        }

        // Chain the request steps and start with the first one.
        C4.c_2 step4 = new C4.l_2(4);
        step4.q = request;

        // The r links give the run order 4, 0, 6, 7, 3, 2, 5, 1, and every step shares the same
        // request.
        C4.c_2 step0 = new C4.l_2(0);
        step0.q = request;
        step4.r = step0;

        C4.c_2 step6 = new C4.l_2(6);
        step6.q = request;
        step0.r = step6;

        C4.c_2 step7 = new C4.l_2(7);
        step7.q = request;
        step6.r = step7;

        C4.c_2 step3 = new C4.l_2(3);
        step3.q = request;
        step7.r = step3;

        C4.c_2 step2 = new C4.l_2(2);
        step2.q = request;
        step3.r = step2;

        C4.c_2 step5 = new C4.l_2(5);
        step5.q = request;
        step2.r = step5;

        C4.c_2 step1 = new C4.l_2(1);
        step1.q = request;
        step5.r = step1;

        // Only the head is started here; the other steps are reached through r.
        step4.l();
        return Unit.INSTANCE;
    }
}
