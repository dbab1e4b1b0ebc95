/*
 * Simulates push delivery end to end. A c2dm RECEIVE intent goes through FcmBroadcastProcessor,
 * which starts the messaging service with a MESSAGING_EVENT intent. The test then creates
 * MyFirebaseMessagingService with that intent and waits for a notification to be posted. The tests
 * check the channel, the title and body, and where the notification's tap leads: the app's launch
 * activity by default, or an ACTION_VIEW of the given url.
 */
package com.elrara.ahura.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import com.elrara.ahura.ui.MyFirebaseMessagingService;
import com.google.firebase.messaging.FcmBroadcastProcessor;
import java.util.List;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A push message becomes a notification on the app's channel. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /** Hands a high-priority data message on as the receiver of a device does: a MESSAGING_EVENT start of the service. */
    private static Notification receive(Bundle data) throws InterruptedException {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        message.putExtras(data);
        // Each message gets a fresh id, so no two messages across tests share one.
        message.putExtra("google.message_id", "0:" + UUID.randomUUID());
        message.putExtra("from", "1234567890");
        // FLAG_RECEIVER_FOREGROUND is the high-priority marking the javadoc refers to.
        message.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        new FcmBroadcastProcessor(RuntimeEnvironment.getApplication()).process(message);
        Intent event = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.google.firebase.MESSAGING_EVENT", event.getAction());
        // The service is created and handed the event with flags 0 and start id 1, as the system
        // would deliver its first start.
        Robolectric.buildService(MyFirebaseMessagingService.class, event).create().startCommand(0, 1);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Handling the message must have created the "ahura_vpn" channel.
        assertNotNull(manager.getNotificationChannel("ahura_vpn"));
        // Posting may happen off the main thread, so the main looper is idled every 20 ms for up
        // to 10 s of real time until a notification appears.
        long end = System.currentTimeMillis() + 10_000;
        while (shadowOf(manager).getAllNotifications().isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Exactly one notification must come from one message; this helper returns it.
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    @Test
    public void titleAndBodyPostANotificationOpeningTheLauncher() throws Exception {
        Bundle data = new Bundle();
        data.putString("title", "Hello");
        data.putString("body", "New servers");
        Notification n = receive(data);
        assertEquals("ahura_vpn", n.getChannelId());
        assertEquals("Hello", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New servers", n.extras.getString(Notification.EXTRA_TEXT));
        // The saved intent is the one wrapped by the content PendingIntent, i.e. what a tap would
        // open.
        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()).getComponent(), opened.getComponent());
    }

    @Test
    public void urlMessageOpensTheUrl() throws Exception {
        Bundle data = new Bundle();
        data.putString("title", "Update");
        data.putString("url", "https://example.org/news");
        Intent opened = shadowOf(receive(data).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/news", opened.getDataString());
    }
}
