/*
 * Schedules a one-time, delayed deletion of a patient's stored forms: scheduleDeletion builds a
 * DeleteFormWorker request carrying the patient id and hands it to WorkManager.
 */
@file:JvmName("DeleteFormWorkerKt")

package com.quadevel.assessment.assessmententity

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.quadevel.assessment.data.AssessmentConfig
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * Input-data key that both scheduleDeletion and DeleteFormWorker use, so the two must agree on it.
 */
const val formPatientId = "form_patient_id"

internal fun scheduleDeletion(patientId: String) {
    val config = AssessmentConfig.getInstance()
    // The delay comes from configuration, falling back to 24 hours when the config or its value is
    // null.
    val deleteRequest = OneTimeWorkRequest.Builder(DeleteFormWorker::class.java)
        .setInitialDelay(
            config?.assessmentConfiguration?.patientFormDbDeletionTimeInHours
                ?: 24, TimeUnit.HOURS
        ).setInputData(
            Data.Builder()
                .putString(formPatientId, patientId)
                .build()
        )
        .build()

    // Without an application context nothing is enqueued, yet the log line below still runs.
    config?.applicationContext?.let {
        WorkManager.getInstance(it)
            .enqueue(deleteRequest)
    }
    Timber.d("[ASSESSMENT_MODULE]  form deletion scheduled for patient: $patientId after ${config?.assessmentConfiguration?.patientFormDbDeletionTimeInHours} hours")
}
