/*
 * Posts chat-message notifications under an id derived from the room id, so a later message in the
 * same room replaces the earlier notification and cancelRoomNotifications removes it. The same id
 * is also the PendingIntent request code, so each room has its own broadcast intent, and
 * FLAG_UPDATE_CURRENT refreshes its extras for the newest message. The channel and icons come from
 * DoctorConsultationConfig.
 */
package com.quadevel.doctor.consultation.chat.util

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.chat.ChatPushNotificationClickReceiver
import com.quadevel.madura.core.chat.data.models.ChatMessage

/**
 * Notifications of incoming chat messages: one per chat room, replaced by the room's next message
 * and removed when the room closes. A tap goes to ChatPushNotificationClickReceiver.
 */
object ChatNotificationHelper {

    private const val KEY_CONSULTATION_ID = "consultation_id"

    fun showChatNotification(context: Context, chatMessage: ChatMessage, title: String?) {
        val config = DoctorConsultationConfig.requireInstance()
        // If the extras or the key are missing, this gives an empty consultation id rather than
        // null.
        val consultationId = chatMessage.extras?.optString(KEY_CONSULTATION_ID).orEmpty()
        val clickIntent = Intent(context, ChatPushNotificationClickReceiver::class.java)
            .putExtra(ChatPushNotificationClickReceiver.getConsultationIdArg(), consultationId)
            .putExtra(ChatPushNotificationClickReceiver.getRoomIdArg(), chatMessage.roomId)
        // Request codes based on the room keep different rooms' intents apart, and FLAG_IMMUTABLE
        // stops the receiving side from changing the intent.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            notificationId(chatMessage.roomId),
            clickIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // A null channel id is passed as an empty string.
        val builder = NotificationCompat.Builder(context, config.getNotificationChannelId().orEmpty())
            .setSmallIcon(config.getNotificationSmallIcon())
            .setContentTitle(title)
            .setContentText(chatMessage.chatContent.text)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
        // A large-icon resource of 0 means none is configured, so decoding is skipped.
        if (config.getNotificationLargeIcon() != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, config.getNotificationLargeIcon()))
        }
        notificationManager(context).notify(notificationId(chatMessage.roomId), builder.build())
    }

    /**
     * Uses the application context from the config, so no caller context is needed.
     */
    fun cancelRoomNotifications(roomId: Long) {
        val context = DoctorConsultationConfig.requireInstance().applicationContext
        notificationManager(context).cancel(notificationId(roomId))
    }

    /**
     * Long.hashCode XORs the high and low 32 bits of the room id, so for ids from 0 to 2^31−1 the
     * result is the id itself (room 42 gives 42), but larger ids can collide.
     */
    private fun notificationId(roomId: Long): Int = roomId.hashCode()

    private fun notificationManager(context: Context): NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
}
