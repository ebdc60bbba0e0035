/*
 * Runs as background work that deletes stored forms for the patient id passed in its input data
 * under formPatientId.
 */
package com.quadevel.assessment.assessmententity

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.quadevel.assessment.Injection
import timber.log.Timber

internal class DeleteFormWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {

    /**
     * Returns success whether or not an id was present or the DAO was available.
     */
    override suspend fun doWork(): Result =
        inputData.getString(formPatientId)?.let {
            Injection.getFormGroupsDao()?.deleteFormByPatientId(it)
            Timber.d("[ASSESSMENT_MODULE]  form deleted for patient: $it")
            Result.success()
        } ?: Result.success()
}
