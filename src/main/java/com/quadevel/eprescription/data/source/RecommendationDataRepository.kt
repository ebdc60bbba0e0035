/*
 * Implements IRecommendationRepository by handing every call to one of two sources and adding no
 * logic of its own. Callback-based fetches go to the remote source. Reads, saves, cancels, deletes
 * and LiveData observation keyed by consultation id go to the local source. Results and failures
 * come straight from whichever source handles the call. One shared instance is held in the
 * companion object and obtained through getOrCreate.
 */
package com.quadevel.eprescription.data.source

import androidx.lifecycle.MutableLiveData

import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.eprescription.data.source.local.RecommendationLocalDataSource
import com.quadevel.eprescription.data.source.remote.RecommendationRemoteDataSource
import com.quadevel.eprescription.data.source.remote.TestMedicalProcedureApi
import com.quadevel.eprescription.domain.model.Consultation
import com.quadevel.eprescription.domain.model.PvtPracticeConsultationFee
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.domain.model.TestProcedureRecommendation
import com.quadevel.eprescription.domain.repository.IRecommendationRepository
import com.quadevel.eprescription.interfaces.IPrescriptionNetworkCallback
import com.quadevel.eprescription.presentation.compose.lab.referral.model.PackagesListResponseModel
import com.quadevel.eprescription.presentation.compose.lab.referral.model.domain.PackageDetails
import com.quadevel.eprescription.presentation.compose.lab.referral.model.network.LabTestReferralApi

/**
 * The constructor is internal, so code outside this module can obtain the repository only through
 * getOrCreate.
 */
class RecommendationDataRepository internal constructor(
    private val localDataSource: RecommendationLocalDataSource,
    private val remoteDataSource: RecommendationRemoteDataSource,
) : IRecommendationRepository {

    companion object {
        // @Volatile - Writes to this property are immediately visible to other threads
        @Volatile
        private var INSTANCE: RecommendationDataRepository? = null

        @JvmStatic
        @GeneratedAliasExcludeFromTestCoverage
        fun getOrCreate(
            localDataSource: RecommendationLocalDataSource,
            remoteDataSource: RecommendationRemoteDataSource,
        ): RecommendationDataRepository {
            // The first call builds the instance from its arguments. Every later call returns that
            // stored instance and ignores the sources passed to it.
            return INSTANCE ?: RecommendationDataRepository(localDataSource, remoteDataSource).also {
                INSTANCE = it
            }
        }
    }

    override fun fetchLabTestReferral(
        consultationId: String?,
        callback: IPrescriptionNetworkCallback<LabTestReferralApi>,
    ) {
        // A null consultationId is passed on unchanged, and the result arrives only through the
        // callback, not as a return value.
        remoteDataSource.getLabTestReferral(consultationId, callback)
    }

    override fun fetchPackageDetails(
        packageId: String?,
        callback: IPrescriptionNetworkCallback<PackageDetails>,
    ) {
        remoteDataSource.getPackageDetail(packageId, callback)
    }

    override fun fetchLabPackages(
        page: Int,
        pageSize: Int,
        query: String?,
        isFromPagination: Boolean,
        icd10Code: String,
        callback: IPrescriptionNetworkCallback<PackagesListResponseModel>,
    ) {
        // All paging and filter arguments are forwarded unchanged and in the same order.
        // isFromPagination is not read here, only passed on.
        remoteDataSource.getTestRecommendPackageList(
            page,
            pageSize,
            query,
            isFromPagination,
            icd10Code,
            callback
        )
    }

    /**
     * The return type is nullable, unlike getRecommendation, so callers must check for null before
     * using it.
     */
    override fun getTestProcedureRecommendation(consultationId: String): TestProcedureRecommendation? {
        return localDataSource.getTestProcedureRecommendation(consultationId)
    }

    override fun fetchConsultation(
        validationId: String,
        callback: IRecommendationRepository.IRecommendationRepositoryCallback<Consultation>,
    ) {
        // This takes a validation id rather than a consultation id. It reports through the
        // repository's own callback type instead of IPrescriptionNetworkCallback.
        remoteDataSource.getValidationDetails(validationId, callback)
    }

    override fun getRecommendation(consultationId: String): Recommendation {
        return localDataSource.getRecommendation(consultationId)
    }

    override fun observeRecommendation(consultationId: String): MutableLiveData<Recommendation> {
        // This maps to a different local method than observeRecommendations. The returned
        // MutableLiveData is the local source's object, so anything posted to it reaches all
        // observers.
        return localDataSource.observeRecommendation(consultationId)
    }

    override fun fetchConsultationSummary(
        consultationId: String,
        callback: IRecommendationRepository.IRecommendationRepositoryCallback<Consultation>,
    ) {
        remoteDataSource.getConsultationDetails(consultationId, callback)
    }

    override fun deleteRecommendation(consultationId: String) {
        // Deletion is purely local. No remote call is made, so server-side data is unaffected by
        // this method.
        localDataSource.deleteRecommendation(consultationId)
    }

    override fun getConsultationFee(consultationId: String): PvtPracticeConsultationFee? {
        return localDataSource.getConsultationFee(consultationId)
    }

    override fun observeRecommendations(consultationId: String): MutableLiveData<Recommendation> {
        return localDataSource.observeRecommendations(consultationId)
    }

    /** Returns the recommendation details of a consultation from the local data source
     */
    override fun getRecommendationDetails(consultationId: String): Recommendation {
        return localDataSource.getRecommendationDetails(consultationId)
    }

    override fun saveTestProcedureRecommendation(
        consultationId: String,
        testProcedure: TestProcedureRecommendation,
    ) {
        localDataSource.saveTestProcedureRecommendation(consultationId, testProcedure)
    }

    override fun cancelRecommendation(consultationId: String) {
        // Cancelling is a separate local operation from deleteRecommendation, and this repository
        // does not decide how the two differ.
        localDataSource.cancelRecommendation(consultationId)
    }

    override fun saveConsultationFee(
        consultationId: String,
        pvtPracticeConsultationFee: PvtPracticeConsultationFee,
    ) {
        localDataSource.saveConsultationFee(consultationId, pvtPracticeConsultationFee)
    }

    override fun fetchTestProcedures(
        keyword: String?,
        page: Int,
        callback: IRecommendationRepository.IRecommendationRepositoryCallback<TestMedicalProcedureApi>,
    ) {
        // A nullable keyword and the page number are forwarded as given. Results arrive through
        // the repository callback type.
        remoteDataSource.getTestMedicalProcedureSearchResults(keyword, page, callback)
    }
}
