/*
 * Starts MainActivity with one stored vless config and gives that server a delay. It then
 * registers a pending BC_AD task and calls connectAfterAd with a LazyActivityWaiter. Advancing the
 * main looper in two steps shows the order: the task is ended while the waiter still holds its
 * link, and only later is the link handled, showing a dialog whose texts include the server name
 * "Germany".
 */
package com.elrara.ahura.misc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.config.ServerConfigStore;
import app.startup.LazyActivityWaiter;
import app.startup.ResultMapper;
import app.startup.StartupUtilsKt;
import app.startup.TaskKind;
import com.elrara.ahura.dto.ServerAffiliationInfo;
import com.elrara.ahura.dto.ServersCache;
import com.elrara.ahura.ui.MainActivity;
import com.elrara.ahura.utils.FileManager;
import com.google.gson.Gson;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * connectAfterAd ends the BC_AD task, then its pending deep link opens the server
 * menu of the page the pager shows.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void pendingLinkOpensTheServerMenuOfTheCurrentPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.elrara.ahura.Host.prepare(app);
        FileManager.putString("configs", "vless://11111111-2222-3333-4444-555555555555@127.0.0.1:443?security=none&type=tcp#Germany");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two seconds of looper time let the view model load the server list from the stored
        // config before its guid is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String guid = ((ServersCache) main.getAppViewModel().servers.get(0)).getGuid();
        // The delay is stored under the guid the app assigned at import, since that guid is only
        // known after startup.
        ServerConfigStore.getAffiliationStorage().encode(guid, new Gson().toJson(new ServerAffiliationInfo(90)));
        // The pager's first page fragment is attached, so there is a current page whose server
        // menu can open.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("f0"));
        // Dialogs shown earlier are skipped by starting the later search from this count.
        int before = ShadowDialog.getShownDialogs().size();
        main.addPendingTask(TaskKind.BC_AD);
        LazyActivityWaiter waiter = new LazyActivityWaiter(main, ResultMapper.IS_ACTIVE_WITHOUT_AD);
        StartupUtilsKt.connectAfterAd(main, new Handler(Looper.getMainLooper()), waiter);
        // At 1450 ms the BC_AD task is gone but the waiter is still pending. At 1550 ms it is no
        // longer pending, so the link is handled between those two points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1450));
        assertFalse(main.activeTasks.contains(TaskKind.BC_AD));
        assertTrue(waiter.pending);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(waiter.pending);
        boolean menu = false;
        // Only dialogs still showing count, and the menu is recognised by the server name among
        // its texts.
        for (int i = before; i < ShadowDialog.getShownDialogs().size(); i++) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            menu |= d.isShowing() && texts(d.getWindow().getDecorView()).contains("Germany");
        }
        assertTrue(menu);
    }

    /**
     * Depth-first join of TextView texts, each followed by '|'.
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
