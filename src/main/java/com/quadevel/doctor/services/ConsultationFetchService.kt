/*
 * A background job that searches the doctor's consultations, groups them by status, and stores the
 * new, active and waiting-for-notes counts in the user info. Callers enqueue it through start or
 * startWithBundle, which both use the same job id. The work then runs on the JobIntentService
 * worker thread and makes one blocking network call. A missing auth token or any failure leaves
 * the stored counts untouched.
 */
package com.quadevel.doctor.services

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.JobIntentService
import androidx.core.app.SafeJobIntentService
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.consultation.chat.util.Util
import com.quadevel.doctor.consultation.detail.domain.model.ConsultationForm
import com.quadevel.doctor.network.model.ConsultationSearch
import com.quadevel.doctor.network.model.ConsultationSearch.Result
import com.quadevel.doctor.network.service.GiliService
import retrofit2.Response
import timber.log.Timber

/**
 * A [JobIntentService] subclass that fetches the doctor's consultations and
 * stores the counts of new, active and waiting-for-notes consultations.
 */
class ConsultationFetchService : SafeJobIntentService() {
    /**
     * Re-created on every run, and only after the auth check has passed.
     */
    private lateinit var sharedPreferences: SharedPreferenceUtils
    companion object {
        const val CONSULTATION_ID = "consultationId"
        const val CANCELLATION_DURATION = "cancellationDuration"
        const val SHOULD_TRACK = "should_track"
        const val TRACKING_EVENT = "tracking_event"
        /**
         * All enqueues share this job id, since JobIntentService expects one id per service class.
         */
        const val JOB_ID = 1004
        private fun enqueueFetchWork(context: Context, intent: Intent) {
            JobIntentService.enqueueWork(context, ConsultationFetchService::class.java, JOB_ID, intent)
        }

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, ConsultationFetchService::class.java)
            enqueueFetchWork(context, intent)
        }

        @JvmStatic
        fun startWithBundle(context: Context, bundle: Bundle) {
            val intent = Intent(context, ConsultationFetchService::class.java)
            // The bundle's extras are copied into the work intent before it is enqueued.
            intent.putExtras(bundle)
            enqueueFetchWork(context, intent)
        }
    }

    override fun onHandleWork(intent: Intent) {
        fetchActiveConsultations(intent)
    }

    private fun fetchActiveConsultations(intent: Intent?) {
        // Without a token the auth error handler is told which path failed, and the job stops
        // before any request is made.
        if (Util.isAuthTokenNullOrEmpty()) {
            Timber.d("Auth token is null or empty > ConsultationFetchService > fetchActiveConsultations ")
            Util.handleAuthError("/v2/consultations");
            return
        }
        sharedPreferences = SharedPreferenceUtils.create(applicationContext)
        // Defaults to false when the preference has never been written.
        val isContinuousCare = sharedPreferences.getBooleanOrDefault(
            "IS_SOURCE_CONTINUOUS_CARE",
            false
        )
        // The two consultation forms joined into one comma-separated value.
        val walkInAndScheduled =
            ConsultationForm.WALKIN.toString() + "," + ConsultationForm.SCHEDULED.toString()
        val call = GiliService.service.searchConsultationsUpdatedSince(DoctorApp.getDataManager().quadeVelInfo.getNewActiveCompletedConsultationStatuses(), 100,
            1, "desc", "online,pd_erx_consultation,digital_clinic,digital_clinic_extended",
            0L, walkInAndScheduled, isContinuousCare)
        try {
            // Executed synchronously, which is acceptable here because onHandleWork already runs
            // off the main thread.
            val response: Response<ConsultationSearch> = call.execute()
            // An unsuccessful response stores nothing, so the previous counts remain.
            if (response.isSuccessful) {
                val consultationSearch: ConsultationSearch? = response.body()
                val newConsultations: MutableList<Result> = mutableListOf()
                val activeConsultations: MutableList<Result> = mutableListOf()
                val waitingForNotes: MutableList<Result> = mutableListOf()
                // A null body or null result list runs no iterations, and then all three counts
                // are stored as zero.
                consultationSearch?.result?.forEach { result ->
                   val refreshInterval = DoctorApp.getDataManager().quadeVelInfo.consultationRequestTimeout
                    // A new_consultation past its window falls to the else branch. It matches none
                    // of scheduled, started or completed, so it is counted nowhere.
                    if ("new_consultation"
                            .equals(result.consultationStatus, ignoreCase = true) && result.updatedAt + refreshInterval*1000L > System.currentTimeMillis()) {
                        newConsultations.add(result)
                    } else {
                        // All status comparisons ignore case; any other status is skipped.
                        if ("scheduled".equals(result.consultationStatus, ignoreCase = true)
                            || "started".equals(result.consultationStatus, ignoreCase = true)) {
                            activeConsultations.add(result)
                        } else if ("completed".equals(result.consultationStatus, ignoreCase = true)) {
                            waitingForNotes.add(result)
                        }
                    }
                }
                Timber.d("total new consultations= " + newConsultations.size)
                Timber.d("total active consultations= " + activeConsultations.size)
                Timber.d("total waiting for notes consultations= " + waitingForNotes.size)
                // All three counts are written together, but only after the whole list has been
                // classified.
                DoctorApp.getDataManager().userInfo.setActiveConsultCount(activeConsultations.size)
                DoctorApp.getDataManager().userInfo.setNewConsultCount(newConsultations.size)
                DoctorApp.getDataManager().userInfo.setWaitingNotesConsultCount(waitingForNotes.size)
            }
        } catch (e: Exception) {
            Timber.d(e)
        }
    }
}
