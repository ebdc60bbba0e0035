/*
 * Connects repository callbacks to the shared prescription network client for three remote reads:
 * one consultation by id, a page of doctors matching search text, and a page of specialities. Each
 * method gets the client from the PrescriptionConfig singleton, passes successes on and turns any
 * Throwable into an error through ErrorUtils before reporting failure. Only the doctor search
 * converts the wire model into domain Doctor objects.
 */
package com.quadevel.eprescription.data.source.remote

import com.quadevel.androidcommons.utils.ErrorUtils
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.domain.model.Consultation
import com.quadevel.eprescription.domain.model.Doctor
import com.quadevel.eprescription.domain.model.DoctorSearch
import com.quadevel.eprescription.domain.repository.IOnlineDoctorReferralRepository
import com.quadevel.eprescription.interfaces.IPrescriptionNetworkCallback

import kotlin.jvm.JvmStatic

class OnlineDoctorReferralRemoteRepository private constructor() {

    companion object {
        /**
         * Built on the first getInstance call; lazy's default synchronisation gives every thread
         * the same single instance.
         */
        private val INSTANCE: OnlineDoctorReferralRemoteRepository by lazy { OnlineDoctorReferralRemoteRepository() }

        @JvmStatic
        fun getInstance(): OnlineDoctorReferralRemoteRepository {
            return INSTANCE
        }
    }

    fun getOnlineConsultationDetails(consultationId: String, callback: IOnlineDoctorReferralRepository.IOnlineDoctorReferralRepositoryCallback<Consultation>) {
        // Because of the safe call, when no network client is configured nothing is requested and
        // the callback is never invoked.
        PrescriptionConfig
                .getInstance()
                .prescriptionNetworkClient
                ?.fetchConsultationById(consultationId, object : IPrescriptionNetworkCallback<Consultation> {
                    override fun onSuccess(response: Consultation) {
                        callback.onSuccess(response)
                    }

                    override fun onFailure(t: Throwable) {
                        callback.onFailure(ErrorUtils.fromThrowable(t))
                    }
                })
    }

    fun getOnlineDoctorList(page: Int, limit: Int, searchText: String, callback: IOnlineDoctorReferralRepository.IOnlineDoctorReferralRepositoryCallback<DoctorSearch>) {
        PrescriptionConfig
                .getInstance()
                .prescriptionNetworkClient
                ?.searchDoctors(page, limit, searchText, object : IPrescriptionNetworkCallback<DoctorSearchApi> {
                    override fun onSuccess(response: DoctorSearchApi) {
                        val list = mutableListOf<Doctor>()
                        // A null doctor list yields an empty result rather than an error; for
                        // example, two entries become two domain doctors in the same order.
                        response.doctorList?.forEach {
                            list.add(it.toDomainDoctor())
                        }
                        // isNextPage is passed through unchanged so callers know whether to
                        // request page + 1.
                        callback.onSuccess(DoctorSearch(list, response.isNextPage))
                    }

                    override fun onFailure(t: Throwable) {
                        callback.onFailure(ErrorUtils.mapError(t))
                    }
                })
    }

    fun getOnlineSpecialityList(page: Int, limit: Int, callback: IOnlineDoctorReferralRepository.IOnlineDoctorReferralRepositoryCallback<SpecialityResult>) {
        PrescriptionConfig
                .getInstance()
                .prescriptionNetworkClient
                ?.fetchSpecialities(GetSpecialitiesReqApi(page, limit), object : IPrescriptionNetworkCallback<SpecialityResult> {
                    override fun onSuccess(response: SpecialityResult) {
                        callback.onSuccess(response)
                    }

                    override fun onFailure(t: Throwable) {
                        callback.onFailure(ErrorUtils.fromThrowable(t))
                    }
                })
    }
}
