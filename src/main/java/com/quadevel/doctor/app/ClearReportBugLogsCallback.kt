package com.quadevel.doctor.app

import com.quadevel.androidcommons.network.ApiError
import com.quadevel.doctor.UseCase
import com.quadevel.doctor.bugreport.domain.usecase.UCDeleteLogs
import timber.log.Timber

/**
 * Results are only logged. A failure is not retried and does not affect startup.
 */
internal class ClearReportBugLogsCallback : UseCase.UseCaseCallback<UCDeleteLogs.ResponseValue> {

    override fun onSuccess(response: UCDeleteLogs.ResponseValue) {
        Timber.Forest.a("clearReportBugLogs Success")
    }

    override fun a(error: ApiError) {
        Timber.Forest.a("clearReportBugLogs failure")
    }

}
