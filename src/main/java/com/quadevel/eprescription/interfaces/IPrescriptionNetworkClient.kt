package com.quadevel.eprescription.interfaces

import com.quadevel.eprescription.consulthistory.data.model.ApiConsultationHistoryGroup
import com.quadevel.eprescription.consulthistory.data.model.ApiSignedUrlItem
import com.quadevel.eprescription.consulthistory.data.model.GroupsMediasMultiGetApiRequest
import com.quadevel.eprescription.data.source.remote.AidaGeneratedContentReqBody
import com.quadevel.eprescription.data.source.remote.ApiOfflineProductList
import com.quadevel.eprescription.data.source.remote.ApiPersonnelAvailability
import com.quadevel.eprescription.data.source.remote.ApiPrefMedicineList
import com.quadevel.eprescription.data.source.remote.ApiProduct
import com.quadevel.eprescription.data.source.remote.ApiProductList
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.data.source.remote.DiagnosisSearchResults
import com.quadevel.eprescription.data.source.remote.DoctorSearchApi
import com.quadevel.eprescription.data.source.remote.GetSpecialitiesReqApi
import com.quadevel.eprescription.data.source.remote.RecommendedTemplate
import com.quadevel.eprescription.data.source.remote.SpecialityResult
import com.quadevel.eprescription.data.source.remote.SubmitPrescriptionReqBody
import com.quadevel.eprescription.data.source.remote.TestMedicalProcedureApi
import com.quadevel.eprescription.data.source.remote.TreatmentAidaGeneratedContentReqBody
import com.quadevel.eprescription.data.source.remote.TreatmentAidaGeneratedContentWithRequestIdReqBody
import com.quadevel.eprescription.data.source.remote.model.ApiChatAttachments
import com.quadevel.eprescription.data.source.remote.model.MediaAssetData
import com.quadevel.eprescription.data.source.remote.model.MultiGetDocumentData
import com.quadevel.eprescription.data.source.remote.model.MultiGetParentData
import com.quadevel.eprescription.domain.model.BenefitAdjustment
import com.quadevel.eprescription.domain.model.Consultation
import com.quadevel.eprescription.domain.model.CreateTreatmentNotesRequestBody
import com.quadevel.eprescription.domain.model.Doctor
import com.quadevel.eprescription.domain.model.InviteMedicalPersonnelBody
import com.quadevel.eprescription.domain.model.PrescriptionRecord
import com.quadevel.eprescription.domain.repository.PrescriptionRepository
import com.quadevel.eprescription.network.model.AidaDoctorNotes
import com.quadevel.eprescription.network.model.AidaTreatmentNotes
import com.quadevel.eprescription.presentation.compose.lab.referral.model.PackagesListResponseModel
import com.quadevel.eprescription.presentation.compose.lab.referral.model.network.ConsultationDetailApi
import com.quadevel.eprescription.presentation.compose.lab.referral.model.network.LabTestReferralApi
import com.quadevel.eprescription.presentation.compose.lab.referral.model.network.PackageDetailsApi

/**
 * Every method returns Unit; results and failures reach the caller only through the callback
 * passed in.
 */
interface IPrescriptionNetworkClient {


    /**
     * recommendationId is a Boolean flag, not an id value.
     */
    fun fetchPreferredMedicines(
        id: String,
        query: String,
        page: Int,
        limit: Int,
        nc: IPrescriptionNetworkCallback<ApiPrefMedicineList>,
        mod: String?,
        recommendationId: Boolean
    )


    /**
     * mod defaults to null, so callers may leave it out.
     */
    fun getPrescriptionDetail(
        id: String,
        nc: IPrescriptionNetworkCallback<PrescriptionRecord>,
        mod: String? = null
    )

    fun updateRecordStatus(
        id: String,
        status: Boolean,
        nc: IPrescriptionNetworkCallback<Boolean>
    )


    /**
     * effects and triggers are nullable Ints, so null is a valid argument for each.
     */
    fun checkEligibility(
        id: String,
        source: String?,
        mrSplitNames: String?,
        effects: Int?,
        triggers: Int?,
        nc: IPrescriptionNetworkCallback<Boolean>
    )

    /**
     * offline is a required flag; filter, mod and sort may be null.
     */
    fun fetchProductList(
        id: String,
        page: Int,
        limit: Int,
        nc: IPrescriptionNetworkCallback<ApiProductList>,
        filter: String?,
        offline: Boolean,
        mod: String?,
        sort: String?
    )

    fun searchDiagnoses(
        query: String,
        source: String,
        type: Int,
        nc: IPrescriptionNetworkCallback<DiagnosisSearchResults>
    )

    fun fetchRecommendedTemplates(
        query: String?,
        source: String,
        nc: IPrescriptionNetworkCallback<List<RecommendedTemplate>>
    )

    /**
     * Unlike most methods here, this one takes a repository callback instead of a network
     * callback.
     */
    fun fetchDoctor(nc: PrescriptionRepository.IPrescriptionRepositoryCallback<Doctor>)

    fun submitPrescription(
        id: String,
        request: SubmitPrescriptionReqBody,
        nc: IPrescriptionNetworkCallback<Boolean>
    )

    /**
     * The result list itself may be null, so handlers must treat null and empty separately.
     */
    fun getMediaAssets(
        id: String,
        tn: IPrescriptionNetworkCallback<List<MediaAssetData>?>
    )

    fun fetchProduct(
        skuId: String,
        orderid: String,
        nc: IPrescriptionNetworkCallback<ApiProduct>
    )

    /**
     * skuIds is a single String while the result is a list of products.
     */
    fun fetchProducts(
        skuIds: String,
        orderId: String,
        nc: IPrescriptionNetworkCallback<List<ApiProduct>>
    )

    /**
     * queue is a mutable ArrayList handed over by reference.
     */
    fun fetchOfflineProductList(
        orderId: String,
        pageNo: Int,
        page: Int,
        queue: ArrayList<String>,
        tn: IPrescriptionNetworkCallback<ApiOfflineProductList>,
        mp: String?
    )

    /**
     * The consultation may arrive as null even when the call succeeds.
     */
    fun fetchConsultationById(id: String, tn: IPrescriptionNetworkCallback<Consultation?>)
    fun fetchChatAttachments(id: String, tn: IPrescriptionNetworkCallback<ApiChatAttachments>)
    fun fetchDiagnosisCodesById(ids: List<String>, tn: IPrescriptionNetworkCallback<List<DiagnosisCode>>)

    fun getDiagnosisCodesByOrderId(id: String, s: String, tn: IPrescriptionNetworkCallback<List<DiagnosisCode>>)

    fun fetchConsultationHistoryParents(id: String, tn: IPrescriptionNetworkCallback<ApiConsultationHistoryGroup>)

    /**
     * The benefit adjustment result is nullable and must be checked.
     */
    fun fetchBenefitAdjustment(id: String, tn: IPrescriptionNetworkCallback<BenefitAdjustment?>)

    fun searchDoctors(us: Int, mod: Int, qs: String, tn: IPrescriptionNetworkCallback<DoctorSearchApi>)

    fun fetchChatAttachmentsDocuments(
        fileIds: List<String>,
        mode: String,
        tn: IPrescriptionNetworkCallback<List<MultiGetDocumentData>>
    )

    fun getParentDataForConsultationHistory(
        requestBody: List<GroupsMediasMultiGetApiRequest>,
        mode: String,
        tn: IPrescriptionNetworkCallback<List<MultiGetParentData>>
    )

    /**
     * The result type is java.util.ArrayList rather than Kotlin's read-only List.
     */
    fun getSignedUrlsConsultHistory(
        fileIds: List<String>,
        source: String,
        tn: IPrescriptionNetworkCallback<java.util.ArrayList<ApiSignedUrlItem>>
    )

    /**
     * A null package detail is a possible successful result.
     */
    fun fetchPackageDetails(slug: String, tn: IPrescriptionNetworkCallback<PackageDetailsApi?>)
    fun fetchPackages(
        page: Int,
        perPage: Int,
        query: String,
        enabled: Boolean,
        source: String,
        nc: IPrescriptionNetworkCallback<PackagesListResponseModel>
    )
    fun fetchLabTestReferral(id: String, tn: IPrescriptionNetworkCallback<LabTestReferralApi>)
    /**
     * The speciality result is nullable and must be checked.
     */
    fun fetchSpecialities(gst: GetSpecialitiesReqApi, tn: IPrescriptionNetworkCallback<SpecialityResult?>)
    fun fetchMedicalProcedure(id: String, mod: Int, tn: IPrescriptionNetworkCallback<TestMedicalProcedureApi?>)

    /**
     * Availability may be delivered as null.
     */
    fun fetchPersonnelAvailability(id: String, tn: IPrescriptionNetworkCallback<ApiPersonnelAvailability?>)

    fun fetchPrescriptionRecord(id: String, tn: IPrescriptionNetworkCallback<PrescriptionRecord>)

    /**
     * listArrayList is a String, not a collection; the result goes through a repository callback.
     */
    fun verifyPrescriptionStatus(
        listArrayList: String,
        prescriptionId: String,
        callback: PrescriptionRepository.IPrescriptionRepositoryCallback<Boolean>,
    )


    /**
     * Same result type as fetchConsultationById, including a possible null.
     */
    fun getConsultationDetail(
        id: String,
        tn: IPrescriptionNetworkCallback<Consultation?>
    )

    /**
     * The callback may receive a null consultation detail.
     */
    fun sendInviteMedPersonnel(
        patientId: String,
        body: InviteMedicalPersonnelBody,
        callback: IPrescriptionNetworkCallback<ConsultationDetailApi?>
    )

    /**
     * The Boolean result is nullable, so null must be handled apart from false.
     */
    fun createTreatmentNotes(
        patientId: String,
        body: CreateTreatmentNotesRequestBody,
        tn: IPrescriptionNetworkCallback<Boolean?>
    )

    /**
     * Fetches AI-generated doctor notes by [requestId].
     */
    fun fetchAidaDoctorNotes(requestId: String, nc: PrescriptionRepository.IPrescriptionRepositoryCallback<AidaDoctorNotes>)

    /**
     * Triggers the AI doctor notes generation API with the required request body.
     */
    fun generateAidaDoctorNotes(aidaDoctorGenerationReq: AidaGeneratedContentReqBody, nc: PrescriptionRepository.IPrescriptionRepositoryCallback<AidaDoctorNotes>)

    /**
     * Triggers the AI treatment notes generation API with the required request body.
     */
    fun generateTreatmentNotes(request: TreatmentAidaGeneratedContentReqBody, tag: String, nc: PrescriptionRepository.IPrescriptionRepositoryCallback<AidaTreatmentNotes>)

    /**
     * Triggers the AI treatment notes generation API with a request-id based body.
     */
    fun generateTreatmentNotesWithRequestId(request: TreatmentAidaGeneratedContentWithRequestIdReqBody,q:String, nc: PrescriptionRepository.IPrescriptionRepositoryCallback<AidaTreatmentNotes>)
    
    /**
     * Fetches AI-generated notes for [tag] by [requestId].
     */
    fun fetchAidaNotesByRequest(tag: String, requestId: String, nc: PrescriptionRepository.IPrescriptionRepositoryCallback<AidaDoctorNotes>)

}
