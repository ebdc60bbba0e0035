/*
 * Declares the summary screens' data contract as method signatures only, with no state of its own.
 * The recommendation methods are plain functions keyed by consultation id and RecommendationType,
 * so they can be called without a coroutine. Every other call is a suspend function whose failure
 * comes back as a UCError on the left of an Either, with acknowledgeRecommendation as the one
 * exception.
 */
package com.quadevel.doctor.consultation.summary.domain

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import arrow.core.Either
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.data.WeightProgressResponse
import com.quadevel.doctor.consultation.chatprogress.model.MedicalRecordsData
import com.quadevel.doctor.consultation.data.model.network.AidaDocumentDetail
import com.quadevel.doctor.consultation.data.model.network.ApiReviseVerificationResponse
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.data.model.network.ConsultationPaymentStatusApi
import com.quadevel.doctor.consultation.data.model.network.ConsultedPatientRequest
import com.quadevel.doctor.consultation.data.model.network.DeleteMessageRequest
import com.quadevel.doctor.consultation.data.model.network.PaymentRequest
import com.quadevel.doctor.consultation.doctor.ConsultationEvent
import com.quadevel.doctor.consultation.prescriptionvalidation.model.ValidationDocument
import com.quadevel.doctor.consultation.summary.data.remote.model.ErxExplanationRequest
import com.quadevel.doctor.consultation.summary.data.remote.model.ErxExplanationResponse
import com.quadevel.doctor.consultation.waitingscreen.model.AbandonConsultationRequestBody
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.h4ccommons.data.remote.model.SignedUrlResponseApi

/**
 * The consultation summary's data: the recommendations (doctor notes, eRx, rest letter ...) kept
 * per consultation, and the consultation's notes, documents and payments on the backend.
 * SummaryDataRepository is the implementation the app gets (Injection.provideSummaryRepository);
 * it reads the backend through SummaryRemoteDataSource.
 */
interface SummaryRepository {
    /**
     * Synchronous and without an Either, like the other recommendation methods down to
     * clearRecommendation, so no failure is reported back to the caller.
     */
    fun publishRecommendation(consultationId: String, params: RecommendationParams)

    /**
     * The arguments travel in an Android Bundle, so the keys each RecommendationType needs are
     * settled between caller and implementation, not by this signature.
     */
    fun openRecommendation(consultationId: String, type: RecommendationType, bundle: Bundle)

    /**
     * Nullable, so callers must handle a consultation and type for which no recommendation comes
     * back.
     */
    fun getRecommendation(consultationId: String, type: RecommendationType): Recommendation?

    fun getRecommendationLiveData(consultationId: String, type: RecommendationType): MutableLiveData<Recommendation>?

    fun updateRecommendation(consultationId: String, params: RecommendationParams)

    fun clearRecommendation(consultationId: String, type: RecommendationType)

    /**
     * A Right of Unit carries no data; it only tells the caller the call succeeded.
     */
    suspend fun abandonConsultation(consultationId: String, abandonConsultationRequestBody: AbandonConsultationRequestBody): Either<UCError, Unit>

    /**
     * The recommendation type here is a plain String, not the RecommendationType enum the other
     * methods take, so nothing in the type system limits the value.
     */
    suspend fun fetchTreatmentNotes(consultationId: String, recommendationType: String): Either<UCError, ArrayList<TreatmentNotes>>

    suspend fun fetchMedicalRecords(consultationId: String): Either<UCError, ArrayList<MedicalRecordsData>>

    /**
     * Needs the hashed patient id in addition to the consultation id.
     */
    suspend fun fetchCareRoomRecords(consultationId: String, hashedPatientId: String): Either<UCError, WeightProgressResponse>

    /**
     * Right may hold null, so a successful call with no document has to be handled apart from a
     * UCError.
     */
    suspend fun fetchAidaDocumentDetail(consultationId: String): Either<UCError, AidaDocumentDetail?>

    suspend fun requestTakeOver(consultationId: String): Either<UCError, Unit>

    suspend fun reviseRrVerification(consultationId: String): Either<UCError, ApiReviseVerificationResponse>

    /**
     * Reason and the id list are nullable; the Boolean comes back on the Right side.
     */
    suspend fun sendMedApprovalKey(consultationId: String, reason: String?, isMiniConsultation: Boolean, listOfId: List<String>?): Either<UCError, Boolean>

    /**
     * The only suspend call without an Either, so it returns neither a result nor an error.
     */
    suspend fun acknowledgeRecommendation(consultationId: String)

    suspend fun reviseDoctorNotesVerification(consultationId: String): Either<UCError, ApiReviseVerificationResponse>

    suspend fun reviseErxVerification(consultationId: String): Either<UCError, ApiReviseVerificationResponse>

    suspend fun updateConsultedPatient(consultationId: String, body: ConsultedPatientRequest): Either<UCError, Unit>

    suspend fun reviseProductRecommendationVerification(consultationId: String): Either<UCError, ApiReviseVerificationResponse>

    suspend fun getValidationDocuments(consultationId: String): Either<UCError, List<ValidationDocument>>

    suspend fun fetchSignedUrl(consultationId: String, fileName: String): Either<UCError, SignedUrlResponseApi>

    suspend fun conversationPaymentStatus(consultationId: String): Either<UCError, List<ConsultationPaymentStatusApi>>

    /**
     * The recommendation may be null.
     */
    suspend fun sendPvtPracticePaymentRequest(consultationId: String, recommendationType: RecommendationType, recommendation: Recommendation?): Either<UCError, PaymentRequest>

    /**
     * Besides the recommendation, the caller passes whether this is a mini consultation, the
     * consultation detail if known, and whether it is a revision.
     */
    suspend fun sendRecommendation(consultationId: String, recommendationType: RecommendationType, recommendation: Recommendation?, isMiniConsultation: Boolean, consultationDetail: ConsultationDetail?, isRevise: Boolean): Either<UCError, Boolean>

    /**
     * Takes no consultation id, so which consultation is read is left to the implementation;
     * requestReview and fetchAidaDocumentDetailLatest are the same.
     */
    suspend fun fetchConsultationDetail(): Either<UCError, ConsultationDetail>

    suspend fun requestReview(): Either<UCError, Unit>

    /**
     * Not suspend: callers observe the returned LiveData, and because its type is mutable, anyone
     * holding it can also set events.
     */
    fun getConsultationEvents(): MutableLiveData<ConsultationEvent>

    /**
     * Same result shape as fetchAidaDocumentDetail, including a possible null on the Right.
     */
    suspend fun fetchAidaDocumentDetailById(consultationId: String): Either<UCError, AidaDocumentDetail?>

    /**
     * Keyed by conversation id rather than consultation id.
     */
    suspend fun deleteMessage(conversationId: String, deleteMessageRequest: DeleteMessageRequest): Either<UCError, Unit>

    suspend fun fetchAidaDocumentDetailLatest(): Either<UCError, AidaDocumentDetail?>

    /**
     * Takes the disease names as a list and returns the matching codes as a list.
     */
    suspend fun fetchDiagnosisCodes(diseaseNames: List<String>): Either<UCError, List<DiagnosisCode>>

    suspend fun fetchErxExplanation(consultationId: String, request: ErxExplanationRequest): Either<UCError, ErxExplanationResponse>
}
