package com.quadevel.madura.tc.summary.data.local

import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import arrow.core.Either

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.data.WeightProgressResponse
import com.quadevel.doctor.consultation.DoctorConsultationConfig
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
import com.quadevel.doctor.consultation.summary.domain.RecommendationParams
import com.quadevel.doctor.consultation.summary.domain.SummaryRepository
import com.quadevel.doctor.consultation.summary.domain.TreatmentNotes
import com.quadevel.doctor.consultation.waitingscreen.model.AbandonConsultationRequestBody
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.presentation.compose.lab.referral.room.LabReferralDao
import com.quadevel.h4ccommons.data.remote.model.SignedUrlResponseApi

import java.util.ArrayList

class SummaryLocalDataSource @JvmOverloads constructor(
    private var labReferralDao: LabReferralDao = Injection.provideLabReferralDao(
        DoctorConsultationConfig.requireInstance().applicationContext,
    ),
) : SummaryRepository {
    /**
     * Ignores patientId and startDate. Every call returns a new Left wrapping a default UCError,
     * so callers always take their error branch.
     */
    override suspend fun fetchCareRoomRecords(
        patientId: String,
        startDate: String,
    ): Either<UCError, WeightProgressResponse> {
        return Either.Left(UCError())
    }

    /**
     * Always returns null, whatever the consultationId or type, so callers must handle a missing
     * recommendation.
     */
    override fun getRecommendation(
        consultationId: String,
        type: RecommendationType,
    ): Recommendation? {
        return null
    }

    override fun getRecommendationLiveData(
        consultationId: String,
        type: RecommendationType,
    ): MutableLiveData<Recommendation> {
        throw NotImplementedError()
    }

    /**
     * This method, updateRecommendation and clearRecommendation all have empty bodies. Nothing is
     * stored, so a later getRecommendation still returns null.
     */
    override fun publishRecommendation(
        consultationId: String,
        params: RecommendationParams,
    ) {
    }

    override fun updateRecommendation(
        consultationId: String,
        params: RecommendationParams,
    ) {
    }

    override fun clearRecommendation(
        consultationId: String,
        type: RecommendationType,
    ) {
    }

    /**
     * Throws as soon as it is called, and the bundle is never read.
     */
    override fun openRecommendation(
        consultationId: String,
        type: RecommendationType,
        bundle: Bundle,
    ) {
        TODO("displayRecommendation to be implemented")
    }

    override fun getConsultationEvents(): MutableLiveData<ConsultationEvent> =
        TODO("getConsultationStatus not implemented")

    override suspend fun fetchTreatmentNotes(
        consultationId: String,
        key: String,
    ): Either<UCError, ArrayList<TreatmentNotes>> {
        TODO(NOT_YET_IMPLEMENTED)
    }

    override suspend fun fetchSignedUrl(
        consultationId: String,
        fileName: String,
    ): Either<UCError, SignedUrlResponseApi> {
        TODO("fetchSignedUrl nothing to implement")
    }

    override suspend fun fetchAidaDocumentDetailById(consultationId: String): Either<UCError, AidaDocumentDetail> {
        TODO(NOT_YET_IMPLEMENTED)
    }

    override suspend fun getValidationDocuments(consultationId: String): Either<UCError, List<ValidationDocument>> {
        TODO("getValidationDocuments nothing to implement")
    }

    override suspend fun requestTakeOver(consultationId: String): Either<UCError, Unit> {
        TODO(NOT_YET_IMPLEMENTED)
    }

    override suspend fun updateConsultedPatient(
        consultationId: String,
        request: ConsultedPatientRequest,
    ): Either<UCError, Unit> {
        TODO(NOT_YET_IMPLEMENTED)
    }

    override suspend fun fetchMedicalRecords(consultationId: String): Either<UCError, ArrayList<MedicalRecordsData>> {
        TODO(NOT_YET_IMPLEMENTED)
    }

    override suspend fun abandonConsultation(
        consultationId: String,
        body: AbandonConsultationRequestBody,
    ): Either<UCError, Unit> {
        TODO(NOT_YET_IMPLEMENTED)
    }

    override suspend fun conversationPaymentStatus(consultationId: String): Either<UCError, List<ConsultationPaymentStatusApi>> {
        TODO(NOT_YET_IMPLEMENTED)
    }

    override suspend fun fetchErxExplanation(
        consultationId: String,
        request: ErxExplanationRequest,
    ): Either<UCError, ErxExplanationResponse> {
        TODO(NOT_YET_IMPLEMENTED)
    }

    override suspend fun fetchAidaDocumentDetail(documentId: String): Either<UCError, AidaDocumentDetail> {
        TODO(NOT_YET_IMPLEMENTED)
    }

    /**
     * Throws before any argument is read, so a null content or medicationsList makes no
     * difference.
     */
    override suspend fun sendMedApprovalKey(
        consultationId: String,
        content: String?,
        hasFile: Boolean,
        medicationsList: List<String>?,
    ): Either<UCError, Boolean> {
        TODO("sendMedApprovalKey nothing to implemented")
    }

    /**
     * None of the six arguments is used, and neither saveDraft nor shouldOpenSummary changes the
     * outcome, which is always a throw.
     */
    override suspend fun sendRecommendation(
        consultationId: String,
        type: RecommendationType,
        recommendation: Recommendation?,
        shouldOpenSummary: Boolean,
        consultationDetail: ConsultationDetail?,
        saveDraft: Boolean,
    ): Either<UCError, Boolean> {
        TODO("sendRecommendation nothing to implemented")
    }

    override suspend fun sendPvtPracticePaymentRequest(
        consultationId: String,
        type: RecommendationType,
        recommendation: Recommendation?,
    ): Either<UCError, PaymentRequest> {
        TODO("sendPvtPracticePaymentRequest nothing to implemented")
    }

    override suspend fun deleteMessage(
        consultationId: String,
        request: DeleteMessageRequest,
    ): Either<UCError, Unit> {
        TODO(NOT_YET_IMPLEMENTED)
    }

    override suspend fun fetchConsultationDetail(): Either<UCError, ConsultationDetail> {
        TODO("getConsultationDetailNew nothing to implemented")
    }

    override suspend fun reviseDoctorNotesVerification(consultationId: String): Either<UCError, ApiReviseVerificationResponse> {
        TODO(NOT_YET_IMPLEMENTED)
    }

    override suspend fun reviseRrVerification(consultationId: String): Either<UCError, ApiReviseVerificationResponse> {
        TODO(NOT_YET_IMPLEMENTED)
    }

    /**
     * Suspends on the DAO's referral count for consultationId and discards the returned value. Any
     * exception from the DAO propagates to the caller.
     */
    override suspend fun acknowledgeRecommendation(consultationId: String) {
        labReferralDao.countReferrals(consultationId)
    }

    override suspend fun reviseProductRecommendationVerification(consultationId: String): Either<UCError, ApiReviseVerificationResponse> {
        TODO(NOT_YET_IMPLEMENTED)
    }

    override suspend fun requestReview(): Either<UCError, Unit> {
        TODO(NOT_YET_IMPLEMENTED)
    }

    override suspend fun reviseErxVerification(consultationId: String): Either<UCError, ApiReviseVerificationResponse> {
        TODO(NOT_YET_IMPLEMENTED)
    }

    override suspend fun fetchAidaDocumentDetailLatest(): Either<UCError, AidaDocumentDetail> {
        TODO(NOT_YET_IMPLEMENTED)
    }

    override suspend fun fetchDiagnosisCodes(codes: List<String>): Either<UCError, List<DiagnosisCode>> {
        TODO("getICDCodeDetails nothing to implemented")
    }

    companion object {
        /**
         * Volatile makes a write to INSTANCE by one thread visible to others reading it outside
         * the lock.
         */
        @Volatile
        private var INSTANCE: SummaryLocalDataSource? = null

        private const val NOT_YET_IMPLEMENTED = "Not yet implemented"

        // Double-checked lazy singleton.
        fun getOrCreateInstance(): SummaryLocalDataSource =
            INSTANCE ?: synchronized(this) {
                // The second null check inside the lock stops duplicates. For example, threads A
                // and B both see null, A enters first, creates the object and stores it, and then
                // B enters, finds it set and returns A's object.
                INSTANCE ?: SummaryLocalDataSource().also { INSTANCE = it }
            }
    }
}
