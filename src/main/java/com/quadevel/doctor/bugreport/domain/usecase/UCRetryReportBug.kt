/*
 * Asks the repository to upload a report already stored locally and relays the result to the
 * registered UseCase callback in the same shape as UCReportBug. Only the doctor's name is sent;
 * choosing and sending the stored report happens inside uploadExistingReport.
 */
package com.quadevel.doctor.bugreport.domain.usecase

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.network.ApiError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.bugreport.domain.repository.ReportBugRepository
import org.json.JSONObject
import retrofit2.Response

/**
 * Use case class for retry report bug handler
 */
class UCRetryReportBug(private val mReportBugRepository: ReportBugRepository) :
    UseCase<UCRetryReportBug.RequestValues, UCRetryReportBug.ResponseValue>() {

    /**
     * function to submit the local logs not submitted earlier
     */
    override fun executeUseCase(requestValues: RequestValues?) {
        // A null request returns without calling the repository or any callback.
        if (requestValues == null) {
            return
        }
        mReportBugRepository.uploadExistingReport(
            requestValues.doctorNameWithSalutation,
            object : ReportBugRepository.ReportBugRepositoryCallback<Response<JSONObject>> {
                override fun onSuccess(response: Response<JSONObject>) {
                    val callback = getUseCaseCallback()
                    // For example a 404 response reaching here gives ResponseValue(false), not
                    // onError.
                    callback?.onSuccess(ResponseValue(response.isSuccessful))
                }

                override fun onFailure(apiError: ApiError) {
                    val callback = getUseCaseCallback()
                    // Only statusCode, code and message are carried over from the ApiError.
                    callback?.onError(UCError().apply { statusCode = apiError.statusCode; code = apiError.code; message = apiError.message })
                }
            })
    }

    /**
     * Holds no comments or request id, unlike UCReportBug.RequestValues.
     */
    class RequestValues(val doctorNameWithSalutation: String) : UseCase.RequestValues

    class ResponseValue(val isSuccess: Boolean) : UseCase.ResponseValue
}
