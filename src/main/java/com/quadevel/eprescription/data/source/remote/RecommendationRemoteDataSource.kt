/*
 * Forwards lab-referral, package, medical-procedure and consultation requests to the network
 * client held by PrescriptionConfig and relays each result to the caller's callback. Every method
 * reads the client from PrescriptionConfig.getInstance() at call time, so configuration must be in
 * place first; when the client is null, no request is sent and the callback is never invoked.
 * IPrescriptionNetworkCallback callers get the raw Throwable on failure, while
 * IRecommendationRepositoryCallback callers get ErrorUtils.fromThrowable(t). Package details are
 * mapped from the API shape to the domain shape before delivery.
 */
package com.quadevel.eprescription.data.source.remote

import com.quadevel.androidcommons.utils.ErrorUtils
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.domain.model.Consultation
import com.quadevel.eprescription.domain.repository.IRecommendationRepository
import com.quadevel.eprescription.interfaces.IPrescriptionNetworkCallback
import com.quadevel.eprescription.presentation.compose.lab.referral.model.PackagesListResponseModel
import com.quadevel.eprescription.presentation.compose.lab.referral.model.domain.PackageDetails
import com.quadevel.eprescription.presentation.compose.lab.referral.model.network.LabTestReferralApi
import com.quadevel.eprescription.presentation.compose.lab.referral.model.network.PackageDetailsApi
import com.quadevel.eprescription.presentation.compose.lab.referral.model.remote.PackageDetailsMapper

/**
 * The private constructor means the only instance is the one returned by getInstance().
 */
class RecommendationRemoteDataSource private constructor() {
    fun getLabTestReferral(referralCode: String?, callback: IPrescriptionNetworkCallback<LabTestReferralApi>) {
        val prescriptionNetworkClient = PrescriptionConfig.getInstance().prescriptionNetworkClient
        // A null referralCode sends no request and leaves the callback uncalled, whereas the other
        // methods send an empty string in place of a null argument.
        referralCode?.let {
            prescriptionNetworkClient?.fetchLabTestReferral(
                it,
                object : IPrescriptionNetworkCallback<LabTestReferralApi> {
                    override fun onSuccess(response: LabTestReferralApi) {
                        callback.onSuccess(response)
                    }

                    override fun onFailure(t: Throwable) {
                        callback.onFailure(t)
                    }
                }
            )
        }
    }

    fun getTestRecommendPackageList(
        page: Int,
        size: Int,
        consultationId: String?,
        directConsultation: Boolean,
        icd10Code: String,
        callback: IPrescriptionNetworkCallback<PackagesListResponseModel>
    ) {
        val prescriptionNetworkClient = PrescriptionConfig.getInstance().prescriptionNetworkClient
        // A null consultationId becomes an empty string; page, size, directConsultation and
        // icd10Code are passed through unchanged and are not checked here.
        prescriptionNetworkClient?.fetchPackagesList(
            page,
            size,
            consultationId ?: "",
            directConsultation,
            icd10Code,
            object : IPrescriptionNetworkCallback<PackagesListResponseModel> {
                override fun onSuccess(response: PackagesListResponseModel) {
                    callback.onSuccess(response)
                }

                override fun onFailure(t: Throwable) {
                    callback.onFailure(t)
                }
            }
        )
    }

    fun getTestMedicalProcedureSearchResults(
        searchTerm: String?,
        directConsultation: Int,
        callback: IRecommendationRepository.IRecommendationRepositoryCallback<TestMedicalProcedureApi>
    ) {
        val prescriptionNetworkClient = PrescriptionConfig.getInstance().prescriptionNetworkClient
        prescriptionNetworkClient?.fetchMedicalProcedure(
            searchTerm ?: "",
            directConsultation,
            object : IPrescriptionNetworkCallback<TestMedicalProcedureApi> {
                override fun onSuccess(response: TestMedicalProcedureApi) {
                    callback.onSuccess(response)
                }

                override fun onFailure(t: Throwable) {
                    // The repository callback receives ErrorUtils.fromThrowable(t) instead of the
                    // Throwable itself; getValidationDetails and getConsultationDetails convert
                    // failures the same way.
                    callback.onFailure(ErrorUtils.fromThrowable(t))
                }
            }
        )
    }

    fun getValidationDetails(id: String, callback: IRecommendationRepository.IRecommendationRepositoryCallback<Consultation>) {
        val prescriptionNetworkClient = PrescriptionConfig.getInstance().prescriptionNetworkClient
        // This method calls fetchConsultation, while getConsultationDetails calls
        // fetchConsultationById; both deliver a Consultation to the same kind of callback.
        prescriptionNetworkClient?.fetchConsultation(id, object : IPrescriptionNetworkCallback<Consultation> {
            override fun onSuccess(response: Consultation) {
                callback.onSuccess(response)
            }

            override fun onFailure(t: Throwable) {
                callback.onFailure(ErrorUtils.fromThrowable(t))
            }
        })
    }

    fun getPackageDetail(
        identifier: String?,
        callback: IPrescriptionNetworkCallback<PackageDetails>
    ) {
        val prescriptionNetworkClient = PrescriptionConfig.getInstance().prescriptionNetworkClient
        prescriptionNetworkClient?.fetchPackageDetails(
            identifier ?: "",
            object : IPrescriptionNetworkCallback<PackageDetailsApi> {
                override fun onSuccess(response: PackageDetailsApi) {
                    // The inner callback receives PackageDetailsApi from the client and converts
                    // it with PackageDetailsMapper's toPackageDetails extension, so the caller
                    // only ever sees PackageDetails.
                    callback.onSuccess(with(PackageDetailsMapper) { response.toPackageDetails() })
                }

                override fun onFailure(t: Throwable) {
                    callback.onFailure(t)
                }
            }
        )
    }

    fun getConsultationDetails(consultationId: String, callback: IRecommendationRepository.IRecommendationRepositoryCallback<Consultation>) {
        val prescriptionNetworkClient = PrescriptionConfig.getInstance().prescriptionNetworkClient
        prescriptionNetworkClient?.fetchConsultationById(consultationId, object : IPrescriptionNetworkCallback<Consultation> {
            override fun onSuccess(response: Consultation) {
                callback.onSuccess(response)
            }

            override fun onFailure(t: Throwable) {
                callback.onFailure(ErrorUtils.fromThrowable(t))
            }
        })
    }

    companion object {
        /**
         * The instance is created on the first getInstance() call; Kotlin's default lazy is
         * synchronized, so concurrent first calls share one instance.
         */
        private val INSTANCE: RecommendationRemoteDataSource by lazy { RecommendationRemoteDataSource() }

        @JvmStatic
        fun getInstance(): RecommendationRemoteDataSource {
            return INSTANCE
        }
    }
}
