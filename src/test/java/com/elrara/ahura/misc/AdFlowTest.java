package com.elrara.ahura.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import app.startup.AcStage;
import app.startup.AcState;
import app.startup.AdFlowController;
import app.startup.LoadAd;
import com.elrara.ahura.ui.MainActivity;
import com.elrara.ahura.utils.FileManager;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 8 job 2: the in-app ad flow loads, gets no ad, settles and ends, handing the ads lease back. */
@RunWith(RobolectricTestRunner.class)
public class AdFlowTest {

    @After
    public void resetStatics() {
        AdFlowController.state.stage = AcStage.IDLE;
        AdFlowController.reset();
    }

    @Test
    public void loadWithoutAdEndsAndReleasesTheLease() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.elrara.ahura.Host.prepare(app);
        FileManager.putString("acToken", "ca-app-pub-0000000000000000/0000000000");
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AcState state = AdFlowController.state;
        state.stage = AcStage.LOADING;
        state.leaseId = "lease-1";
        state.hasLease = true;
        shadowOf(app).clearBroadcastIntents();
        AdFlowController.dispatch(new LoadAd(3000L, state.run));
        List<AcStage> seen = new ArrayList<>();
        for (int t = 0; t < 300 && state.stage != AcStage.IDLE; t++) {
            if (seen.isEmpty() || seen.get(seen.size() - 1) != state.stage) seen.add(state.stage);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals(AcStage.IDLE, state.stage);
        assertTrue(seen.contains(AcStage.SETTLING));
        assertNull(state.leaseId);
        String released = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.elrara.ahura.action.service".equals(i.getAction()) && i.getIntExtra("key", 0) == 53) {
                released = (String) i.getSerializableExtra("content");
            }
        }
        assertEquals("lease-1", released);
    }
}
