/*
 * Seeds four servers with fixed guids and delays into the config store, opens
 * ChangeServerActivity, and reads each row of its server dialog's list as a string of concatenated
 * TextView texts. The tests cover which servers are listed and in what order, and when the premium
 * tab shows. They also cover what a row click stores, shows and broadcasts, both when disconnected
 * and when connected. Finally they check that the close button and a session-stop broadcast each
 * finish the screen.
 */
package com.elrara.ahura.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.config.ServerConfigStore;
import com.elrara.ahura.R;
import com.elrara.ahura.dto.ServerAffiliationInfo;
import com.elrara.ahura.dto.ServerConfig;
import com.elrara.ahura.ui.ChangeServerActivity;
import com.elrara.ahura.utils.FileManager;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The change-server screen. */
@RunWith(RobolectricTestRunner.class)
public class ChangeServerTest {

    @Before
    public void servers() throws Exception {
        com.elrara.ahura.Host.prepare(RuntimeEnvironment.getApplication());
        // Delays 120, 80, 0 and 50 let the tests observe ordering (g2 before g1), the exclusion of
        // the zero-delay server, and the premium-only "$-Gold" server.
        store("g1", "Germany", 120);
        store("g2", "Germany", 80);
        store("fr", "France", 0);
        store("gold", "$-Gold", 50);
    }

    /**
     * Imports a vless link with the given remark and finds the guid the import created by diffing
     * the server list before and after. It then re-stores that config under the fixed guid and
     * writes a ServerAffiliationInfo with the given delay for it.
     */
    private static void store(String guid, String remarks, long delay) {
        List<String> before = new ArrayList<>(ServerConfigStore.getServerList());
        app.config.VpnController.importConfig("vless://3f1c2a4e-0b5d-4c1e-9a57-1d2e3f405162@127.0.0.1:10801?encryption=none&security=none&type=tcp#" + remarks, "");
        List<String> after = new ArrayList<>(ServerConfigStore.getServerList());
        after.removeAll(before);
        ServerConfig config = ServerConfigStore.getServerConfig(after.get(0));
        // The import's own guid is removed, so the store holds each server once, under the guid
        // the tests assert on.
        ServerConfigStore.removeServer(after.get(0));
        ServerConfigStore.encodeServerConfig(guid, config);
        ServerConfigStore.getAffiliationStorage().encode(guid, new Gson().toJson(new ServerAffiliationInfo(delay)));
    }

    private static ChangeServerActivity open() {
        // a device has been up for a while; the rows' click throttle counts from boot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Setup runs only after the clock has moved on; a click inside the throttle window
        // measured from boot would be ignored.
        ActivityController<ChangeServerActivity> c = Robolectric.buildActivity(ChangeServerActivity.class).setup();
        // Runs work the activity posted during setup, so the dialog is showing and its list is
        // filled.
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /**
     * A RecyclerView creates its child rows only when measured and laid out. A fixed 1080×1920
     * size gives room for every row here, so getChildAt reaches them.
     */
    private static RecyclerView list(ChangeServerActivity a) {
        RecyclerView rv = a.serverDialog.findViewById(R.id.rv_server_list_tv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /**
     * Walks the view tree depth first and appends each TextView's text followed by '|'. A row
     * holding texts A then B yields "A|B|".
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * One string per attached row, in layout order.
     */
    private static List<String> rows(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(texts(rv.getChildAt(i)));
        return out;
    }

    @Test
    public void listsTestedServersNumberedWithoutPremiumTab() {
        ChangeServerActivity a = open();
        assertTrue(a.serverDialog.isShowing());
        RecyclerView rv = list(a);
        List<String> rows = rows(rv);
        // Only two rows remain: France, with delay 0, and the "$-Gold" server are left out, and g2
        // (80) is listed before g1 (120).
        assertEquals(rows.toString(), 2, rv.getAdapter().getItemCount());
        assertTrue(rows.toString(), rows.get(0).contains("Germany 2"));
        assertTrue(rows.toString(), rows.get(1).contains("Germany 1"));
        assertFalse(rows.toString().contains("France"));
        // Without premium, the tab toggle is hidden entirely.
        assertEquals(View.GONE, a.serverDialog.findViewById(R.id.git_nav_toggle).getVisibility());
    }

    @Test
    public void premiumTabShowsOnlyWithRewardedPremium() {
        // Tier "external", a rewarded-ad flag and a positive premium timer are all set before
        // opening, since the tab's visibility is decided when the screen starts.
        FileManager.putString("api_tier", "external");
        FileManager.putBoolean("isRewardedAd", true);
        FileManager.getStore("premiumTimerSeconds").encode("premiumTimerSeconds", 600);
        ChangeServerActivity a = open();
        assertEquals(View.VISIBLE, a.serverDialog.findViewById(R.id.git_nav_toggle).getVisibility());
        TextView premium = a.serverDialog.findViewById(R.id.btn_local);
        assertEquals("Premium", premium.getText().toString());
        // Switching to the Premium tab swaps the list, so only the Gold server is shown.
        premium.performClick();
        RecyclerView rv = list(a);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertTrue(rows(rv).toString(), rows(rv).get(0).contains("Gold"));
    }

    @Test
    public void rowClickSavesSwitchesAndToasts() {
        ChangeServerActivity a = open();
        RecyclerView rv = list(a);
        // Clearing first means the search below only sees broadcasts caused by the click.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        // Row 0 is g2, the lowest delay, so the saved selection must be "g2" and the active name
        // its remark "Germany".
        rv.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("g2", MMKV.mmkvWithID("MAIN", 2).decodeString("SELECTED_SERVER"));
        assertEquals("Germany", FileManager.getString("activeConfig", ""));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Switched to"));
        boolean stopSent = false;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // While disconnected, the click must broadcast key 4 on the service action.
            if ("com.elrara.ahura.action.service".equals(i.getAction()) && i.getIntExtra("key", 0) == 4) stopSent = true;
        }
        assertTrue(stopSent);
        // A further second of looper time must lead to a start of the VPN service class.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        boolean restarted = false;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            restarted |= i.getComponent() != null && i.getComponent().getClassName().equals("com.elrara.ahura.service.V2RayVpnService");
        }
        assertTrue(restarted);
        // Lets the remaining delayed work run before the test ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void rowClickWhileConnectedSendsSwitchToService() {
        ChangeServerActivity a = open();
        // With the view model's connection state set to connected, the same kind of click must
        // send key 51 carrying the chosen guid instead.
        a.getServerViewModel().connectionState.setValue(Boolean.TRUE);
        RecyclerView rv = list(a);
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        // Row 1 is g1, the second-lowest delay.
        rv.getChildAt(1).performClick();
        Intent sent = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.elrara.ahura.action.service".equals(i.getAction()) && i.getIntExtra("key", 0) == 51) sent = i;
        }
        assertEquals("g1", sent.getSerializableExtra("content"));
    }

    @Test
    public void closeAndSessionStopCloseTheScreen() {
        ChangeServerActivity a = open();
        a.serverDialog.findViewById(R.id.close_button_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());

        ChangeServerActivity b = open();
        // setPackage limits the broadcast to the app's own receivers. Key 41 on the activity
        // action is what this test expects to close the screen.
        Intent stopped = new Intent("com.elrara.ahura.action.activity").setPackage(b.getPackageName()).putExtra("key", 41);
        b.sendBroadcast(stopped);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(b.isFinishing());
    }
}
