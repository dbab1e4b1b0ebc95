package app.dispatch;


import app.startup.VpnPermissionCallback;
import app.startup.FormErrorLogger;

import app.session2.SessionHelper;
import app.vpn.manager.V2RayServiceManager;
import app.ping.ReconnectHelper;


import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;


import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.ump.ConsentInformation;
import com.google.android.material.textfield.TextInputLayout;
import com.elrara.ahura.ui.MainActivity;
import com.elrara.ahura.ui.capsule.CapChipText;
import com.elrara.ahura.utils.FileManager;
import com.tencent.mmkv.MMKV;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Runnable for many small jobs: kind picks the job, and target is cast to the type that job
 * expects. A target of the wrong type fails with ClassCastException only when run() executes.
 */
public final class TaskDispatcher implements Runnable {
    // Selects which task run() performs on the target.
    public final int kind;
    /**
     * Only kind 18 checks for a null target; every other kind dereferences it, so the one-argument
     * constructor suits kind 18 alone.
     */
    public Object target;

    public TaskDispatcher(int kind) {
        this.kind = kind;
    }

    public TaskDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2:
                {
                    MainActivity mainActivity =
                            ((VpnPermissionCallback) this.target).activity;
                    ConsentInformation consentInfo = mainActivity.consentInformation;
                    // The form is requested only while one is available. A load failure
                    // is logged, not rethrown.
                    if (consentInfo.isConsentFormAvailable()) {
                        try {
                            V2RayServiceManager.requestConsentForm(
                                    mainActivity, new FormErrorLogger());
                        } catch (Exception e2) {
                            Log.e("MainActivity", "Error loading consent form", e2);
                        }
                    }
                    break;
                }
            case 8:
                // Shows the session countdown and refreshes it on each full second.
                MMKV mmkv_ends = FileManager.getMmkv("session_ends_at");
                // A missing store or key leaves 0, which hides the chip.
                long timeMillis = 0;
                if (mmkv_ends != null) {
                    timeMillis =
                            mmkv_ends.decodeLong("session_ends_at", 0L);
                }
                long currentTimeMillis =
                        timeMillis - System.currentTimeMillis();
                CapChipText capChipText =
                        (CapChipText) this.target;
                int i_app;
                if (timeMillis > 0 && currentTimeMillis > 0) {
                    // Rounds up, so any time left shows at least one second. For example, 1500 ms
                    // shows 2 and 1 ms shows 1.
                    i_app =
                            (int)
                                    ((currentTimeMillis + 999)
                                            / 1000);
                    MMKV mmkv_total_seconds = FileManager.getMmkv("session_total_seconds");
                    int i_total_app =
                            mmkv_total_seconds == null ? 0 : mmkv_total_seconds.decodeInt("session_total_seconds", 0);
                    boolean z_is_hide =
                            FileManager.getBoolean("isHideTimer", Boolean.TRUE);
                    boolean z_is_premium =
                            FileManager.getBoolean("session_premium", Boolean.FALSE);
                    // Hidden timer without premium shows total minus remaining, floored at 0. For
                    // example, total 3600 with 3000 remaining gives 600, shown as "00:10:00".
                    if (z_is_hide && !z_is_premium) {
                        i_app =
                                Math.max(
                                        0,
                                        i_total_app - i_app);
                    }
                    // Locale.US keeps ASCII digits. Hours are not capped: 90061 s shows
                    // "25:01:01".
                    capChipText.setText(
                            java.lang.String.format(
                                    java.util.Locale.US,
                                    "%02d:%02d:%02d",
                                    java.util.Arrays.copyOf(
                                            new Object[] {
                                                i_app / 3600,
                                                i_app % 3600 / 60,
                                                i_app % 60
                                            },
                                            3)));
                    // 0 is VISIBLE, and 8 below is GONE.
                    capChipText.setVisibility(0);
                    // Reposts at the next whole wall-clock second. If now ends in 250 ms, the
                    // delay is 750 ms. The loop stops once the time has run out.
                    capChipText.postDelayed(
                            this,
                            1000
                                    - System.currentTimeMillis() % 1000);
                } else {
                    capChipText.setVisibility(8);
                }
                break;

            case 13:
                ReconnectHelper reconnectHelper = (ReconnectHelper) this.target;
                // Ticks once per second while running. Clearing running ends the chain at the next
                // tick.
                if (reconnectHelper.running) {
                    reconnectHelper.tick();
                    reconnectHelper.handler.postDelayed(this, 1000L);
                }
                break;

        }
    }
}
