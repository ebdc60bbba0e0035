/*
 * Logs the outcome of the bug-report log deletion use case at debug level and does nothing else,
 * on success or on error.
 */
package com.quadevel.doctor.app

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.bugreport.domain.usecase.UCDeleteLogs
import timber.log.Timber

internal class ClearReportBugLogsCallback : UseCase.UseCaseCallback<UCDeleteLogs.ResponseValue> {

    override fun onSuccess(response: UCDeleteLogs.ResponseValue) {
        Timber.d("clearReportBugLogs Success")
    }

    override fun onError(error: UCError) {
        Timber.d("clearReportBugLogs failure")
    }

}
