package com.quadevel.doctor.notifications.helpers

import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.quadevel.doctor.R

/**
 * The extra notification of a new follow-up consultation request (tagged with its consultation
 * id), dismissed once the request is handled.
 */
object FollowUpNewConsultationNotifHelper {

    private const val FOLLOW_UP_NOTIFICATION_ID = 51966

    @JvmStatic
    fun showFollowUpNotification(context: Context, consultationId: String, customerName: String) {
        val notification = NotificationCompat.Builder(context, NotificationsHelper.getDefaultChannelId())
            .setSmallIcon(R.drawable.ic_notification_tray)
            .setContentTitle("Follow-up consultation")
            .setContentText(customerName)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build()
        try {
            NotificationManagerCompat.from(context).notify(consultationId, FOLLOW_UP_NOTIFICATION_ID, notification)
        } catch (e: SecurityException) {
            // Notifications are not allowed on this device (POST_NOTIFICATIONS denied).
        }
    }

    @JvmStatic
    fun dismissNotification(context: Context, consultationId: String) {
        NotificationManagerCompat.from(context).cancel(consultationId, FOLLOW_UP_NOTIFICATION_ID)
    }
}
