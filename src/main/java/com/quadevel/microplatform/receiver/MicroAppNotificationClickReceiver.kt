/*
 * Handles a notification-click broadcast: it passes any deeplink URL extra to a new
 * MicroAppDeeplinkHandler's canHandle and logs when that returns true, then cancels the
 * notification named by the id extra.
 */
package com.quadevel.microplatform.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import com.quadevel.microplatform.deeplink.MicroAppDeeplinkHandler
import timber.log.Timber

class MicroAppNotificationClickReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.hasExtra("extra_deeplink_url")) {
            if (MicroAppDeeplinkHandler().canHandle(intent.getStringExtra("extra_deeplink_url") ?: "")) {
                Timber.d("MicroApp Deeplink dispatched and handled")
            }
        }

        if (intent.hasExtra("extra_notif_id")) {
            // If the extra holds a non-int value, getIntExtra returns 0, so notification 0 is
            // cancelled.
            val notifId = intent.getIntExtra("extra_notif_id", 0)
            NotificationManagerCompat.from(context).cancel(notifId)
        }
    }
}
