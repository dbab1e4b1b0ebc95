/*
 * Opens NotificationActionsActivity, shows its dialog, and finds action rows by the exact text of
 * any TextView inside them. The tests check what each row does. Open starts SplashActivity. Change
 * server is present only when the isChangeServer flag is stored, and starts ChangeServerActivity
 * marked as coming from the notification. Disconnect broadcasts a stop and records the request,
 * and Close finishes the activity. A last test checks that the header chip counts down to a stored
 * session end time.
 */
package com.elrara.ahura.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.elrara.ahura.R;
import com.elrara.ahura.ui.ChangeServerActivity;
import com.elrara.ahura.ui.NotificationActionsActivity;
import com.elrara.ahura.ui.SplashActivity;
import com.elrara.ahura.utils.FileManager;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notification sheet. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSheetTest {

    private Application app;

    @Before
    public void host() throws Exception {
        app = RuntimeEnvironment.getApplication();
        com.elrara.ahura.Host.prepare(app);
        // a device has been up for a while; the rows' click throttle counts from boot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private NotificationActionsActivity open() {
        NotificationActionsActivity a = Robolectric.buildActivity(NotificationActionsActivity.class).setup().get();
        // The dialog is shown by an explicit call after setup, then posted work is run so its rows
        // exist.
        a.showDialog();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Returns the direct child of actions_container whose subtree has a TextView with exactly this
     * text. It returns null when none does, which is how an absent action is detected.
     */
    private static View row(NotificationActionsActivity a, String label) {
        ViewGroup rows = a.dialog.findViewById(R.id.actions_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (find(rows.getChildAt(i), label)) return rows.getChildAt(i);
        }
        return null;
    }

    private static boolean find(View v, String label) {
        // contentEquals compares against any CharSequence, so styled text matches as long as its
        // characters are equal.
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (find(((ViewGroup) v).getChildAt(i), label)) return true;
        }
        return false;
    }

    @Test
    public void shieldOpensAppAndGlobeOnlyWhenAllowed() {
        NotificationActionsActivity a = open();
        assertTrue(a.dialog.isShowing());
        // The isChangeServer flag is not set yet, so that row must be absent.
        assertNull(row(a, "Change server"));
        row(a, "Open Ahura").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(a.isFinishing());

        // The flag is stored before the second sheet opens, because rows are read when the dialog
        // is built.
        FileManager.putBoolean("isChangeServer", true);
        NotificationActionsActivity b = open();
        row(b, "Change server").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChangeServerActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("from_notification", false));
    }

    @Test
    public void powerDisconnectsAndCloseCloses() {
        NotificationActionsActivity a = open();
        row(a, "Disconnect").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        boolean stop = false;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // Key 4 on the service action is the stop broadcast this test expects from Disconnect.
            if ("com.elrara.ahura.action.service".equals(i.getAction()) && i.getIntExtra("key", 0) == 4) stop = true;
        }
        assertTrue(stop);
        // Besides the broadcast, the request to stop is persisted as a flag.
        assertTrue(FileManager.getBoolean("vpnStopRequested", false));
        assertTrue(a.isFinishing());

        NotificationActionsActivity b = open();
        row(b, "Close").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(b.isFinishing());
    }

    @Test
    public void sessionChipCountsDownFromStoredEndTime() throws Exception {
        FileManager.putBoolean("isHideTimer", false);
        // The end time lies 90.5 s ahead, which formats as 00:01:30. The extra 500 ms keeps the
        // first reading within 00:01:3x even if a little time passes before the chip is read.
        FileManager.getMmkv("session_ends_at").encode("session_ends_at", System.currentTimeMillis() + 90_500L);
        NotificationActionsActivity a = open();
        TextView chip = a.dialog.findViewById(R.id.header_chip);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, chip.getVisibility());
        String first = chip.getText().toString();
        assertTrue(first, first.startsWith("00:01:3"));
        // Real time must pass because the chip counts from the wall clock. Advancing the looper
        // then lets it redraw.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The fixed-width hh:mm:ss format makes string order match time order, for example
        // "00:01:29" < "00:01:30".
        assertTrue(chip.getText().toString().compareTo(first) < 0);
    }
}
