/*
 * Turns incoming push messages into system notifications. onMessageReceived takes the title and
 * body from the notification payload, then from the data map, then from defaults. It then picks
 * one outcome: a notification that opens the data "url", one that launches the app, or nothing.
 * showNotification wraps the chosen intent in a one-shot PendingIntent and posts it on the
 * ahura_vpn channel.
 */
package com.elrara.ahura.ui

import app.startup.NotificationType
import app.startup.createPushChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.elrara.ahura.R

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {}

    override fun onMessageReceived(message: RemoteMessage) {
        val notification = message.notification

        // For example, a data-only message {"body": "Hi"} gets the title "Ahura VPN" and the body
        // "Hi".
        val title = notification?.title
            ?: message.data["title"]
            ?: "Ahura VPN"

        val body = notification?.body
            ?: message.data["body"]
            ?: ""

        val url = message.data["url"]

        val type: NotificationType =
            when {
                // A non-empty url takes precedence, even when the message also has a title or
                // body.
                !url.isNullOrEmpty() ->
                    NotificationType.LINK

                // A data-only message with no url and a blank or missing title and body shows
                // nothing.
                notification != null ||
                    !message.data["title"].isNullOrBlank() ||
                    !message.data["body"].isNullOrBlank() ->
                    NotificationType.OPEN_APP

                else -> NotificationType.NONE
            }

        when (type) {
            NotificationType.NONE -> {}

            NotificationType.LINK -> {
                if (url != null) {
                    showNotification(
                        title,
                        body,
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(url),
                        ).apply {
                            addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP,
                            )
                        },
                    )
                }
            }

            NotificationType.OPEN_APP -> {
                // If the package has no launch intent, no notification is posted.
                packageManager.getLaunchIntentForPackage(packageName)
                    ?.let {
                        showNotification(
                            title,
                            body,
                            it,
                        )
                    }
            }
        }
    }

    private fun showNotification(
        title: String,
        body: String,
        intent: Intent,
    ) {
        // The clock-based request code gives each notification its own PendingIntent, and
        // FLAG_ONE_SHOT lets that intent fire only once.
        val pendingIntent = PendingIntent.getActivity(
            this,
            System.currentTimeMillis().toInt(),
            intent,
            PendingIntent.FLAG_ONE_SHOT or
                PendingIntent.FLAG_IMMUTABLE,
        )

        val channelId = "ahura_vpn"

        val notificationBuilder = NotificationCompat.Builder(
            this,
            channelId,
        )

        notificationBuilder.setSmallIcon(
            R.drawable.ic_stat_name,
        )

        notificationBuilder.setContentTitle(
            title,
        )

        notificationBuilder.setContentText(
            body,
        )

        notificationBuilder.setAutoCancel(
            true,
        )

        notificationBuilder.setContentIntent(
            pendingIntent,
        )

        val manager =
            getSystemService(
                NOTIFICATION_SERVICE,
            ) as NotificationManager

        // The id also comes from the clock, so each message adds a new notification rather than
        // replacing the last one.
        manager.notify(
            System.currentTimeMillis().toInt(),
            notificationBuilder.build(),
        )
    }

    /**
     * This runs before any onMessageReceived call on this instance.
     */
    override fun onCreate() {
        super.onCreate()
        createPushChannel(this)
    }
}
