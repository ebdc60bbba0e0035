/*
 * Routes each prescription repository call either to a local cache source or to a remote source,
 * both held as constructor fields. Methods without a callback go to the local source and return
 * its value directly. Most callback methods hand the callback to the remote source, which delivers
 * the result later. Two methods combine both sources: checkPrescriptionExists reads cached
 * prescription items and eRx validity and submits them remotely, and fetchRecommendedTemplates
 * answers from the cache and goes remote only when the cache is empty. The companion's getOrCreate
 * keeps a single instance, so every later caller shares the two sources supplied on the first
 * call.
 */
package com.quadevel.eprescription.data.source

import androidx.lifecycle.MutableLiveData
import com.quadevel.eprescription.consulthistory.data.model.ApiConsultationHistoryGroup
import com.quadevel.eprescription.consulthistory.data.model.ApiSignedUrl
import com.quadevel.eprescription.consulthistory.data.model.GroupsMediasMultiGetApiRequest
import com.quadevel.eprescription.data.source.local.PrescriptionLocalDataSource
import com.quadevel.eprescription.data.source.remote.AidaGeneratedContentReqBody
import com.quadevel.eprescription.data.source.remote.ApiPersonnelAvailability
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.data.source.remote.DiagnosisSearchResults
import com.quadevel.eprescription.data.source.remote.PrescriptionRemoteDataSource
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
import com.quadevel.eprescription.domain.repository.PrescriptionRepository
import com.quadevel.eprescription.network.model.AidaDoctorNotes
import com.quadevel.eprescription.network.model.AidaTreatmentNotes
import com.quadevel.eprescription.network.model.ErxValidity
import com.quadevel.eprescription.network.model.MedicalRecommendation
import com.quadevel.eprescription.presentation.compose.lab.referral.model.network.ConsultationDetailApi
import java.util.Locale

/**
 * Prescription repository.
 */
class PrescriptionDataRepository private constructor(
    private val mPrescriptionLocalDataSource: PrescriptionLocalDataSource,
    private val mPrescriptionRemoteDataSource: PrescriptionRemoteDataSource,
) : PrescriptionRepository {

    /**
     * fetch erx validity info from cache
     */
    override fun getErxValidity(recordId: String, dcConsultationParentCategory: String, shouldConvertToDomain: Boolean): ErxValidityInfo {
        // Local read only, with no network call; the category and the shouldConvertToDomain flag
        // are forwarded unchanged.
        return mPrescriptionLocalDataSource.getErxValidityInfo(recordId, dcConsultationParentCategory, shouldConvertToDomain)
    }

    /**
     * fetch prescription detail by recordId
     */
    override fun fetchPrescriptionRecord(recordId: String, callback: PrescriptionRepository.IPrescriptionRepositoryCallback<PrescriptionRecord>, requestSource: String?) {
        // The record arrives later through callback from the remote source; requestSource may be
        // null and is passed through as is.
        mPrescriptionRemoteDataSource.getPrescriptionDetail(recordId, callback, requestSource)
    }
    /**
     * fetch the list of prescription info items associated with the recordId saved in cache
     */
    override fun getPrescriptionInfoList(recordId: String): List<PrescriptionInfo> {
        // Local read only; checkPrescriptionExists uses the same cached list to build what it
        // submits.
        return mPrescriptionLocalDataSource.getPrescriptionInfoList(recordId)
    }

    /**
     * fetch medical personnel availability count
     */
    override fun getPersonnelAvailability(doctorId: String, callback: PrescriptionRepository.IPrescriptionRepositoryCallback<ApiPersonnelAvailability>) {
        // Forwards doctorId to the remote availability-count request, and the result is delivered
        // through callback.
        mPrescriptionRemoteDataSource.getAvailablityCountPersonnel(doctorId, callback)
    }

    /**
     * Stores the assessment in the local source under restKey; getHealthAssessment reads it back
     * with the same key.
     */
    override fun saveHealthAssessment(restKey: String, healthAssessment: HealthAssessmentRequest) {
        mPrescriptionLocalDataSource.saveHealthAssessment(restKey, healthAssessment)
    }

    /**
     * save prescription detail in cache
     */
    override fun savePrescriptionInfo(recordId: String, prescriptionInfoList: List<PrescriptionInfo>, dcConsultationParentCategory: String, shouldConvertToDomain: Boolean) {
        // Hands the whole list, with category and conversion flag, to the local
        // setPrescriptionInfoList; checkPrescriptionExists later maps and submits the list cached
        // here.
        mPrescriptionLocalDataSource.setPrescriptionInfoList(recordId, prescriptionInfoList, dcConsultationParentCategory, shouldConvertToDomain)
    }

    /**
     * Get health assessment from cache
     */
    override fun getHealthAssessment(restKey: String): HealthAssessmentRequest {
        // Local counterpart of saveHealthAssessment, keyed by the same restKey.
        return mPrescriptionLocalDataSource.getHealthAssessment(restKey)
    }

    /**
     * save prescription detail in cache
     */
    override fun updatePrescriptionInfo(
        recordId: String,
        prescriptionInfo: PrescriptionInfo,
        dcConsultationParentCategory: String,
        shouldConvertToDomain: Boolean
    ) {
        // Passes a single item to the local addPrescriptionInfo, whereas savePrescriptionInfo
        // passes a whole list to setPrescriptionInfoList.
        mPrescriptionLocalDataSource.addPrescriptionInfo(recordId, prescriptionInfo, dcConsultationParentCategory, shouldConvertToDomain)
    }

    /**
     * Returns the local source's notes LiveData for notesKey; because the type is MutableLiveData,
     * callers can post values as well as observe.
     */
    override fun getRecommendationLiveDataByConsult(notesKey: String): MutableLiveData<Recommendation> {
        return mPrescriptionLocalDataSource.getNotesLiveData(notesKey)
    }

    /**
     * Local read of the notes info that saveNotesInfo stores under the same notesKey.
     */
    override fun getNotesInfo(notesKey: String): NotesInfo {
        return mPrescriptionLocalDataSource.getNotesInfo(notesKey)
    }

    /**
     * Forwards consultationId to the local clearNotesInfo; nothing is removed remotely.
     */
    override fun removePrescription(consultationId: String) {
        mPrescriptionLocalDataSource.clearNotesInfo(consultationId)
    }

    /**
     * Stores the recommendation content locally under notesKey.
     */
    override fun saveRecommendationContent(notesKey: String, recommendationContent: RecommendationContent) {
        mPrescriptionLocalDataSource.saveRecommendationContent(notesKey, recommendationContent)
    }

    /**
     * Caches the templates under recordId; fetchRecommendedTemplates reads this cache and skips
     * the network when it is non-empty.
     */
    override fun saveRecommendedTemplates(recordId: String, recommendedTemplates: List<RecommendedTemplate>) {
        mPrescriptionLocalDataSource.setRecommendedTemplates(recordId, recommendedTemplates)
    }
    /**
     * Returns the local source's hasNotes answer for notesKey, without any server check.
     */
    override fun hasPrescription(notesKey: String): Boolean {
        return mPrescriptionLocalDataSource.hasNotes(notesKey)
    }
    /**
     * Local write that getNotesInfo reads back with the same notesKey.
     */
    override fun saveNotesInfo(notesKey: String, notesInfo: NotesInfo) {
        mPrescriptionLocalDataSource.saveNotesInfo(notesKey, notesInfo)
    }

    /**
     * Local read keyed by notesKey.
     */
    override fun getGeneratedByAida(notesKey: String): GeneratedByAida {
        return mPrescriptionLocalDataSource.getGeneratedByAida(notesKey)
    }

    /**
     * Clears the cached lab test referral data for consultationId through the local source.
     */
    override fun clearPrescriptionCache(consultationId: String) {
        mPrescriptionLocalDataSource.clearLabTestReferral(consultationId)
    }

    /**
     * Passes the URL list and consultationId to the remote source; the signed-URL response comes
     * back through callback.
     */
    override fun fetchSignedUrl(
        url: List<String>,
        consultationId: String,
        callback: PrescriptionRepository.IPrescriptionRepositoryCallback<ApiSignedUrl>
    ) {
        mPrescriptionRemoteDataSource.fetchSignedUrl(url, consultationId, callback)
    }

    /**
     * Remote multi-get of documents by ID; the callback receives a list of MultiGetDocumentData.
     */
    override fun fetchMultigetDocument(
        documentIds: List<String>,
        consultationId: String,
        callback: PrescriptionRepository.IPrescriptionRepositoryCallback<List<MultiGetDocumentData>>
    ) {
        mPrescriptionRemoteDataSource.fetchMultigetDocument(documentIds, consultationId, callback)
    }

    /**
     * Returns the rest letter recommendation cached under restKey.
     */
    override fun getRecommendationForUser(restKey: String): Recommendation {
        return mPrescriptionLocalDataSource.getRestLetterRecommendation(restKey)
    }

    override fun createTreatmentNotes(
        treatmentId: String,
        createTreatmentNotesRequestBody: CreateTreatmentNotesRequestBody,
        callback: PrescriptionRepository.IPrescriptionRepositoryCallback<Boolean>
    ) {
        // Sends the notes body for treatmentId through the remote submitTreatmentNotes; the
        // callback receives a Boolean outcome.
        mPrescriptionRemoteDataSource.submitTreatmentNotes(
            treatmentId,
            createTreatmentNotesRequestBody,
            callback
        )
    }

    /**
     * Stores the request state locally; getAidaContentRequested reads it back with the same
     * notesKey.
     */
    override fun saveAidaContentRequest(notesKey: String, aidaContentRequested: AidaContentRequested) {
        mPrescriptionLocalDataSource.saveAidaContentRequested(notesKey, aidaContentRequested)
    }
    /**
     * Forwards consultationId to the local clearRestLetter.
     */
    override fun clearRecommendation(consultationId: String) {
        mPrescriptionLocalDataSource.clearRestLetter(consultationId)
    }
    /**
     * save erx_validity data in cache
     */
    override fun saveErxValidity(recordId: String, erxValidityInfo: ErxValidityInfo) {
        // getErxValidity reads this entry back, and checkPrescriptionExists reads it when building
        // a submission.
        mPrescriptionLocalDataSource.saveErxValidity(recordId, erxValidityInfo)
    }

    /**
     * Local read of what saveAidaContentRequest stored under notesKey.
     */
    override fun getAidaContentRequested(notesKey: String): AidaContentRequested {
        return mPrescriptionLocalDataSource.getAidaContentRequested(notesKey)
    }

    /**
     * Forwards consultationId to the local clearHealthAssessment.
     */
    override fun clearNotes(consultationId: String) {
        mPrescriptionLocalDataSource.clearHealthAssessment(consultationId)
    }

    /**
     * save lab test referral info in cache
     */
    override fun saveLabTestReferral(labTestReferralKey: String, labTestReferralInfo: LabTestReferralInfo) {
        // getRecommendation and getRecommendationLiveData read this entry with the same
        // labTestReferralKey.
        mPrescriptionLocalDataSource.saveLabTestReferral(labTestReferralKey, labTestReferralInfo)
    }

    /**
     * fetch lab test referral recommendation from cache
     */
    override fun getRecommendation(labTestReferralKey: String): Recommendation {
        return mPrescriptionLocalDataSource.getLabTestReferralRecommendation(labTestReferralKey)
    }

    /**
     * LiveData counterpart of getRecommendation for the same labTestReferralKey.
     */
    override fun getRecommendationLiveData(labTestReferralKey: String): MutableLiveData<Recommendation> {
        return mPrescriptionLocalDataSource.getLabTestReferralLiveData(labTestReferralKey)
    }

    /**
     * No ID is passed, so the remote source alone decides which doctor is returned.
     */
    override fun getDoctor(callback: PrescriptionRepository.IPrescriptionRepositoryCallback<Doctor>) {
        mPrescriptionRemoteDataSource.getDoctorDetails(callback)
    }

    /**
     * Remote fetch through fetchPatientMediaAsset; the callback receives a list of MediaAssetData.
     */
    override fun getMediaAssets(
        consultID: String,
        callback: PrescriptionRepository.IPrescriptionRepositoryCallback<List<MediaAssetData>>
    ) {
        mPrescriptionRemoteDataSource.fetchPatientMediaAsset(consultID, callback)
    }

    /**
     * Records the click locally under notesKey; getButtonClick reads it back by notesKey and
     * button name.
     */
    override fun trackButtonClick(notesKey: String, buttonClick: ButtonClick) {
        mPrescriptionLocalDataSource.saveButtonClick(notesKey, buttonClick)
    }

    /**
     * Remote fetch of the consultation details, delivered through the given callback.
     */
    override fun getConsultation(
        consultationId: String,
        iPrescriptionNetworkCallback: PrescriptionRepository.IPrescriptionRepositoryCallback<Consultation>
    ) {
        mPrescriptionRemoteDataSource.getConsultationDetails(
            consultationId,
            iPrescriptionNetworkCallback
        )
    }

    /**
     * Reads the local consultation brief, which saveAidaDoctorNotes writes under the same
     * notesKey.
     */
    override fun getAidaDoctorNotesInfo(notesKey: String): AidaDoctorNotesInfo {
        return mPrescriptionLocalDataSource.getConsultationBrief(notesKey)
    }

    override fun getBenefitAdjustment(
        consultationId: String,
        iPrescriptionNetworkCallback: PrescriptionRepository.IPrescriptionRepositoryCallback<BenefitAdjustment>
    ) {
        // Remote fetch of benefit adjustments for the consultation, delivered through the
        // callback.
        mPrescriptionRemoteDataSource.getBenefitAdjustments(
            consultationId,
            iPrescriptionNetworkCallback
        )
    }

    /**
     * Stores the notes info as the local consultation brief that getAidaDoctorNotesInfo returns.
     */
    override fun saveAidaDoctorNotes(notesKey: String, notesInfo: AidaDoctorNotesInfo) {
        mPrescriptionLocalDataSource.saveConsultationBrief(notesKey, notesInfo)
    }

    /**
     * Calls the local clearButtonClicks, dropping the click records that trackButtonClick stored
     * for this consultation.
     */
    override fun clearPrescriptionInfo(consultationId: String) {
        mPrescriptionLocalDataSource.clearButtonClicks(consultationId)
    }

    /**
     * get the last button clicked in cache
     */
    override fun getButtonClick(notesKey: String, button: String): ButtonClick {
        // Looks up by both notesKey and button name; what is returned for a missing entry is
        // decided by the local source.
        return mPrescriptionLocalDataSource.getButtonClick(notesKey, button)
    }

    /**
     * Reads a doctor from the local cache by notesKey, while getDoctor goes to the remote source.
     */
    override fun getDoctorById(notesKey: String): Doctor {
        return mPrescriptionLocalDataSource.getDoctor(notesKey)
    }

    /**
     * submit the cached prescription and erx validity to the server
     */
    override fun checkPrescriptionExists(recordId: String, callback: PrescriptionRepository.IPrescriptionRepositoryCallback<Boolean>) {
        // Reads the cached items; an empty cache yields an empty recommendation list, and the
        // submission still goes ahead.
        val prescriptionInfoList = mPrescriptionLocalDataSource.getPrescriptionInfoList(recordId)
        // The category is passed as null here, while getErxValidity always forwards one.
        val erxValidityInfo = mPrescriptionLocalDataSource.getErxValidityInfo(recordId, null)
        val medicalRecommendations: List<MedicalRecommendation> =
            prescriptionInfoList.map {
                // Converts each cached item one to one, keeping list order.
                MedicalRecommendation.fromPrescriptionInfo(it, false)
            }
        // Wraps the cached validity in a one-element list. The unit is uppercased with Locale.ROOT
        // so the result doesn't depend on the device locale, for example "days" becomes "DAYS".
        // iter.takeIf { it } sends true as true and false as null.
        val erxValidity = listOf(
            ErxValidity(
                erxValidityInfo.expireTimeValue,
                erxValidityInfo.expireTimeUnit.uppercase(Locale.ROOT),
                erxValidityInfo.maxRedeemCount,
                erxValidityInfo.erxTemplateEdited,
                erxValidityInfo.erxTemplateId,
                erxValidityInfo.excessMedicineReason,
                erxValidityInfo.iter.takeIf { it }
            )
        )

        // The remote source reports success or failure through callback; this method writes
        // nothing back to the cache.
        mPrescriptionRemoteDataSource.submitPrescription(
            recordId,
            medicalRecommendations,
            erxValidity,
            callback
        )
    }

    /**
     * fetch health assessment recommendation from cache
     */
    override fun getRecommendationByRecord(restKey: String): Recommendation {
        return mPrescriptionLocalDataSource.getHealthAssessmentRecommendation(restKey)
    }

    /**
     * fetch prescription recommendation from cache
     */
    override fun getPrescriptionRecommendation(consultationId: String, shouldConvertToDomain: Boolean): Recommendation {
        return mPrescriptionLocalDataSource.getPrescriptionRecommendation(consultationId, shouldConvertToDomain)
    }

    /**
     * LiveData counterpart of getPrescriptionRecommendation, with the same conversion flag.
     */
    override fun getPrescriptionLiveData(consultationId: String, shouldConvertToDomain: Boolean): MutableLiveData<Recommendation> {
        return mPrescriptionLocalDataSource.getPrescriptionLiveData(consultationId, shouldConvertToDomain)
    }

    override fun resetPrescription(recordId: String) {
        // Forwards recordId to the local clearRecordData; no server call is made.
        mPrescriptionLocalDataSource.clearRecordData(recordId)
    }

    override fun getNotesRecommendation(restKey: String): Recommendation {
        // Local read keyed by restKey.
        return mPrescriptionLocalDataSource.getNotesRecommendation(restKey)
    }

    override fun getRecommendationLiveDataForRecord(notesKey: String): MutableLiveData<Recommendation> {
        // Returns the local health assessment LiveData for notesKey.
        return mPrescriptionLocalDataSource.getHealthAssessmentLiveData(notesKey)
    }

    override fun getRecommendationLiveDataFor(notesKey: String): MutableLiveData<Recommendation> {
        // Returns the local rest letter LiveData for notesKey.
        return mPrescriptionLocalDataSource.getRestLetterLiveData(notesKey)
    }

    override fun clearRecommendationCache(consultationId: String) {
        // Clears the consultation brief that saveAidaDoctorNotes stored.
        mPrescriptionLocalDataSource.clearConsultationBrief(consultationId)
    }

    override fun savePrescriptionRecord(
        recordId: String,
        productKey: String,
        dcConsultationParentCategory: String
    ) {
        // Calls the local removePrescriptionInfo with recordId, productKey and category; nothing
        // is sent remotely.
        mPrescriptionLocalDataSource.removePrescriptionInfo(
            recordId,
            productKey,
            dcConsultationParentCategory
        )
    }

    override fun submitPrescriptionFeedback(
        consultationId: String,
        source: String?,
        sourceid: String?,
        rating: Int?,
        views: Int?,
        callback: PrescriptionRepository.IPrescriptionRepositoryCallback<Boolean>
    ) {
        // Forwards all five values and the callback to the remote updateConsultedPatient,
        // unchanged, with nulls passed through.
        mPrescriptionRemoteDataSource.updateConsultedPatient(
            consultationId,
            source,
            sourceid,
            rating,
            views,
            callback
        )
    }

    override fun setPrescriptionFlag(
        source: String,
        prescription: Boolean,
        callback: PrescriptionRepository.IPrescriptionRepositoryCallback<Boolean>
    ) {
        // Passes source and the boolean to the remote setAiConsent; the callback receives a
        // Boolean outcome.
        mPrescriptionRemoteDataSource.setAiConsent(source, prescription, callback)
    }

    override fun generateTreatmentNotes(
        treatmentAidaGeneratedContentReqBody: TreatmentAidaGeneratedContentReqBody,
        treatmentId: String,
        callback: PrescriptionRepository.IPrescriptionRepositoryCallback<AidaTreatmentNotes>
    ) {
        // Sends the generation body for treatmentId through the remote
        // treatmentRequestAidaGeneratedContent.
        mPrescriptionRemoteDataSource.treatmentRequestAidaGeneratedContent(
            treatmentAidaGeneratedContentReqBody,
            treatmentId,
            callback
        )
    }

    override fun regenerateTreatmentNotes(
        treatmentAidaGeneratedContentWithRequestIdReqBody: TreatmentAidaGeneratedContentWithRequestIdReqBody,
        treatmentId: String,
        callback: PrescriptionRepository.IPrescriptionRepositoryCallback<AidaTreatmentNotes>
    ) {
        // Uses the body type that carries a request ID, passed to the remote
        // getTreatmentAidaGeneratedContent for the same treatmentId.
        mPrescriptionRemoteDataSource.getTreatmentAidaGeneratedContent(
            treatmentAidaGeneratedContentWithRequestIdReqBody,
            treatmentId,
            callback
        )
    }

    override fun getMultiGetMedia(
        groupsMediasMultiGetApiRequest: List<GroupsMediasMultiGetApiRequest>,
        consultationId: String,
        callback: PrescriptionRepository.IPrescriptionRepositoryCallback<List<MultiGetParentData>>
    ) {
        // Sends the group and media request list to the remote source; the callback receives a
        // list of MultiGetParentData.
        mPrescriptionRemoteDataSource.fetchMultiGetDocument(groupsMediasMultiGetApiRequest, consultationId, callback)
    }
    override fun getChatAttachments(
        consultID: String,
        callback: PrescriptionRepository.IPrescriptionRepositoryCallback<ApiChatAttachments>
    ) {
        // Remote fetch through fetchPatientMedia; the callback receives ApiChatAttachments.
        mPrescriptionRemoteDataSource.fetchPatientMedia(consultID, callback)
    }

    override fun getConsultationHistoryGroup(
        consultID: String,
        groupId: String,
        callback: PrescriptionRepository.IPrescriptionRepositoryCallback<ApiConsultationHistoryGroup>
    ){
        // Requests one history group by consultID and groupId from the remote source.
        mPrescriptionRemoteDataSource.getConsultationByGroups(consultID, groupId, callback)
    }

    override fun getAidaDoctorNotes(consultationId: String,callback: PrescriptionRepository.IPrescriptionRepositoryCallback<AidaDoctorNotes>){
        // Asks the remote source for the latest generated content of the consultation.
        mPrescriptionRemoteDataSource.getLatestAidaGeneratedContent(consultationId,callback)
    }

    override fun regenerateAidaDoctorNotes(consultationId: String,requestId: String,callback: PrescriptionRepository.IPrescriptionRepositoryCallback<AidaDoctorNotes>
    ) {
        // Fetches generated content tied to a specific requestId within the consultation.
        mPrescriptionRemoteDataSource.getAidaGenereatedContentWithRequestId(consultationId,requestId,callback)
    }

    override fun generateAidaDoctorNotes(aidaGeneratedContentReqBody: AidaGeneratedContentReqBody,callback: PrescriptionRepository.IPrescriptionRepositoryCallback<AidaDoctorNotes>
    ){
        // Starts a generation request from the given body; the result arrives through callback.
        mPrescriptionRemoteDataSource.requestAidaGeneratedContent(aidaGeneratedContentReqBody,callback)
    }

    override fun checkPrescriptionStatus(consultationId: String,requestId: String,callback: PrescriptionRepository.IPrescriptionRepositoryCallback<Boolean>) {
        // Forwards consultationId and requestId to the remote cancelRequestedAidaContent; the
        // callback receives a Boolean outcome.
        mPrescriptionRemoteDataSource.cancelRequestedAidaContent(consultationId, requestId, callback)
    }

    override fun deletePrescription(recordId: String) {
        // Forwards recordId to the local clearPrescriptionData.
        mPrescriptionLocalDataSource.clearPrescriptionData(recordId)
    }

    override fun saveRestLetter(restKey: String, restLetter: RestLetter) {
        // getRestLetter reads this letter back with the same restKey.
        mPrescriptionLocalDataSource.saveRestLetter(restKey, restLetter)
    }

    override fun getRestLetter(restKey: String): RestLetter {
        return mPrescriptionLocalDataSource.getRestLetter(restKey)
    }

    override fun inviteMedicalPersonnel(
        roomId: String,
        inviteMedicalPersonnelBody: InviteMedicalPersonnelBody,
        callback: PrescriptionRepository.IPrescriptionRepositoryCallback<ConsultationDetailApi>
    ) {
        // Sends the invite body for roomId; the callback receives the ConsultationDetailApi
        // response.
        mPrescriptionRemoteDataSource.invitePersonnel(roomId, inviteMedicalPersonnelBody, callback)
    }

    override fun searchDiagnosisCodes(
        specialityID: String,
        providerId: String,
        callback: PrescriptionRepository.IPrescriptionRepositoryCallback<List<DiagnosisCode>>
    ) {
        // Passes specialityID and providerId to the remote recommended-diagnosis call.
        mPrescriptionRemoteDataSource.getRecommondedDiagnosis(specialityID, providerId, callback)
    }

    override fun searchDiagnosis(
        searchQuery: String,
        providerId: String,
        pageNumber: Int,
        callback: PrescriptionRepository.IPrescriptionRepositoryCallback<DiagnosisSearchResults>
    ) {
        // pageNumber is passed unchanged, so paging is handled by the remote source.
        mPrescriptionRemoteDataSource.getDiagnosisSearchResults(searchQuery,providerId,pageNumber, callback)
    }

    override fun getDiagnosisCodesByIds(
        codes: List<String>,
        callback: PrescriptionRepository.IPrescriptionRepositoryCallback<List<DiagnosisCode>>
    ) {
       // Sends the whole code list in one remote call to getICDCodeDetails.
       mPrescriptionRemoteDataSource.getICDCodeDetails(codes,callback)
    }

    /**
     * deliver cached recommended templates, or fetch them from the server when none are cached
     */
    override fun fetchRecommendedTemplates(
        category: String?,
        consultationid: String,
        callback: PrescriptionRepository.IPrescriptionRepositoryCallback<List<RecommendedTemplate>>
    ) {
        // consultationid is used as the cache key, the same key that saveRecommendedTemplates
        // takes as recordId.
        val recommendedTemplates = getRecommendedTemplates(consultationid)
        // An empty cache sends the request to the remote source, and the return keeps callback
        // from also receiving the empty list. This method does not itself store the fetched list.
        if (recommendedTemplates.isEmpty()) {
            mPrescriptionRemoteDataSource.fetchRecommendedTemplates(category, consultationid, callback)
            return
        }
        // On a cache hit, callback runs synchronously on the caller's thread before this method
        // returns.
        callback.onSuccess(recommendedTemplates)
    }

    /**
     * fetch recommended templates from cache
     */
    fun getRecommendedTemplates(recordId: String): List<RecommendedTemplate> {
        // Public but lacking override, so it is not part of PrescriptionRepository, and callers
        // holding only the interface type cannot reach it.
        return mPrescriptionLocalDataSource.getRecommendedTemplates(recordId)
    }

    override fun fetchValidationPrescriptionDetail(
        recordId: String,
        callback: PrescriptionRepository.IPrescriptionRepositoryCallback<PrescriptionRecord>
    ) {
        // Remote fetch of the validation detail for recordId, delivered through callback.
        mPrescriptionRemoteDataSource.getValidationPrescriptionDetail(recordId, callback)
    }

    companion object {

        /**
         * Stays null until the first getOrCreate call; nothing in this class resets it.
         */
        private var INSTANCE: PrescriptionDataRepository? = null

        /**
         * Provide instance of [PrescriptionDataRepository].
         *
         * @param prescriptionLocalDataSource A reference {@link PrescriptionLocalDataSource}.
         * @param prescriptionRemoteDataSource A reference {@link PrescriptionRemoteDataSource}.
         * @return A {@link PrescriptionDataRepository}
         */
        @JvmStatic
        fun getOrCreate(prescriptionLocalDataSource: PrescriptionLocalDataSource, prescriptionRemoteDataSource: PrescriptionRemoteDataSource): PrescriptionDataRepository {
            // Only the first call constructs the instance. A later call with different data
            // sources still gets the repository wired to the first pair.
            if (INSTANCE == null) {
                INSTANCE = PrescriptionDataRepository(
                    prescriptionLocalDataSource,
                    prescriptionRemoteDataSource,
                )
            }
            // INSTANCE is non-null here because it was either just assigned or set by an earlier
            // call.
            return INSTANCE!!
        }
    }

    /**
     * Sends the patient details the doctor corrected (name, gender, age, weight) for the
     * consultation.
     */
    override fun updateConsultedPatient(
        consultationId: String,
        name: String?,
        gender: String?,
        age: Int?,
        weight: Int?,
        callback: PrescriptionRepository.IPrescriptionRepositoryCallback<Boolean>
    ) {
        // Nullable fields are forwarded as null to the remote source; the callback receives a
        // Boolean outcome.
        mPrescriptionRemoteDataSource.updateConsultedPatient(consultationId, name, gender, age, weight, callback)
    }
}
