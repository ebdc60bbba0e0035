/*
 * Declares recommendation operations for test procedures, consultation fees and lab test
 * referrals. Local state is read and saved per id, and recommendations can be observed as
 * MutableLiveData. Remote lookups report back through one of two callback types. The nested
 * IRecommendationRepositoryCallback serves consultations and test procedures, and
 * IPrescriptionNetworkCallback serves lab referrals and packages. Test procedure recommendations
 * and consultation fees each pair a save method with a getter that can return null.
 */
package com.quadevel.eprescription.domain.repository

import androidx.lifecycle.MutableLiveData
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.eprescription.data.source.remote.TestMedicalProcedureApi
import com.quadevel.eprescription.domain.model.Consultation
import com.quadevel.eprescription.domain.model.PvtPracticeConsultationFee
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.domain.model.TestProcedureRecommendation
import com.quadevel.eprescription.interfaces.IPrescriptionNetworkCallback
import com.quadevel.eprescription.presentation.compose.lab.referral.model.PackagesListResponseModel
import com.quadevel.eprescription.presentation.compose.lab.referral.model.domain.PackageDetails
import com.quadevel.eprescription.presentation.compose.lab.referral.model.network.LabTestReferralApi

interface IRecommendationRepository {
    fun observeRecommendations(id: String): MutableLiveData<Recommendation>
    fun observeRecommendation(id: String): MutableLiveData<Recommendation>
    fun getRecommendation(id: String): Recommendation
    fun getRecommendationDetails(consultationId: String): Recommendation
    fun saveTestProcedureRecommendation(id: String, testProcedureRecommendation: TestProcedureRecommendation)
    fun fetchConsultationSummary(id: String, callback: IRecommendationRepositoryCallback<Consultation>)
    /**
     * searchParam may be null, and pageNo picks the page of test procedures that is passed to
     * callback.
     */
    fun fetchTestProcedures(
        searchParam: String?,
        pageNo: Int,
        callback: IRecommendationRepositoryCallback<TestMedicalProcedureApi>
    )

    fun getTestProcedureRecommendation(id: String): TestProcedureRecommendation?
    fun fetchConsultation(consultationId: String, callback: IRecommendationRepositoryCallback<Consultation>)
    /**
     * Keyed by consultation id, while deleteRecommendation takes a plain id.
     */
    fun cancelRecommendation(consultationId: String)
    fun deleteRecommendation(id: String)
    fun getConsultationFee(id: String): PvtPracticeConsultationFee?
    fun saveConsultationFee(id: String, consultationFee: PvtPracticeConsultationFee)
    /**
     * onSuccess takes T?, so an implementation may deliver a null result and every receiver must
     * handle that case.
     */
    interface IRecommendationRepositoryCallback<T> {
        fun onSuccess(result: T?)
        fun onFailure(error: UCError)
    }


    /**
     * Both the id here and the packageId in fetchPackageDetails are nullable.
     */
    fun fetchLabTestReferral(id: String?, callback: IPrescriptionNetworkCallback<LabTestReferralApi>)
    fun fetchPackageDetails(packageId: String?, callback: IPrescriptionNetworkCallback<PackageDetails>)
    /**
     * query may be null, while icd10Code must always be given.
     */
    fun fetchLabPackages(
        page: Int,
        pageSize: Int,
        query: String?,
        isFromPagination: Boolean,
        icd10Code: String,
        callback: IPrescriptionNetworkCallback<PackagesListResponseModel>
    )
}
