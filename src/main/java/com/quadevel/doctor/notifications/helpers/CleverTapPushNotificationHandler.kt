/*
 * Decides whether an FCM message belongs to CleverTap and, if it does, hands it to the CleverTap
 * SDK for display. shouldHandle copies the message data into the shared extras bundle and asks
 * CleverTap whether the message came from it. showNotification then builds the notification
 * through CTFcmMessageHandler and passes that same bundle to processPushNotification. It therefore
 * depends on shouldHandle having filled extras for the same message first.
 */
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

    override fun shouldHandle(remoteMessage: RemoteMessage): Boolean {
        val data = remoteMessage.data
        // A message with no data pairs is never treated as a CleverTap message and is rejected
        // without calling the SDK.
        if (data.isNotEmpty()) {
            for ((key, value) in remoteMessage.data) {
                extras.putString(key, value)
            }
            // The fromCleverTap flag of the result is both logged and returned as the answer.
            val info: NotificationInfo = CleverTapAPI.getNotificationInfo(extras)
            Timber.d("is PN from clever tap ${info.fromCleverTap}")
            return info.fromCleverTap
        }

        return false
    }

    override fun showNotification(
        context: Context,
        remoteMessage: RemoteMessage,
        title: String?,
        body: String?
    ) {
        Timber.d("create push notification for Clever Tap")
        CTFcmMessageHandler()
            .createNotification(context, remoteMessage)
        CleverTapAPI.processPushNotification(context, extras)
    }

    /**
     * Always true, so every message accepted by shouldHandle is displayed.
     */
    override fun shouldShowNotification(remoteMessage: RemoteMessage): Boolean = true
}
