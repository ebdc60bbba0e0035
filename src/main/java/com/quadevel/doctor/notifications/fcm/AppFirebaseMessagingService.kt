/*
 * Receives Firebase pushes and token refreshes. Each message is first reported to
 * DeviceNotificationStateLogger with its priorities and "event" field, then dispatched to the
 * shared handler chain, if one exists. The later login and empty-data checks only log. A refreshed
 * token marks device data as pending upload and starts DeviceDataUploadService. When the token is
 * non-empty, it is also passed to updateDeviceToken and Nias.
 */
package com.quadevel.doctor.notifications.fcm

import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.consultation.updateDeviceToken
import com.quadevel.doctor.notifications.helpers.PushNotificationChainHelper
import com.quadevel.doctor.services.DeviceDataUploadService
import com.quadevel.doctor.util.DeviceNotificationStateLogger
import com.quadevel.doctor.util.TextUtil
import com.quadevel.flores.Flores
import com.quadevel.h4ccommons.notification.PushNotificationHandler
import com.quadevel.nias.Nias
import timber.log.Timber

/**
 * Service routes the incoming remote messages.
 */
class AppFirebaseMessagingService : FirebaseMessagingService() {

    private fun registerDeviceToken(token: String) {
        // token refreshed
        DoctorApp.dataManager.getSessionInfo().isDeviceDataUploadPending = true
        DeviceDataUploadService.start(DoctorApp.app)
        // An empty token skips both registrations, but the upload started above still runs.
        if (!TextUtil.isNullOrEmpty(token)) {
            updateDeviceToken(token)
            Nias.setFirebaseDeviceToken(token)
        }
    }

    @WorkerThread
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Timber.d("New message: " + remoteMessage.data)

        DeviceNotificationStateLogger.report(
            context = this,
            trigger = "fcm_received",
            extras = DeviceNotificationStateLogger.buildCapturedNotNotifiedMap(
                priority = remoteMessage.priority,
                originalPriority = remoteMessage.originalPriority,
                event = remoteMessage.data["event"],
            ),
        )

        // Dispatch happens before the login check, so the chain sees messages even when no access
        // token exists.
        val chainHandler: PushNotificationHandler? = PushNotificationChainHelper.getOrCreateInstance().chain
        chainHandler?.dispatch(this, remoteMessage)

        if (TextUtils.isEmpty(Flores.getAccessToken())) {
            Timber.d("FCM is not processed because the app is not logged in.")
            return
        }

        // Both checks only log, and nothing follows them in this method.
        if (remoteMessage.data.isEmpty()) {
            Timber.d("FCM is not processed because remoteMessage.getData is null.")
        }
    }

    override fun onNewToken(refreshedToken: String) {
        Timber.tag(TAG).d("Refreshed token: %s", refreshedToken)
        registerDeviceToken(refreshedToken)
    }

    companion object {
        private val TAG = AppFirebaseMessagingService::class.java.simpleName
    }
}
