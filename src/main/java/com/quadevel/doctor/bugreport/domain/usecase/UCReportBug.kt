/*
 * Turns a bug-report request into a repository submitReport call and relays the outcome to
 * whatever UseCase callback is registered. Responses that reach onSuccess become a ResponseValue
 * flag, while ApiError failures are copied field by field into a UCError.
 */
package com.quadevel.doctor.bugreport.domain.usecase

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.network.ApiError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.bugreport.domain.repository.ReportBugRepository
import org.json.JSONObject
import retrofit2.Response

/**
 * Use case class for report bug repository
 */
class UCReportBug(private val mReportBugRepository: ReportBugRepository) :
    UseCase<UCReportBug.RequestValues, UCReportBug.ResponseValue>() {

    /**
     * function to service the user call
     */
    override fun executeUseCase(requestValues: RequestValues?) {
        // A null request returns at once, so neither onSuccess nor onError is ever called for it.
        if (requestValues == null) {
            return
        }
        // Arguments go in the order comments, name, request id, which differs from the
        // RequestValues constructor order of comments, request id, name.
        mReportBugRepository.submitReport(requestValues.userComments, requestValues.doctorNameWithSalutation, requestValues.requestId, object : ReportBugRepository.ReportBugRepositoryCallback<Response<JSONObject>> {
            override fun onSuccess(response: Response<JSONObject>) {
                val callback = getUseCaseCallback()
                // isSuccess follows Retrofit isSuccessful, true only for status 200 to 299, so a
                // 500 response arriving here is reported as success with isSuccess false.
                callback?.onSuccess(ResponseValue(response.isSuccessful))
            }

            override fun onFailure(apiError: ApiError) {
                val callback = getUseCaseCallback()
                // With no callback registered the converted error is dropped.
                callback?.onError(UCError().apply { statusCode = apiError.statusCode; code = apiError.code; message = apiError.message })
            }
        })
    }

    class RequestValues(val userComments: String, val requestId: String, val doctorNameWithSalutation: String) :
        UseCase.RequestValues

    class ResponseValue(val isSuccess: Boolean) : UseCase.ResponseValue
}
