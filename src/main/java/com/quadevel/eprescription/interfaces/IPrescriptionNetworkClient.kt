/*
 * Declares the asynchronous backend calls the prescription module makes for medicines, products,
 * diagnoses, consultations, media, lab packages, specialities and generated notes. Most methods
 * answer through IPrescriptionNetworkCallback. fetchDoctor, verifyPrescriptionStatus and the
 * methods that return Aida notes types take PrescriptionRepository.IPrescriptionRepositoryCallback
 * instead, so an implementation has to serve both callback types. Paged calls take page with limit
 * or perPage as Ints, and fetchOfflineProducts also takes a nullable cursor.
 */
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
 * passed in. The app implements it over its backend services and sets it as
 * PrescriptionConfig.prescriptionNetworkClient.
 */
interface IPrescriptionNetworkClient {

    /**
     * recommendationId is typed Boolean, not an id string, and mod is the only nullable argument;
     * all the others are required.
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
     * eventName defaults to null, so callers may leave it out.
     */
    fun getPrescriptionDetail(
        prescriptionId: String,
        prescriptionResponseApiCallback: IPrescriptionNetworkCallback<PrescriptionRecord>,
        eventName: String? = null
    )

    fun updateRecordStatus(
        id: String,
        status: Boolean,
        nc: IPrescriptionNetworkCallback<Boolean>
    )

    /**
     * Sends the consulted patient's corrected details (name, gender, age, weight) for the
     * consultation; age and weight are nullable Ints.
     */
    fun checkEligibility(
        consultationId: String,
        name: String?,
        gender: String?,
        age: Int?,
        weight: Int?,
        nc: IPrescriptionNetworkCallback<Boolean>
    )

    /**
     * nc comes before filter, offline, mod and sort in the argument order, so positional callers
     * must keep it there. Of those four, only offline is non-null.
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

    /**
     * type is an Int and source a required String; none of the arguments is nullable.
     */
    fun searchDiagnoses(
        query: String,
        source: String,
        type: Int,
        nc: IPrescriptionNetworkCallback<DiagnosisSearchResults>
    )

    /**
     * specialitySlug may be null while consultationId is required; the result is a List of
     * RecommendedTemplate.
     */
    fun fetchRecommendedTemplates(
        specialitySlug: String?,
        consultationId: String,
        callback: IPrescriptionNetworkCallback<List<RecommendedTemplate>>
    )

    /**
     * Takes no id or other input, only the repository-style callback, so the implementation
     * chooses which doctor to return.
     */
    fun fetchDoctor(callback: PrescriptionRepository.IPrescriptionRepositoryCallback<Doctor>)

    fun submitPrescription(
        id: String,
        request: SubmitPrescriptionReqBody,
        nc: IPrescriptionNetworkCallback<Boolean>
    )

    fun fetchMediaAssets(
        consultationId: String,
        callback: IPrescriptionNetworkCallback<List<MediaAssetData>>
    )

    fun fetchProduct(
        skuId: String,
        orderid: String,
        nc: IPrescriptionNetworkCallback<ApiProduct>
    )

    /**
     * Unlike fetchProduct, which takes one skuId, this takes skuIds as a single String rather than
     * a list and returns a List of ApiProduct.
     */
    fun fetchProducts(
        skuIds: String,
        orderId: String,
        nc: IPrescriptionNetworkCallback<List<ApiProduct>>
    )

    /**
     * merchantLocIds is a mutable ArrayList handed over by reference.
     */
    fun fetchOfflineProducts(
        searchKey: String,
        page: Int,
        perPage: Int,
        merchantLocIds: ArrayList<String>,
        callback: IPrescriptionNetworkCallback<ApiOfflineProductList>,
        cursor: String?
    )

    /**
     * Same parameter and result types as fetchConsultation, so only the method name tells the two
     * calls apart.
     */
    fun fetchConsultationById(id: String, tn: IPrescriptionNetworkCallback<Consultation>)

    fun fetchChatAttachments(consultationId: String, callback: IPrescriptionNetworkCallback<ApiChatAttachments>)

    /**
     * Looks up codes by a List of ids, while fetchDiagnosisCodes selects them by speciality and
     * provider ids. Both deliver a List of DiagnosisCode.
     */
    fun fetchDiagnosisCodesByIds(ids: List<String>, tn: IPrescriptionNetworkCallback<List<DiagnosisCode>>)

    fun fetchDiagnosisCodes(specialityId: String, providerId: String, tn: IPrescriptionNetworkCallback<List<DiagnosisCode>>)

    fun fetchConsultationHistoryGroup(
        consultationId: String,
        callback: IPrescriptionNetworkCallback<ApiConsultationHistoryGroup>
    )

    fun fetchBenefitAdjustment(prescriptionId: String, callback: IPrescriptionNetworkCallback<BenefitAdjustment>)

    /**
     * Takes two Ints and a String, all required, and returns a DoctorSearchApi through tn.
     */
    fun searchDoctors(us: Int, mod: Int, qs: String, tn: IPrescriptionNetworkCallback<DoctorSearchApi>)

    fun fetchDocuments(
        mediaIds: List<String>,
        consultationId: String,
        callback: IPrescriptionNetworkCallback<List<MultiGetDocumentData>>
    )

    fun fetchMediaGroups(
        bodyRequest: List<GroupsMediasMultiGetApiRequest>,
        consultationId: String,
        callback: IPrescriptionNetworkCallback<List<MultiGetParentData>>
    )

    /**
     * Like fetchDocuments and fetchMediaGroups, this pairs its list input with a consultationId,
     * but it alone delivers an ArrayList rather than a List.
     */
    fun fetchSignedUrls(
        mediaIds: List<String>,
        consultationId: String,
        callback: IPrescriptionNetworkCallback<ArrayList<ApiSignedUrlItem>>
    )

    fun fetchPackageDetails(slug: String, tn: IPrescriptionNetworkCallback<PackageDetailsApi>)

    /**
     * icd10Code and directConsultation are both non-null, so a caller must pass a String for the
     * code even when it has none to filter by.
     */
    fun fetchPackagesList(
        page: Int,
        perPage: Int,
        consultationId: String,
        directConsultation: Boolean,
        icd10Code: String,
        nc: IPrescriptionNetworkCallback<PackagesListResponseModel>
    )

    fun fetchLabTestReferral(id: String, tn: IPrescriptionNetworkCallback<LabTestReferralApi>)

    /**
     * Receives its whole input as one GetSpecialitiesReqApi object rather than as separate
     * arguments.
     */
    fun fetchSpecialities(gst: GetSpecialitiesReqApi, tn: IPrescriptionNetworkCallback<SpecialityResult>)

    /**
     * mod is an Int here, while fetchPreferredMedicines and fetchProductList take mod as a
     * nullable String.
     */
    fun fetchMedicalProcedure(id: String, mod: Int, tn: IPrescriptionNetworkCallback<TestMedicalProcedureApi>)

    fun fetchPersonnelAvailability(doctorId: String, callback: IPrescriptionNetworkCallback<ApiPersonnelAvailability>)

    /**
     * Delivers the same PrescriptionRecord type as getPrescriptionDetail but takes no eventName.
     */
    fun fetchPrescriptionRecord(id: String, tn: IPrescriptionNetworkCallback<PrescriptionRecord>)

    /**
     * The result type is Boolean?, so a success may carry null besides true or false. The
     * consultationId and requestId pairing matches fetchAidaNotesByRequest.
     */
    fun verifyPrescriptionStatus(
        consultationId: String,
        requestId: String,
        callback: PrescriptionRepository.IPrescriptionRepositoryCallback<Boolean?>,
    )

    fun fetchConsultation(
        id: String,
        tn: IPrescriptionNetworkCallback<Consultation>
    )

    fun inviteMedicalPersonnel(
        consultationId: String,
        inviteMedicalPersonnelBody: InviteMedicalPersonnelBody,
        callback: IPrescriptionNetworkCallback<ConsultationDetailApi>
    )

    /**
     * Reports only a Boolean through IPrescriptionNetworkCallback, while generateTreatmentNotes
     * returns AidaTreatmentNotes through the repository callback.
     */
    fun createTreatmentNotes(
        id: String,
        createTreatmentNotesRequestBody: CreateTreatmentNotesRequestBody,
        callback: IPrescriptionNetworkCallback<Boolean>
    )

    fun fetchAidaDoctorNotes(consultationId: String, callback: PrescriptionRepository.IPrescriptionRepositoryCallback<AidaDoctorNotes>)

    fun generateAidaDoctorNotes(request: AidaGeneratedContentReqBody, callback: PrescriptionRepository.IPrescriptionRepositoryCallback<AidaDoctorNotes>)

    /**
     * Puts the request body before the id, the reverse of createTreatmentNotes, so positional
     * calls must follow each signature separately.
     */
    fun generateTreatmentNotes(
        treatmentAidaGeneratedContentReqBody: TreatmentAidaGeneratedContentReqBody,
        id: String,
        callback: PrescriptionRepository.IPrescriptionRepositoryCallback<AidaTreatmentNotes>
    )

    fun generateTreatmentNotesWithRequestId(
        treatmentAidaGeneratedContentWithRequestIdReqBody: TreatmentAidaGeneratedContentWithRequestIdReqBody,
        id: String,
        callback: PrescriptionRepository.IPrescriptionRepositoryCallback<AidaTreatmentNotes>
    )

    /**
     * Takes the same consultationId as fetchAidaDoctorNotes plus a requestId, and delivers the
     * same AidaDoctorNotes type.
     */
    fun fetchAidaNotesByRequest(
        consultationId: String,
        requestId: String,
        callback: PrescriptionRepository.IPrescriptionRepositoryCallback<AidaDoctorNotes>
    )
}
