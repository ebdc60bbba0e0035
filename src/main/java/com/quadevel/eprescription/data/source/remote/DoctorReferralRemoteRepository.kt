/*
 * Fetches consultation details, a page of doctors and a page of specialities through the network
 * client held by PrescriptionConfig.instance, and hands each result to the repository callback.
 * Each method reads the client at call time. Each passes an anonymous network callback that
 * forwards success (doctor search results are first converted to a domain DoctorSearch) and turns
 * a failure's Throwable into an error through ErrorUtils. One lazily created instance is reached
 * through the companion's instance property.
 */
package com.quadevel.eprescription.data.source.remote

import com.quadevel.androidcommons.utils.ErrorUtils
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.domain.model.Consultation
import com.quadevel.eprescription.domain.model.DoctorSearch
import com.quadevel.eprescription.domain.repository.IDoctorReferralRepository.IDoctorReferralRepositoryCallback
import com.quadevel.eprescription.interfaces.IPrescriptionNetworkCallback
import kotlin.jvm.JvmStatic

class DoctorReferralRemoteRepository private constructor() {

    fun getConsultationDetails(
        consultationId: String,
        callback: IDoctorReferralRepositoryCallback<Consultation>
    ) {
        // With no network client configured the method just returns, and the callback gets neither
        // onSuccess nor onFailure.
        val networkClient = PrescriptionConfig.instance.prescriptionNetworkClient ?: return
        networkClient.fetchConsultationById(
            consultationId,
            object : IPrescriptionNetworkCallback<Consultation> {
                override fun onSuccess(response: Consultation) {
                    callback.onSuccess(response)
                }

                override fun onFailure(throwable: Throwable) {
                    val error = ErrorUtils.fromThrowable(throwable)
                    callback.onFailure(error)
                }
            }
        )

    }

    fun getDoctorList(
        pageNumber: Int,
        perPage: Int,
        searchText: String,
        callback: IDoctorReferralRepositoryCallback<DoctorSearch>
    ) {
        val networkClient = PrescriptionConfig.instance.prescriptionNetworkClient ?: return
        networkClient.searchDoctors(
            pageNumber,
            perPage,
            searchText,
            object : IPrescriptionNetworkCallback<DoctorSearchApi> {
                override fun onSuccess(response: DoctorSearchApi) {
                    // A null doctorList becomes an empty list, so DoctorSearch always gets a list;
                    // a null list with isNextPage true still reports a further page.
                    val data = response.doctorList?.map {
                        it.toDomainDoctor()
                    } ?: mutableListOf()
                    val doctorSearch = DoctorSearch(data, response.isNextPage)
                    callback.onSuccess(doctorSearch)
                }

                override fun onFailure(throwable: Throwable) {
                    // Unlike the other two methods, this failure path goes through
                    // ErrorUtils.mapError rather than fromThrowable.
                    val error = ErrorUtils.mapError(throwable)
                    callback.onFailure(error)
                }
            }
        )
    }

    fun getSpecialityList(
        pageNumber: Int,
        perPage: Int,
        callback: IDoctorReferralRepositoryCallback<SpecialityResult>
    ) {
        val networkClient = PrescriptionConfig.instance.prescriptionNetworkClient ?: return
        // Only paging is set here, so latitude, longitude and search_text keep their defaults.
        networkClient.fetchSpecialities(
            GetSpecialitiesReqApi(pageNumber, perPage),
            object : IPrescriptionNetworkCallback<SpecialityResult> {
                override fun onSuccess(response: SpecialityResult) {
                    callback.onSuccess(response)
                }

                override fun onFailure(throwable: Throwable) {
                    val error = ErrorUtils.fromThrowable(throwable)
                    callback.onFailure(error)
                }
            }
        )

    }

    companion object {


        /**
         * Kotlin's default lazy builds the instance once, on first read of instance, under
         * synchronization.
         */
        private val INSTANCE : DoctorReferralRemoteRepository by lazy {
            DoctorReferralRemoteRepository()
        }

        @JvmStatic
        val instance: DoctorReferralRemoteRepository
            get() = this.INSTANCE
    }
}
