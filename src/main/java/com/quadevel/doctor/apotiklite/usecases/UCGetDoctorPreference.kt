/*
 * Loads a page of the doctor's preferred pharmacies. Tag, type, page number and page size are
 * passed, in that order, to PreferredPharmacyRepository.getDoctorPreference. Its
 * DoctorPreferredPharmacy result or ApiError is relayed to the use-case callback.
 */
package com.quadevel.doctor.apotiklite.usecases

import com.quadevel.androidcommons.network.ApiError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.apotiklite.data.remote.DoctorPreferredPharmacy
import com.quadevel.doctor.apotiklite.domain.PreferredPharmacyRepository

class UCGetDoctorPreference(
    private val doctorPreferenceRepository: PreferredPharmacyRepository
) : UseCase<UCGetDoctorPreference.RequestValues, UCGetDoctorPreference.ResponseValue>() {
    companion object {
        private val TAG = UCGetDoctorPreference::class.java.simpleName
    }

    override fun executeUseCase(requestValues: RequestValues?) {
        // A null request makes no repository call and triggers no callback.
        requestValues?.let { requestValues ->
            doctorPreferenceRepository.getDoctorPreference(
                requestValues.tag, requestValues.type, requestValues.pageNo, requestValues.perPage,
                object : PreferredPharmacyRepository.IPreferredPharmacyRepository<DoctorPreferredPharmacy> {
                    override fun onSuccess(response: DoctorPreferredPharmacy) {
                        getUseCaseCallback()?.onSuccess(ResponseValue(response))
                    }

                    override fun onFailure(apiError: ApiError) {
                        getUseCaseCallback()?.onError(apiError)
                    }
                }
            )
        }
    }

    /**
     * pageNo and perPage are forwarded unchecked, so pageNo 2 with perPage 10 reaches the
     * repository as 2 and 10. No range check is made here.
     */
    class RequestValues(
        val tag: String,
        val type: String,
        val pageNo: Int,
        val perPage: Int
    ) : UseCase.RequestValues

    class ResponseValue(val preferredPharmacy: DoctorPreferredPharmacy) : UseCase.ResponseValue
}
