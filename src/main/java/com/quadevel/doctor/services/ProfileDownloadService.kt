/*
 * Refreshes the signed-in doctor's profile in the background through JobIntentService work queued
 * under a fixed job id. Each run stops at once when there is no access token. Otherwise it fetches
 * the profile synchronously, stores it through UserInfo and then posts UpdateDoctorProfile. Failed
 * responses and thrown exceptions are only logged, so the work always ends without throwing.
 */
package com.quadevel.doctor.services

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import androidx.core.app.SafeJobIntentService
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.data.UserInfo
import com.quadevel.doctor.events.updateEvents.UpdateDoctorProfile
import com.quadevel.doctor.network.service.GiliService
import com.quadevel.flores.Flores
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * Downloads the doctor's profile again (GET /v3/profile/), keeps it in UserInfo and tells the
 * screens (UpdateDoctorProfile) to redraw from it.
 */
class ProfileDownloadService : SafeJobIntentService() {

    companion object {
        private const val JOB_ID = 1006

        @JvmStatic
        fun start(context: Context) {
            // Every enqueue uses the same JOB_ID, which JobIntentService requires for all work of
            // one service class.
            JobIntentService.enqueueWork(
                context, ProfileDownloadService::class.java, JOB_ID,
                Intent(context, ProfileDownloadService::class.java)
            )
        }

        /**
         * Same as start, under a second name that Java callers can reach as a static method.
         */
        @JvmStatic
        fun startProfileDownload(context: Context) = start(context)
    }

    override fun onHandleWork(intent: Intent) {
        if (Flores.getAccessToken().isEmpty()) return
        try {
            // A blocking execute() is used because onHandleWork already runs off the main thread.
            val response = GiliService.service.getProfile().execute()
            val profile = response.body()
            if (response.isSuccessful && profile != null) {
                DoctorApp.getDataManager().userInfo
                    .saveProfile(profile, UserInfo.PersistenceSource.ON_PROFILE_REFRESH)
                // Posted only after saveProfile, so subscribers that redraw read the new profile.
                EventBus.getDefault().post(UpdateDoctorProfile())
            } else {
                // Covers both a non-2xx code and a 2xx response with an empty body; the stored
                // profile stays as it was.
                Timber.w("ProfileDownloadService: profile download failed, HTTP %d", response.code())
            }
        } catch (e: Exception) {
            Timber.e(e, "ProfileDownloadService: profile download failed")
        }
    }
}
