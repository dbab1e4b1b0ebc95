/*
 * Checks when the in-app review request fires, relative to the stored launch count. The count is
 * seeded at 2 and MainActivity is launched twice. After the first launch the count reads 3 and no
 * request has been logged. After the second launch the count still reads 3 and the request has
 * been logged.
 */
package com.elrara.ahura.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import com.elrara.ahura.ui.MainActivity;
import com.elrara.ahura.utils.FileManager;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The Play review request runs once the launch count has reached 3, not before. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    /**
     * Scans every line Robolectric has captured from the log, looking for the PlayCore tag with a
     * message naming requestInAppReview. The captured log keeps growing for the whole test, so
     * once this returns true it stays true.
     */
    private static boolean reviewRequested() {
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) {
            if ("PlayCore".equals(l.tag) && l.msg.contains("requestInAppReview")) return true;
        }
        return false;
    }

    @Test
    public void reviewRequestedOnceLaunchCountReachesThree() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.elrara.ahura.Host.prepare(app);
        // Seeded at 2 so that the first launch takes the count to 3.
        FileManager.putInt(2, "launch_count");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Two seconds of simulated main-looper time, so that work the launch posts with a delay
        // gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(3, FileManager.getInt("launch_count"));
        assertFalse(reviewRequested());
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The count does not grow past 3 on the second launch, yet this is the launch that logs
        // the request.
        assertEquals(3, FileManager.getInt("launch_count"));
        assertTrue(reviewRequested());
    }
}
