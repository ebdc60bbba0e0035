package com.quadevel.niasplugin.braze

import android.content.Context
import com.braze.push.BrazeFirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.quadevel.flores.FloresModule
import com.quadevel.h4ccommons.notification.PushNotificationHandler
import timber.log.Timber

/*
 * BrazeNotificationHandler
 *
 * Push message receiver class for Braze push notification.
 *
 */
class BrazeNotificationHandler(floresModule: FloresModule) : PushNotificationHandler(floresModule) {

    override fun shouldHandle(remoteMessage: RemoteMessage): Boolean {
        if(BrazeFirebaseMessagingService.isBrazePushNotification(remoteMessage)){
            return true
        }
        return false
    }

    override fun showNotification(
        context: Context,
        remoteMessage: RemoteMessage,
        localizedTitle: String?,
        localizedBody: String?
    ) {
        // The returned flag is only logged; routing already depends on shouldHandle, which uses
        // Braze's own check.
        val isBrazePushNotification = BrazeFirebaseMessagingService.handleBrazeRemoteMessage(context, remoteMessage)
        Timber.d("is braze push notification received " + isBrazePushNotification)
    }

    /**
     * Returns true for every message, so Braze pushes are shown even when no user is logged in.
     */
    override fun shouldShowNotification(remoteMessage: RemoteMessage): Boolean = true
}
