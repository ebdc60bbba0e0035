/*
 * Searches doctors page by page asynchronously. executeUseCase forwards the page number, page size
 * and search text to the referral repository, and its callback relays the result to the use case
 * callback, wrapping the DoctorSearch on success and passing the UCError through on failure.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.DoctorSearch
import com.quadevel.eprescription.domain.repository.IDoctorReferralRepository

class UCGetDoctorList(
        private val doctorReferralDataRepository: IDoctorReferralRepository
) : UseCase<UCGetDoctorList.RequestValues, UCGetDoctorList.ResponseValues>() {

    override fun executeUseCase(requestValues: RequestValues) {
        // pageNo and perPage are both Int, so swapping them would still compile; keep pageNo
        // first, then perPage, then searchText, as in this call.
        doctorReferralDataRepository.searchDoctors(requestValues.pageNo, requestValues.perPage, requestValues.searchText,
                object : IDoctorReferralRepository.IDoctorReferralRepositoryCallback<DoctorSearch> {
                    override fun onSuccess(response: DoctorSearch) {
                        getUseCaseCallback().onSuccess(ResponseValues(response))
                    }

                    override fun onFailure(ucError: UCError) {
                        getUseCaseCallback().onError(ucError)
                    }
                })
    }

    class RequestValues(val pageNo: Int, val perPage: Int, val searchText: String) : UseCase.RequestValues
    class ResponseValues(val doctorSearch: DoctorSearch) : UseCase.ResponseValue
}
