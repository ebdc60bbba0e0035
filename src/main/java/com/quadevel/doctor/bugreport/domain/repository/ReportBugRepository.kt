package com.quadevel.doctor.bugreport.domain.repository

import com.quadevel.androidcommons.network.ApiError

/**
 * The doctor's bug reports: the app's log files, zipped with the doctor's comments and uploaded.
 */
interface ReportBugRepository {

    /** Zips the logs with the comments and uploads the archive. */
    fun submitReport(
        userComments: String, doctorNameWithSalutation: String, requestId: String,
        reportBugRepositoryCallback: ReportBugRepositoryCallback<*>
    )

    /** Uploads the archive an earlier report left on disk. */
    fun uploadExistingReport(
        doctorNameWithSalutation: String,
        reportBugRepositoryCallback: ReportBugRepositoryCallback<*>
    )

    fun clearLogs()

    /** Drops the repository and its sources; the next use builds them again. */
    fun reset()

    interface ReportBugRepositoryCallback<T> {
        fun onSuccess(response: T)
        fun onFailure(apiError: ApiError)
    }
}
