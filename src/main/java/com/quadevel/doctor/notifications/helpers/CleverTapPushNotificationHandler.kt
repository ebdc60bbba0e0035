package com.quadevel.doctor.notifications.helpers

import android.content.Context
import android.os.Bundle

import com.clevertap.android.sdk.CleverTapAPI
import com.clevertap.android.sdk.pushnotification.NotificationInfo
import com.clevertap.android.sdk.pushnotification.fcm.CTFcmMessageHandler
import com.google.firebase.messaging.RemoteMessage
import com.quadevel.flores.FloresModule
import com.quadevel.h4ccommons.notification.PushNotificationHandler

import timber.log.Timber

class CleverTapPushNotificationHandler(
    floresModule: FloresModule
) : PushNotificationHandler(floresModule) {

    /**
     * Set of properties related with CleverTap push notification
     */
    private val extras = Bundle()

    /**
     * Entries go into a field, so they persist across calls and are read again by
     * showNotification; each call overwrites only matching keys.
     */
    override fun shouldHandle(remoteMessage: RemoteMessage): Boolean {
        val data = remoteMessage.data
        if (data.isNotEmpty()) {
            for ((key, value) in remoteMessage.data) {
                extras.putString(key, value)
            }
            // The a flag of the result is both logged and returned as the answer.
            val info: NotificationInfo = CleverTapAPI.N(extras)
            Timber.Forest.a("is PN from clever tap ${info.a}")
            return info.a
        }

        // Empty data is declined without touching extras.
        return false
    }

    override fun showNotification(
        context: Context,
        remoteMessage: RemoteMessage,
        title: String?,
        body: String?
    ) {
        Timber.Forest.a("create push notification for Clever Tap")
        CTFcmMessageHandler()
            .b(context, remoteMessage)
        // Relies on extras filled by the preceding shouldHandle call for the same message.
        CleverTapAPI.e0(context, extras)
    }

    override fun shouldShowNotification(remoteMessage: RemoteMessage): Boolean = true
}
