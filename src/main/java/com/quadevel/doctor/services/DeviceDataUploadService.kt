/*
 * Runs one device registration on JobIntentService's background thread. The companion enqueues the
 * work. onHandleWork checks for a session, builds the payload with buildDeviceAndAppInfo (which
 * blocks on fcmToken), and posts it synchronously through DeviceService. On success it stores the
 * returned identifiers and clears the pending flag in the session info. That flag is the only
 * thing linking schedule to whether earlier runs succeeded.
 */
package com.quadevel.doctor.services

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.core.app.JobIntentService
import androidx.core.app.SafeJobIntentService
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import com.quadevel.doctor.BuildConfig
import com.quadevel.doctor.R
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.network.model.ApplicationInfo
import com.quadevel.doctor.network.model.DeviceAndAppInfo
import com.quadevel.doctor.network.model.DeviceInfo
import com.quadevel.doctor.network.service.DeviceService
import com.quadevel.flores.Flores
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * Registers this device and app install (with its push token) with the backend for the signed-in
 * doctor, and keeps the identifiers the backend gives back. Runs while an upload is pending:
 * after sign-in, sign-out and a new push token.
 */
class DeviceDataUploadService : SafeJobIntentService() {

    companion object {
        /**
         * JobIntentService needs every enqueue for this service class to use the same job id.
         */
        private const val JOB_ID = 1005

        @JvmStatic
        fun start(context: Context) {
            JobIntentService.enqueueWork(
                context, DeviceDataUploadService::class.java, JOB_ID,
                Intent(context, DeviceDataUploadService::class.java)
            )
        }

        /**
         * At app start: uploads only when the last upload did not go through.
         */
        @JvmStatic
        fun schedule(context: Context) {
            // Because the flag is cleared only after a successful response, any failed or skipped
            // run is retried at the next app start.
            if (DoctorApp.getDataManager().getSessionInfo().isDeviceDataUploadPending) {
                start(context)
            }
        }
    }

    override fun onHandleWork(intent: Intent) {
        // Returning here leaves the pending flag as it is, so the upload stays due for a later
        // run.
        if (Flores.getAccessToken().isEmpty()) {
            Timber.d("DeviceDataUploadService: no signed-in user, nothing to upload")
            return
        }
        val dataManager = DoctorApp.getDataManager()
        val quadeVelInfo = dataManager.quadeVelInfo
        try {
            // execute() blocks, which is allowed here because onHandleWork is not on the main
            // thread. Any network or parsing exception is caught below.
            val response = DeviceService.getInstance().createDevice(buildDeviceAndAppInfo()).execute()
            val body = response.body()
            // Each identifier is saved only when the response includes it, so a missing field
            // keeps the value stored earlier.
            if (response.isSuccessful && body != null) {
                body.applicationInfo?.applicationIdentifier?.let { quadeVelInfo.setApplicationIdentifier(it) }
                body.deviceInfo?.deviceIdentifier?.let { quadeVelInfo.setDeviceIdentifier(it) }
                dataManager.getSessionInfo().isDeviceDataUploadPending = false
            } else {
                // An HTTP error leaves the flag pending, the same as an exception.
                Timber.w("DeviceDataUploadService: upload failed, HTTP %d", response.code())
            }
        } catch (e: Exception) {
            Timber.e(e, "DeviceDataUploadService: upload failed")
        }
    }

    /**
     * Suppresses the lint warning about reading ANDROID_ID.
     */
    @SuppressLint("HardwareIds")
    private fun buildDeviceAndAppInfo(): DeviceAndAppInfo {
        val quadeVelInfo = DoctorApp.getDataManager().quadeVelInfo
        return DeviceAndAppInfo().apply {
            deviceInfo = DeviceInfo().apply {
                deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
                deviceModel = Build.MODEL
                manufacturer = Build.MANUFACTURER
                // The identifiers saved from an earlier response are sent back, and they are null
                // or unset before the first successful upload.
                deviceIdentifier = quadeVelInfo.getDeviceIdentifier()
            }
            applicationInfo = ApplicationInfo().apply {
                applicationIdentifier = quadeVelInfo.getApplicationIdentifier()
                applicationKey = BuildConfig.APPLICATION_ID
                applicationName = getString(R.string.doctor_app_name)
                applicationVersionName = BuildConfig.VERSION_NAME
                applicationVersionNumber = BuildConfig.VERSION_CODE
                // The install id is the same ANDROID_ID value read just above.
                installId = deviceInfo?.deviceId
                // When no token can be had, setFcmToken is not called and the field keeps its
                // default.
                fcmToken()?.let { setFcmToken(it) }
            }
        }
    }

    /** Null when Firebase cannot give a token (no Play services, not set up). */
    private fun fcmToken(): String? = try {
        // Waits up to ten seconds for the token. Tasks.await must not run on the main thread, and
        // it throws on a timeout or a failed task, which ends in null here.
        Tasks.await(FirebaseMessaging.getInstance().token, 10, TimeUnit.SECONDS)
    } catch (e: Exception) {
        Timber.w(e, "DeviceDataUploadService: no FCM token")
        null
    }
}
