/*
 * Fetches a page of specialities asynchronously. executeUseCase passes the page number and page
 * size from RequestValues to the doctor referral repository. The callback then forwards either
 * ResponseValues wrapping the SpecialityResult or the repository's UCError to the use case
 * callback.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.data.source.remote.SpecialityResult
import com.quadevel.eprescription.domain.repository.IDoctorReferralRepository

/**
 * This class is responsible to fetch a page of specialities
 * from the repository.
 */
class UCGetSpecialities(
    private val doctorReferralRepository: IDoctorReferralRepository
    ) :
    UseCase<UCGetSpecialities.RequestValues, UCGetSpecialities.ResponseValues>() {

    override fun executeUseCase(requestValues: RequestValues) {
        // The page number goes first and the per-page count second. Both are Int, so swapping them
        // compiles but asks for a different slice: pageNo 2 with perPage 20 is not the same
        // request as pageNo 20 with perPage 2.
        doctorReferralRepository.fetchSpecialities(requestValues.getPageNo(),
            requestValues.getPerPage(), object : IDoctorReferralRepository.IDoctorReferralRepositoryCallback<SpecialityResult> {
            override fun onSuccess(response: SpecialityResult) {
                getUseCaseCallback().onSuccess(ResponseValues(response))
            }

            override fun onFailure(ucError: UCError) {
                getUseCaseCallback().onError(ucError)

            }
        }
        )

    }

    /**
     * No bounds are checked here. Zero, negative or very large values reach the repository exactly
     * as given.
     */
    class RequestValues constructor(
        private val pageNo: Int,
        private val perPage: Int) : UseCase.RequestValues {

        fun getPageNo(): Int = pageNo
        fun getPerPage(): Int = perPage

    }

    class ResponseValues(
        private val specialityResult: SpecialityResult
    ) : UseCase.ResponseValue {
        fun getSpecialityResult(): SpecialityResult = specialityResult

    }
}
