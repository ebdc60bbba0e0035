package com.quadevel.eprescription.domain.repository

import androidx.lifecycle.MutableLiveData

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.eprescription.consulthistory.data.model.ApiConsultationHistoryGroup
import com.quadevel.eprescription.consulthistory.data.model.ApiSignedUrl
import com.quadevel.eprescription.consulthistory.data.model.GroupsMediasMultiGetApiRequest
import com.quadevel.eprescription.data.source.remote.AidaGeneratedContentReqBody
import com.quadevel.eprescription.data.source.remote.ApiPersonnelAvailability
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.data.source.remote.DiagnosisSearchResults
import com.quadevel.eprescription.data.source.remote.RecommendedTemplate
import com.quadevel.eprescription.data.source.remote.TreatmentAidaGeneratedContentReqBody
import com.quadevel.eprescription.data.source.remote.TreatmentAidaGeneratedContentWithRequestIdReqBody
import com.quadevel.eprescription.data.source.remote.model.ApiChatAttachments
import com.quadevel.eprescription.data.source.remote.model.MediaAssetData
import com.quadevel.eprescription.data.source.remote.model.MultiGetDocumentData
import com.quadevel.eprescription.data.source.remote.model.MultiGetParentData
import com.quadevel.eprescription.domain.model.AidaContentRequested
import com.quadevel.eprescription.domain.model.AidaDoctorNotesInfo
import com.quadevel.eprescription.domain.model.BenefitAdjustment
import com.quadevel.eprescription.domain.model.ButtonClick
import com.quadevel.eprescription.domain.model.Consultation
import com.quadevel.eprescription.domain.model.CreateTreatmentNotesRequestBody
import com.quadevel.eprescription.domain.model.Doctor
import com.quadevel.eprescription.domain.model.ErxValidityInfo
import com.quadevel.eprescription.domain.model.GeneratedByAida
import com.quadevel.eprescription.domain.model.HealthAssessmentRequest
import com.quadevel.eprescription.domain.model.InviteMedicalPersonnelBody
import com.quadevel.eprescription.domain.model.LabTestReferralInfo
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.PrescriptionRecord
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.domain.model.RecommendationContent
import com.quadevel.eprescription.domain.model.RestLetter
import com.quadevel.eprescription.network.model.AidaDoctorNotes
import com.quadevel.eprescription.network.model.AidaTreatmentNotes
import com.quadevel.eprescription.presentation.compose.lab.referral.model.network.ConsultationDetailApi

/**
 * Contract for prescription data per consultation: local drafts, records and AIDA content, plus
 * remote calls whose results arrive through IPrescriptionRepositoryCallback.
 */
interface PrescriptionRepository {

    /**
     * Both the response and the error are nullable, so a handler must cope with null on either
     * path. That holds even where T itself is non-null.
     */
    interface IPrescriptionRepositoryCallback<T> {
        fun onSuccess(response: T?)
        fun onFailure(error: UCError?)
    }

    /**
     * Kotlin forbids overriding functions from redeclaring default values, so every implementation
     * inherits isRefresh = false from here. The emitted Recommendation may be null, unlike the
     * synchronous getters.
     */
    fun getPrescriptionLiveData(consultId: String, isRefresh: Boolean = false): MutableLiveData<Recommendation?>

    /**
     * Returns synchronously and is declared non-null, so an implementation has to produce a
     * Recommendation even when nothing is stored.
     */
    fun getPrescriptionRecommendation(consultId: String, isRefresh: Boolean = false): Recommendation

    fun getMediaAssets(
        consultId: String,
        callback: IPrescriptionRepositoryCallback<List<MediaAssetData>>
    )

    /**
     * Although T is the non-null PrescriptionRecord, onSuccess still receives PrescriptionRecord?
     * and may see null. onErrorAction is optional.
     */
    fun fetchPrescriptionRecord(
        consultId: String,
        callback: IPrescriptionRepositoryCallback<PrescriptionRecord>,
        onErrorAction: String?
    )

    /**
     * Here T is itself nullable, so a successful call without a record is part of the contract.
     */
    fun getPrescriptionRecord(
        consultId: String,
        callback: IPrescriptionRepositoryCallback<PrescriptionRecord?>
    )

    fun savePrescriptionRecord(consultId: String, content: String, userId: String)

    fun getConsultationHistoryGroup(
        consultId: String,
        pageType: String,
        prescriptionRepositoryCallback: IPrescriptionRepositoryCallback<ApiConsultationHistoryGroup?>
    )

    /**
     * Both the list and each entry may be null, so callers must check at both levels.
     */
    fun getMultiGetDocuments(
        requests: List<String>,
        groupId: String,
        prescriptionRepositoryCallback: IPrescriptionRepositoryCallback<List<MultiGetDocumentData?>?>
    )

    fun getPrescriptionInfoList(consultId: String): List<PrescriptionInfo>

    fun getRecommendationLiveDataForRecord(consultId: String): MutableLiveData<Recommendation?>

    fun getRecommendationLiveDataForUser(consultId: String): MutableLiveData<Recommendation?>

    fun getRecommendationLiveDataByRecord(consultId: String): MutableLiveData<Recommendation?>

    fun getRecommendationForUser(consultId: String): Recommendation

    fun getRecommendationByRecord(consultId: String): Recommendation

    fun getRecommendationByConsult(consultId: String): Recommendation

    fun getRecommendation(consultId: String): Recommendation

    /**
     * Leaving out resetAdditionalInstruction passes false, and implementations cannot change that
     * default.
     */
    fun savePrescriptionInfoForRecordId(
        consultId: String,
        prescriptions: List<PrescriptionInfo>,
        content: String,
        resetAdditionalInstruction: Boolean = false
    )

    fun getRecommendationLiveDataByConsult(consultId: String): MutableLiveData<Recommendation?>

    /**
     * The isFromConsult flag is passed straight to the implementation, so the same consultId can
     * give a different ErxValidityInfo depending on this flag.
     */
    fun getErxValidity(consultId: String , type: String , isFromConsult: Boolean): ErxValidityInfo

    fun saveHealthAssessment(consultId: String, healthAssessmentRequest: HealthAssessmentRequest)

    fun getHealthAssessment(consultId: String): HealthAssessmentRequest

    fun saveNotesInfo(consultId: String, notesInfo: NotesInfo)

    fun getNotesInfo(consultId: String): NotesInfo

    fun checkPrescriptionExists(consultId: String, callback: IPrescriptionRepositoryCallback<Boolean>)

    fun updateConsultation(
        consultId: String,
        status: String,
        callback: IPrescriptionRepositoryCallback<Boolean>
    )

    fun getBenefitAdjustment(
        consultId: String,
        prescriptionRepositoryCallback: IPrescriptionRepositoryCallback<BenefitAdjustment?>
    )

    fun getConsultation(
        consultId: String,
        prescriptionRepositoryCallback: IPrescriptionRepositoryCallback<Consultation?>
    )

    /**
     * consultId is nullable here, unlike almost every other method, so implementations must handle
     * a call with no consultation.
     */
    fun getRecommendedTemplates(
        consultId: String?,
        sid: String,
        prescriptionRepositoryCallback: IPrescriptionRepositoryCallback<List<RecommendedTemplate>>
    )

    fun saveRecommendedTemplates(consultId: String, templates: List<RecommendedTemplate>)

    fun searchDiagnosisCodes(
        query: String,
        sid: String,
        prescriptionRepositoryCallback: IPrescriptionRepositoryCallback<List<DiagnosisCode>>
    )

    fun getDoctor(prescriptionRepositoryCallback: IPrescriptionRepositoryCallback<Doctor?>)

    fun saveErxValidity(consultId: String, erxValidityInfo: ErxValidityInfo)

    fun clearPrescriptionCache(consultId: String)

    fun clearRecommendationCache(consultId: String)

    fun clearNotesInfo(consultId: String)

    fun clearHealthAssessment(consultId: String)
    fun getAidaDoctorNotes(id: String, callback: IPrescriptionRepositoryCallback<AidaDoctorNotes?>)

    fun getAidaDoctorNotesInfo(id: String): AidaDoctorNotesInfo

    fun generateAidaDoctorNotes(
        aidaDoctorNotes: AidaGeneratedContentReqBody,
        aidaGeneratedNotesCallback: IPrescriptionRepositoryCallback<AidaDoctorNotes?>
    )

    fun regenerateAidaDoctorNotes(
        consultId: String,
        regenerateNotesRequestId: String,
        aidaDoctorNotesCallback: IPrescriptionRepositoryCallback<AidaDoctorNotes?>
    )

    fun saveAidaDoctorNotes(consultId: String, aidaDoctorNotesInfo: AidaDoctorNotesInfo)

    fun deletePrescription(consultId: String)

    fun saveRecommendationContent(consultId: String, recommendationContent: RecommendationContent)

    fun getRestLetter(consultId: String): RestLetter

    fun saveRestLetter(consultId: String, restLetter: RestLetter)

    // Lab test referral info persistence
    fun saveLabTestReferral(consultId: String, labTestReferral: LabTestReferralInfo)

    /**
     * The callback reports a Boolean result of the update rather than the stored data.
     */
    fun setPrescriptionFlag(
        consultId: String,
        hasNonEmptyPrescription: Boolean,
        prescriptionRepositoryCallback: IPrescriptionRepositoryCallback<Boolean>
    )

    fun removePrescription(consultId: String)

    fun resetPrescription(consultId: String)

    fun getPersonnelAvailability(consultId: String,callback: IPrescriptionRepositoryCallback<ApiPersonnelAvailability>)

    fun hasPrescription(consultId: String): Boolean
    fun getSignedUrls(
        mediaIds: List<String>,
        consultId: String,
        callback: IPrescriptionRepositoryCallback<ApiSignedUrl?>
    )
    /**
     * mediaId ties this update to one media item. shouldNotClearFrequency is a negative flag, so
     * true and false read opposite to the name.
     */
    fun updatePrescriptionInfo(consultId: String, prescriptionInfo: PrescriptionInfo, mediaId: String, shouldNotClearFrequency: Boolean)
    fun clearPrescriptionInfo(consultId: String)

    fun getDoctorById(consultId: String): Doctor
    fun trackButtonClick(consultId: String, buttonClick: ButtonClick)

    fun getButtonClick(consultId: String, mediaId: String): ButtonClick

    fun getChatAttachments(consultId: String, callback: IPrescriptionRepositoryCallback<ApiChatAttachments?>)

    fun getGeneratedByAida(consultId: String): GeneratedByAida

    fun saveAidaContentRequest(consultId: String, aidaContentRequested: AidaContentRequested)
    fun getAidaContentRequested(consultId: String): AidaContentRequested

    fun generateTreatmentNotes(
        createTreatmentNotesRequest: TreatmentAidaGeneratedContentReqBody,
        consultId: String,
        callback: IPrescriptionRepositoryCallback<AidaTreatmentNotes?>
    )

    fun regenerateTreatmentNotes(
        regenerateTreatmentNotes: TreatmentAidaGeneratedContentWithRequestIdReqBody,
        consultId: String,
        callback: IPrescriptionRepositoryCallback<AidaTreatmentNotes?>
    )

    /**
     * Every feedback field is optional, so implementations must accept a call where all of them
     * are null.
     */
    fun submitPrescriptionFeedback(
        consultId: String,
        feedbackContent: String?,
        rating: String?,
        consultationId: Int?,
        consultationRating: Int?,
        callback: IPrescriptionRepositoryCallback<Boolean>
    )

    /**
     * Both the request list and the result are mutable lists. The result list and its entries may
     * be null.
     */
    fun getMultiGetMedia(
        requests: MutableList<GroupsMediasMultiGetApiRequest>,
        consultId: String,
        callback: IPrescriptionRepositoryCallback<MutableList<MultiGetParentData?>?>
    )

    fun createTreatmentNotes(consultId: String, createTreatmentNotes: CreateTreatmentNotesRequestBody,
                             callback: IPrescriptionRepositoryCallback<Boolean>)
    fun inviteMedicalPersonnel(consultId: String, requestBody: InviteMedicalPersonnelBody,
        prescriptionRepositoryCallback: IPrescriptionRepositoryCallback<ConsultationDetailApi?>)
    /**
     * Lookup by ids returns a nullable list with nullable entries, so an id with no match may show
     * up as null.
     */
    fun getDiagnosisCodesByIds(ids: List<String>,
        prescriptionRepositoryCallback: IPrescriptionRepositoryCallback<List<DiagnosisCode?>?>)

    /**
     * page is a plain Int with no range stated here.
     */
    fun searchDiagnosis(consultationId: String, sid: String, page: Int,
        callback: IPrescriptionRepositoryCallback<DiagnosisSearchResults?>)
}
