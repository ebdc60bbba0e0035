/*
 * Registers a low-importance, silent notification channel for the chat head on Android O and
 * later. Its id and display name come from string resources. getChatHeadChannelId exposes the same
 * id so notifications can be posted to this channel.
 */
package com.quadevel.doctor.notifications.helpers

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build

import com.quadevel.doctor.R

import timber.log.Timber

const val liveConnectNotificationChannelPrefix = "tele-consultation/new-consultation/h4d/"

fun createNotificationChannel(context: Application) {
    // Notification channels exist only from API 26, so older devices skip this block and need no
    // channel.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // Create the NotificationChannel
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        val name: String = getChatBubbleName(context)
        // Low importance means notifications on this channel make no sound and do not pop up.
        val importance = NotificationManager.IMPORTANCE_LOW
        val notificationChannel =
            NotificationChannel(getChatHeadChannelId(context), name, importance)

        // Configure the notification channel.
        notificationChannel.description = "no sound"
        // Sound and vibration are disabled as well, so updates on this channel stay silent.
        notificationChannel.setSound(null, null)
        notificationChannel.enableLights(false)
        notificationChannel.lightColor = Color.BLUE
        notificationChannel.enableVibration(false)
        // If the service lookup returns null, nothing is registered but the log line below still
        // runs. Repeating this call with the same id is harmless, because Android keeps an
        // existing channel's importance and sound settings.
        notificationManager?.createNotificationChannel(notificationChannel)

        Timber.d("Notification channel $name created")
    }
}

private fun getChatBubbleName(context: Context): String {
    return context.resources.getString(R.string.quadevel_chat_bubble)
}

fun getChatHeadChannelId(context: Context): String {
    return context.resources.getString(R.string.quadevel_chat_head_channel_id)
}
