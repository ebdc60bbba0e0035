package com.quadevel.microplatform.notification

import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.quadevel.h4ccommons.notification.PushNotificationHandler
import com.quadevel.microplatform.MicroAppPlatform
import timber.log.Timber

class MicroAppPushNotificationHandler protected constructor() : PushNotificationHandler(null) {
    override fun shouldHandle(remoteMessage: RemoteMessage): Boolean {
        // Messages without quadevelApp are never claimed.
        if (remoteMessage.quadevelApp == null) return false
        // This is an exact, case-sensitive match.
        return remoteMessage.event == MicroAppNotificationHelper.EVENT_LAUNCH_MICROAPP
    }

    override fun shouldShowNotification(remoteMessage: RemoteMessage): Boolean {
        // Always false; the notification is built by the micro app helper inside showNotification.
        return false
    }

    override fun showNotification(
        context: Context,
        remoteMessage: RemoteMessage,
        title: String?,
        message: String?,
    ) {
        val data = remoteMessage.data
        // The result is only logged, never acted on.
        val isSuccess = MicroAppPlatform.handleNotificationMessage(data, title, message)
        Timber.a("Is success handle message for MicroApp PN : $isSuccess")
    }
}
