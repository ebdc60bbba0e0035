/*
 * Connects micro app pushes to the shared PushNotificationHandler flow. It claims only
 * launch_microapp messages that carry a quadevel app, returns false from shouldShowNotification,
 * and passes the data map to MicroAppPlatform, which builds the notification itself.
 */
package com.quadevel.microplatform.notification

import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.quadevel.flores.FloresModule
import com.quadevel.h4ccommons.notification.PushNotificationHandler
import com.quadevel.microplatform.MicroAppPlatform
import timber.log.Timber

class MicroAppPushNotificationHandler : PushNotificationHandler(FloresModule.instance) {
    override fun shouldHandle(remoteMessage: RemoteMessage): Boolean {
        // Messages without quadevelApp are never claimed.
        if (remoteMessage.getQuadevelApp() == null) return false
        return remoteMessage.getEvent() == MicroAppNotificationHelper.EVENT_LAUNCH_MICROAPP
    }

    override fun shouldShowNotification(remoteMessage: RemoteMessage): Boolean {
        return false
    }

    override fun showNotification(
        context: Context,
        remoteMessage: RemoteMessage,
        title: String?,
        message: String?,
    ) {
        val data = remoteMessage.data
        // The result goes only to the debug log, and a false return is not acted on here.
        val isSuccess = MicroAppPlatform.handleNotificationMessage(data, title, message)
        Timber.d("Is success handle message for MicroApp PN : $isSuccess")
    }
}
