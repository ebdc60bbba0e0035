/*
 * Declares the contract for prescription, notes, recommendation and consultation data, with each
 * method keyed by a record, consultation, notes or rest key. The members come in two kinds.
 * Methods that return a value directly all have non-null return types. Methods that take an
 * IPrescriptionRepositoryCallback return Unit and report their result through onSuccess or
 * onFailure instead. Several save methods have a getter that takes the same key parameter, and
 * several getters return MutableLiveData so callers can observe a Recommendation over time. The
 * interface holds no state; any storage behind the save, get and clear methods belongs to an
 * implementation.
 */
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
import com.quadevel.eprescription.network.model.ErxValidity
import com.quadevel.eprescription.network.model.MedicalRecommendation
import com.quadevel.eprescription.presentation.compose.lab.referral.model.network.ConsultationDetailApi
import java.util.Locale

interface PrescriptionRepository {

    /**
     * Every method here that takes a callback uses this one generic type, and each method fixes T
     * through its declared parameter type, so one callback shape serves every result type.
     */
    interface IPrescriptionRepositoryCallback<T> {
        /**
         * response is nullable, so a success does not promise a value; callers must treat
         * onSuccess(null) as a separate outcome from a failure.
         */
        fun onSuccess(response: T?)
        /**
         * error is nullable too, so a failure can arrive without a UCError and handlers should not
         * dereference it unchecked.
         */
        fun onFailure(error: UCError?)
    }

    /**
     * Returns synchronously with a non-null type, so an implementation must return some
     * ErxValidityInfo or throw, even for a recordId it has no data for; saveErxValidity takes the
     * same recordId.
     */
    fun getErxValidity(recordId: String, dcConsultationParentCategory: String, shouldConvertToDomain: Boolean): ErxValidityInfo

    /**
     * requestSource is nullable, so a caller with no source to report may pass null.
     */
    fun fetchPrescriptionRecord(recordId: String, callback: IPrescriptionRepositoryCallback<PrescriptionRecord>, requestSource: String?)

    fun getPrescriptionInfoList(recordId: String): List<PrescriptionInfo>

    fun getPersonnelAvailability(doctorId: String, callback: IPrescriptionRepositoryCallback<ApiPersonnelAvailability>)

    fun saveHealthAssessment(restKey: String, healthAssessment: HealthAssessmentRequest)

    /**
     * Takes the whole list, whereas updatePrescriptionInfo takes a single PrescriptionInfo; both
     * also take the same dcConsultationParentCategory and shouldConvertToDomain arguments as
     * getErxValidity.
     */
    fun savePrescriptionInfo(recordId: String, prescriptionInfoList: List<PrescriptionInfo>, dcConsultationParentCategory: String, shouldConvertToDomain: Boolean)

    fun getHealthAssessment(restKey: String): HealthAssessmentRequest

    fun updatePrescriptionInfo(recordId: String, prescriptionInfo: PrescriptionInfo, dcConsultationParentCategory: String, shouldConvertToDomain: Boolean)

    /**
     * Returning MutableLiveData rather than LiveData means any holder can set or post a
     * Recommendation into it as well as observe it, and the same holds for the other LiveData
     * getters below.
     */
    fun getRecommendationLiveDataByConsult(notesKey: String): MutableLiveData<Recommendation>

    fun getNotesInfo(notesKey: String): NotesInfo

    /**
     * removePrescription, clearPrescriptionCache, clearRecommendation, clearNotes,
     * clearPrescriptionInfo and clearRecommendationCache take a consultationId, while
     * resetPrescription and deletePrescription take a recordId, so callers must pass the key that
     * matches the method.
     */
    fun removePrescription(consultationId: String)

    fun saveRecommendationContent(notesKey: String, recommendationContent: RecommendationContent)

    fun saveRecommendedTemplates(recordId: String, recommendedTemplates: List<RecommendedTemplate>)

    /**
     * This is the synchronous Boolean check, keyed by notesKey; checkPrescriptionExists is the
     * callback-based check, keyed by recordId.
     */
    fun hasPrescription(notesKey: String): Boolean

    fun saveNotesInfo(notesKey: String, notesInfo: NotesInfo)

    fun getGeneratedByAida(notesKey: String): GeneratedByAida

    fun clearPrescriptionCache(consultationId: String)

    /**
     * url is a list, so one call accepts several URLs, yet the result comes back through the
     * callback as a single ApiSignedUrl.
     */
    fun fetchSignedUrl(url: List<String>, consultationId: String, callback: IPrescriptionRepositoryCallback<ApiSignedUrl>)

    fun fetchMultigetDocument(documentIds: List<String>, consultationId: String, callback: IPrescriptionRepositoryCallback<List<MultiGetDocumentData>>)

    fun getRecommendationForUser(restKey: String): Recommendation

    fun createTreatmentNotes(treatmentId: String, createTreatmentNotesRequestBody: CreateTreatmentNotesRequestBody, callback: IPrescriptionRepositoryCallback<Boolean>)

    fun saveAidaContentRequest(notesKey: String, aidaContentRequested: AidaContentRequested)

    fun clearRecommendation(consultationId: String)

    fun saveErxValidity(recordId: String, erxValidityInfo: ErxValidityInfo)

    fun getAidaContentRequested(notesKey: String): AidaContentRequested

    fun clearNotes(consultationId: String)

    fun saveLabTestReferral(labTestReferralKey: String, labTestReferralInfo: LabTestReferralInfo)

    /**
     * These Recommendation getters differ by key. This one takes a consultationId.
     * getRecommendationForUser, getRecommendationByRecord and getNotesRecommendation take a
     * restKey, and the LiveData variants ending in ByConsult, For and ForRecord take a notesKey.
     */
    fun getRecommendation(consultationId: String): Recommendation

    fun getRecommendationLiveData(consultationId: String): MutableLiveData<Recommendation>

    fun getDoctor(callback: IPrescriptionRepositoryCallback<Doctor>)

    fun getMediaAssets(consultID: String, callback: IPrescriptionRepositoryCallback<List<MediaAssetData>>)

    fun trackButtonClick(notesKey: String, buttonClick: ButtonClick)

    /**
     * The callback parameter is named iPrescriptionNetworkCallback here and in
     * getBenefitAdjustment, but its type is the same IPrescriptionRepositoryCallback used
     * everywhere else.
     */
    fun getConsultation(consultationId: String, iPrescriptionNetworkCallback: IPrescriptionRepositoryCallback<Consultation>)

    fun getAidaDoctorNotesInfo(notesKey: String): AidaDoctorNotesInfo

    fun getBenefitAdjustment(consultationId: String, iPrescriptionNetworkCallback: IPrescriptionRepositoryCallback<BenefitAdjustment>)

    fun saveAidaDoctorNotes(notesKey: String, notesInfo: AidaDoctorNotesInfo)

    fun clearPrescriptionInfo(consultationId: String)

    /**
     * The button name narrows the lookup to one named button under notesKey, whereas
     * trackButtonClick takes the ButtonClick value itself.
     */
    fun getButtonClick(notesKey: String, button: String): ButtonClick

    /**
     * Looks the Doctor up by notesKey and returns it synchronously, whereas getDoctor takes no key
     * and answers through a callback.
     */
    fun getDoctorById(notesKey: String): Doctor

    fun checkPrescriptionExists(recordId: String, callback: IPrescriptionRepositoryCallback<Boolean>)

    fun getRecommendationByRecord(restKey: String): Recommendation

    /**
     * isOnlineDisabled defaults to false in the interface. Kotlin lets overriding implementations
     * inherit this default but not redeclare it, so a caller that omits the argument always gets
     * false. getPrescriptionLiveData follows the same rule.
     */
    fun getPrescriptionRecommendation(consultationId: String, isOnlineDisabled: Boolean = false): Recommendation

    fun getPrescriptionLiveData(consultationId: String, isOnlineDisabled: Boolean = false): MutableLiveData<Recommendation>

    fun resetPrescription(recordId: String)

    fun getNotesRecommendation(restKey: String): Recommendation

    fun getRecommendationLiveDataForRecord(notesKey: String): MutableLiveData<Recommendation>

    fun getRecommendationLiveDataFor(notesKey: String): MutableLiveData<Recommendation>

    fun clearRecommendationCache(consultationId: String)

    fun savePrescriptionRecord(recordId: String, productKey: String, dcConsultationParentCategory: String)

    /**
     * Every argument between consultationId and the callback is nullable, so any of source,
     * sourceid, rating or views can be passed as null.
     */
    fun submitPrescriptionFeedback(consultationId: String, source: String?, sourceid: String?, rating: Int?, views: Int?, callback: IPrescriptionRepositoryCallback<Boolean>)

    /**
     * Reports its outcome as a Boolean through the callback, the same pattern used by
     * createTreatmentNotes, checkPrescriptionExists, submitPrescriptionFeedback,
     * checkPrescriptionStatus and updateConsultedPatient.
     */
    fun setPrescriptionFlag(source: String, prescription: Boolean, callback: IPrescriptionRepositoryCallback<Boolean>)

    fun generateTreatmentNotes(treatmentAidaGeneratedContentReqBody: TreatmentAidaGeneratedContentReqBody, treatmentId: String, callback: IPrescriptionRepositoryCallback<AidaTreatmentNotes>)

    /**
     * Differs from generateTreatmentNotes only in the type of the request body; both take a
     * treatmentId and answer with AidaTreatmentNotes.
     */
    fun regenerateTreatmentNotes(treatmentAidaGeneratedContentWithRequestIdReqBody: TreatmentAidaGeneratedContentWithRequestIdReqBody, treatmentId: String, callback: IPrescriptionRepositoryCallback<AidaTreatmentNotes>)

    fun getMultiGetMedia(groupsMediasMultiGetApiRequest: List<GroupsMediasMultiGetApiRequest>, consultationId: String, callback: IPrescriptionRepositoryCallback<List<MultiGetParentData>>)

    fun getChatAttachments(consultID: String, callback: IPrescriptionRepositoryCallback<ApiChatAttachments>)

    fun getConsultationHistoryGroup(consultID: String, groupId: String, callback: IPrescriptionRepositoryCallback<ApiConsultationHistoryGroup>)

    fun getAidaDoctorNotes(consultationId: String, callback: IPrescriptionRepositoryCallback<AidaDoctorNotes>)

    /**
     * Keyed by consultationId and requestId, whereas generateAidaDoctorNotes takes only a request
     * body and getAidaDoctorNotes only a consultationId; all three answer with AidaDoctorNotes.
     */
    fun regenerateAidaDoctorNotes(consultationId: String, requestId: String, callback: IPrescriptionRepositoryCallback<AidaDoctorNotes>)

    fun generateAidaDoctorNotes(aidaGeneratedContentReqBody: AidaGeneratedContentReqBody, callback: IPrescriptionRepositoryCallback<AidaDoctorNotes>)

    fun checkPrescriptionStatus(consultationId: String, requestId: String, callback: IPrescriptionRepositoryCallback<Boolean>)

    fun deletePrescription(recordId: String)

    fun saveRestLetter(restKey: String, restLetter: RestLetter)

    fun getRestLetter(restKey: String): RestLetter

    fun inviteMedicalPersonnel(roomId: String, inviteMedicalPersonnelBody: InviteMedicalPersonnelBody, callback: IPrescriptionRepositoryCallback<ConsultationDetailApi>)

    fun searchDiagnosisCodes(specialityID: String, providerId: String, callback: IPrescriptionRepositoryCallback<List<DiagnosisCode>>)

    /**
     * Takes one pageNumber per call, so a caller pages through results by calling again with
     * another number; getDiagnosisCodesByIds instead looks codes up from a list of ids.
     */
    fun searchDiagnosis(searchQuery: String, providerId: String, pageNumber: Int, callback: IPrescriptionRepositoryCallback<DiagnosisSearchResults>)

    fun getDiagnosisCodesByIds(codes: List<String>, callback: IPrescriptionRepositoryCallback<List<DiagnosisCode>>)

    /**
     * category is nullable, so templates can be requested for a consultation without one;
     * saveRecommendedTemplates takes a list of the same RecommendedTemplate type under a recordId.
     */
    fun fetchRecommendedTemplates(category: String?, consultationid: String, callback: IPrescriptionRepositoryCallback<List<RecommendedTemplate>>)

    fun fetchValidationPrescriptionDetail(recordId: String, callback: IPrescriptionRepositoryCallback<PrescriptionRecord>)

    /**
     * name, gender, age and weight are each nullable, so a caller can pass null for any of them;
     * age and weight are whole numbers.
     */
    fun updateConsultedPatient(consultationId: String, name: String?, gender: String?, age: Int?, weight: Int?, callback: IPrescriptionRepositoryCallback<Boolean>)
}
