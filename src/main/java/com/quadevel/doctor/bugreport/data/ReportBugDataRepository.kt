/*
 * Builds a bug report file locally and hands it to the remote source for upload, reporting
 * failures through the caller's callback. submitReport generates a fresh report and uploads it
 * with the given request id. uploadExistingReport re-sends the zip already at the local source's
 * path, with an empty request id. The companion object keeps one instance, which reset clears
 * together with both sources' instances.
 */
package com.quadevel.doctor.bugreport.data

import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import com.quadevel.androidcommons.network.ApiError
import com.quadevel.doctor.bugreport.data.source.local.ReportBugLocalDataSource
import com.quadevel.doctor.bugreport.data.source.remote.ReportBugRemoteDataSource
import com.quadevel.doctor.bugreport.domain.repository.ReportBugRepository
import java.io.File
import kotlin.jvm.JvmStatic
import timber.log.Timber

class ReportBugDataRepository @VisibleForTesting constructor(
    private val mReportBugLocalDataSource: ReportBugLocalDataSource,
    private val mReportBugRemoteDataSource: ReportBugRemoteDataSource
) :
    ReportBugRepository {

    override fun submitReport(
        userComments: String, doctorNameWithSalutation: String, requestId: String,
        reportBugRepositoryCallback: ReportBugRepository.ReportBugRepositoryCallback<*>
    ) {
        // The local source returns the report's path, and a null or empty path means generation
        // failed.
        val reportBugFilePath =
            mReportBugLocalDataSource.generateBugReport(userComments, doctorNameWithSalutation)
        // On failure the callback gets an ApiError carrying a message and nothing is uploaded.
        if (TextUtils.isEmpty(reportBugFilePath)) {
            Timber.w("reportBugFilePath is empty")
            val apiError = ApiError()
            apiError.setErrorMessage("Failed to create a bug report.")
            reportBugRepositoryCallback.onFailure(apiError)
            return
        }
        uploadReport(reportBugFilePath, doctorNameWithSalutation, requestId, reportBugRepositoryCallback)
    }

    override fun clearLogs() {
        mReportBugLocalDataSource.clearLogFiles()
    }

    override fun uploadExistingReport(
        doctorNameWithSalutation: String,
        reportBugRepositoryCallback: ReportBugRepository.ReportBugRepositoryCallback<*>
    ) {
        val reportBugFilePath: String = mReportBugLocalDataSource.getBugReportZipPath()
        // Checks the disk itself, so a path with no file behind it reports failure instead of
        // attempting an upload.
        if (File(reportBugFilePath).exists()) {
            // Unlike submitReport, this passes an empty request id and does not generate a new
            // report.
            mReportBugRemoteDataSource.uploadReport(
                reportBugFilePath,
                doctorNameWithSalutation,"",reportBugRepositoryCallback
            )
        } else {
            Timber.d("$reportBugFilePath does not exist")
            val googleSignInError = ApiError()
            googleSignInError.setErrorMessage("Uploading bug report failed")
            reportBugRepositoryCallback.onFailure(googleSignInError)
        }
    }

    override fun reset() {
        mReportBugRemoteDataSource.clearInstance()
        mReportBugLocalDataSource.destroyInstance()
        // After reset, the next getOrCreateInstance builds a new repository from whatever sources
        // it is given.
        INSTANCE = null
    }

    /**
     * Forwards to the remote source unchanged, with no checks of its own.
     */
    private fun uploadReport(
        reportBugFilePath: String, doctorNameWithSalutation: String?,
        requestId: String?,
        reportBugRepositoryCallback: ReportBugRepository.ReportBugRepositoryCallback<*>
    ) {
        mReportBugRemoteDataSource.uploadReport(
            reportBugFilePath,
            doctorNameWithSalutation,
            requestId,
            reportBugRepositoryCallback
        )
    }

    companion object {
        private var INSTANCE: ReportBugDataRepository? = null

        /**
         * Sources passed after the first call are ignored until reset clears INSTANCE.
         */
        @JvmStatic
        fun getOrCreateInstance(
            reportBugLocalDataSource: ReportBugLocalDataSource,
            reportBugRemoteDataSource: ReportBugRemoteDataSource
        ): ReportBugDataRepository =
            INSTANCE ?: ReportBugDataRepository(
                reportBugLocalDataSource, reportBugRemoteDataSource
            ).also { INSTANCE = it }
    }
}
