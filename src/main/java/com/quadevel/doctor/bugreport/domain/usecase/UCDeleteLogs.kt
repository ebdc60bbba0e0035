/*
 * Asks the repository to clear the logs, then reports success at once with an empty ResponseValue;
 * the request values carry nothing and may be null.
 */
package com.quadevel.doctor.bugreport.domain.usecase

import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.bugreport.domain.repository.ReportBugRepository

/**
 * Deletes the app's log files (they are kept for bug reports).
 */
class UCDeleteLogs(private val mReportBugRepository: ReportBugRepository) :
    UseCase<UCDeleteLogs.RequestValues, UCDeleteLogs.ResponseValue>() {

    override fun executeUseCase(requestValues: RequestValues?) {
        mReportBugRepository.clearLogs()
        getUseCaseCallback()?.onSuccess(ResponseValue())
    }

    class RequestValues : UseCase.RequestValues

    class ResponseValue : UseCase.ResponseValue
}
