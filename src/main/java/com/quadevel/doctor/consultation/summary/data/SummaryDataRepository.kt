/*
 * SummaryDataRepository answers every SummaryRepository call by forwarding it to one of four
 * places. Recommendation calls go to a provider that RecommendationProviderFactory picks by
 * recommendation type. Consultation detail, notes, records, Aida documents and diagnosis codes go
 * to DoctorConsultationDetailRepository. Verification revisions, payments, messages and
 * recommendation sending go to the remote data source, and acknowledgement goes to the local one.
 * The companion object holds one shared instance, which stays null until createInstance or
 * setInstance runs.
 */
package com.quadevel.doctor.consultation.summary.data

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
import com.quadevel.doctor.consultation.data.model.network.ICDCodeRequestBody
import com.quadevel.doctor.consultation.data.model.network.PaymentRequest
import com.quadevel.doctor.consultation.detail.domain.DoctorConsultationDetailRepository
import com.quadevel.doctor.consultation.doctor.ConsultationEvent
import com.quadevel.doctor.consultation.prescriptionvalidation.model.ValidationDocument
import com.quadevel.doctor.consultation.recommendation.data.source.RecommendationProviderFactory
import com.quadevel.doctor.consultation.summary.data.remote.SummaryRemoteDataSource
import com.quadevel.doctor.consultation.summary.data.remote.model.ErxExplanationRequest
import com.quadevel.doctor.consultation.summary.data.remote.model.ErxExplanationResponse
import com.quadevel.doctor.consultation.summary.domain.RecommendationParams
import com.quadevel.doctor.consultation.summary.domain.SummaryRepository
import com.quadevel.doctor.consultation.summary.domain.TreatmentNotes
import com.quadevel.doctor.consultation.waitingscreen.model.AbandonConsultationRequestBody
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.interfaces.IRecommendationProvider
import com.quadevel.h4ccommons.data.remote.model.SignedUrlResponseApi
import com.quadevel.madura.tc.summary.data.local.SummaryLocalDataSource

/**
 * Both data sources are typed as SummaryRepository, so this class calls methods of the same name
 * on them. Apart from its three delegates it keeps no state, and each suspend method returns the
 * delegate's Either unchanged, with a Left error passing straight through.
 */
class SummaryDataRepository(private val localDataSource: SummaryRepository, private val remoteDataSource: SummaryRepository, private val doctorConsultationDetailRepository: DoctorConsultationDetailRepository) : SummaryRepository {

    /**
     * The provider is looked up again on each call. If no provider exists for the type, the call
     * does nothing and reports nothing. formGroupSubmissionId is forwarded as it stands, null
     * included, whereas updateRecommendation replaces a null with an empty string.
     */
    override fun publishRecommendation(consultationId: String, recommendationParams: RecommendationParams) {
        val provider = resolveProvider(recommendationParams.type)
        provider?.run {
            composeRecommendation(consultationId,
                    recommendationParams.primaryDiagnosisCode,
                    recommendationParams.miniConsultation,
                    recommendationParams.formGroupSubmissionId,
                    recommendationParams.primaryDiagnosisName,
                    recommendationParams.dcCategoryDetail,
                    recommendationParams.dcTreatmentDetails, recommendationParams.treatmentBenefits)
        }
    }

    /**
     * The caller's bundle goes unchanged to the provider's displayRecommendation. The call is a
     * no-op when the type has no provider.
     */
    override fun openRecommendation(consultationId: String, type: RecommendationType, bundle: Bundle) {
        val provider = resolveProvider(type)
        provider?.run {
            displayRecommendation(consultationId, bundle)
        }
    }

    /**
     * The result is null both when no provider exists for the type and when the provider itself
     * returns null, so a caller cannot tell these two cases apart.
     */
    override fun getRecommendation(consultationId: String, type: RecommendationType): Recommendation? {
        val provider = resolveProvider(type)
        return provider?.fetchRecommendation(consultationId)
    }

    /**
     * The provider supplies the LiveData object, and a null result means no provider was found or
     * the provider had none to give.
     */
    override fun getRecommendationLiveData(consultationId: String, type: RecommendationType): MutableLiveData<Recommendation>? {
        val provider = resolveProvider(type)
        return provider?.observeRecommendation(consultationId)
    }

    override fun updateRecommendation(consultationId: String, recommendationParams: RecommendationParams) {
        val provider = resolveProvider(recommendationParams.type)
        // saveRecommendation gets a non-null id. For example, params with formGroupSubmissionId =
        // null reach the provider as an empty string.
        val formGroupId = recommendationParams.formGroupSubmissionId ?: ""
        provider?.run {
            saveRecommendation(consultationId, recommendationParams.primaryDiagnosisCode,
                    recommendationParams.miniConsultation,
                    formGroupId,
                    recommendationParams.primaryDiagnosisName,
                    recommendationParams.dcCategoryDetail,
                    recommendationParams.dcTreatmentDetails,
                    recommendationParams.treatmentBenefits)
        }
    }

    /**
     * Removal is skipped silently when no provider is registered for the type.
     */
    override fun clearRecommendation(consultationId: String, type: RecommendationType) {
        val provider = resolveProvider(type)
        provider?.run {
            removeRecommendation(consultationId)
        }
    }

    /**
     * This and the next four methods hand their arguments straight to the consultation detail
     * repository and add no mapping of their own.
     */
    override suspend fun abandonConsultation(consultationId: String, request: AbandonConsultationRequestBody): Either<UCError, Unit> = doctorConsultationDetailRepository.abandonConsultation(consultationId, request)

    override suspend fun fetchTreatmentNotes(doctorId: String, patientId: String): Either<UCError, ArrayList<TreatmentNotes>> = doctorConsultationDetailRepository.getTreatmentNotes(doctorId, patientId)

    override suspend fun fetchMedicalRecords(patientId: String): Either<UCError, ArrayList<MedicalRecordsData>> = doctorConsultationDetailRepository.getMedicalRecords(patientId)

    /**
     * The data comes from getWeightProgress with the same doctor and patient ids, so the result is
     * a WeightProgressResponse.
     */
    override suspend fun fetchCareRoomRecords(doctorId: String, patientId: String): Either<UCError, WeightProgressResponse> = doctorConsultationDetailRepository.getWeightProgress(doctorId, patientId)

    override suspend fun fetchAidaDocumentDetail(id: String): Either<UCError, AidaDocumentDetail?> = doctorConsultationDetailRepository.getAidaDocument(id)

    /**
     * This and the following verification, payment and document calls are passed through to the
     * remote data source only, with no local caching or fallback.
     */
    override suspend fun requestTakeOver(consultationId: String): Either<UCError, Unit> = remoteDataSource.requestTakeOver(consultationId)

    override suspend fun reviseRrVerification(consultationId: String): Either<UCError, ApiReviseVerificationResponse> =
            remoteDataSource.reviseRrVerification(consultationId)

    /**
     * A null summary or structuredSummary is passed on as it is. createRevision is forwarded
     * unchanged for the remote source to interpret.
     */
    override suspend fun sendMedApprovalKey(consultationId: String, summary: String?, createRevision: Boolean, structuredSummary: List<String>?): Either<UCError, Boolean> =
            remoteDataSource.sendMedApprovalKey(consultationId, summary, createRevision, structuredSummary)

    /**
     * This is the only method served by the local data source, and its return type is inferred
     * from that source's method.
     */
    override suspend fun acknowledgeRecommendation(consultationId: String) = localDataSource.acknowledgeRecommendation(consultationId)

    override suspend fun reviseDoctorNotesVerification(consultationId: String): Either<UCError, ApiReviseVerificationResponse> {
        return remoteDataSource.reviseDoctorNotesVerification(consultationId)
    }

    override suspend fun reviseErxVerification(consultationId: String): Either<UCError, ApiReviseVerificationResponse> {
        return remoteDataSource.reviseErxVerification(consultationId)
    }

    override suspend fun updateConsultedPatient(consultationId: String, document: ConsultedPatientRequest): Either<UCError, Unit> {
        return remoteDataSource.updateConsultedPatient(consultationId, document)
    }

    override suspend fun reviseProductRecommendationVerification(consultationId: String): Either<UCError, ApiReviseVerificationResponse> = remoteDataSource.reviseProductRecommendationVerification(consultationId)

    override suspend fun getValidationDocuments(consultationId: String): Either<UCError, List<ValidationDocument>> = remoteDataSource.getValidationDocuments(consultationId)

    override suspend fun fetchSignedUrl(consultationId: String, fileKey: String): Either<UCError, SignedUrlResponseApi> = remoteDataSource.fetchSignedUrl(consultationId, fileKey)

    override suspend fun conversationPaymentStatus(consultationId: String): Either<UCError, List<ConsultationPaymentStatusApi>> = remoteDataSource.conversationPaymentStatus(consultationId)

    override suspend fun sendPvtPracticePaymentRequest(consultationId: String, recommendationType: RecommendationType, recommendation: Recommendation?): Either<UCError, PaymentRequest> =
            remoteDataSource.sendPvtPracticePaymentRequest(consultationId, recommendationType, recommendation)

    /**
     * All six arguments reach the remote source unchanged, including a null recommendation or
     * consultation detail.
     */
    override suspend fun sendRecommendation(consultationId: String, type: RecommendationType, data: Recommendation?, isDraft: Boolean, consultationDetail: ConsultationDetail?, createRevision: Boolean): Either<UCError, Boolean> =
            remoteDataSource.sendRecommendation(consultationId, type, data, isDraft, consultationDetail, createRevision)

    /**
     * No consultation id is passed, so which consultation is fetched depends on the state held by
     * the consultation detail repository.
     */
    override suspend fun fetchConsultationDetail(): Either<UCError, ConsultationDetail> = doctorConsultationDetailRepository.getConsultationDetail()

    /**
     * A review request is carried out by calling resetSession on the consultation detail
     * repository.
     */
    override suspend fun requestReview(): Either<UCError, Unit> {
        return doctorConsultationDetailRepository.resetSession()
    }

    /**
     * The delegate's own LiveData is returned rather than a copy, so observers here see the same
     * events as observers of that repository.
     */
    override fun getConsultationEvents(): MutableLiveData<ConsultationEvent> = doctorConsultationDetailRepository.getConsultationEventLiveData()

    /**
     * The lookup is by consultation id through getAidaSummary, while fetchAidaDocumentDetail looks
     * up a document id through getAidaDocument.
     */
    override suspend fun fetchAidaDocumentDetailById(consultationId: String): Either<UCError, AidaDocumentDetail?> = doctorConsultationDetailRepository.getAidaSummary(consultationId)

    override suspend fun deleteMessage(consultationId: String, deleteMessageRequest: DeleteMessageRequest): Either<UCError, Unit> =
            remoteDataSource.deleteMessage(consultationId, deleteMessageRequest)

    override suspend fun fetchAidaDocumentDetailLatest(): Either<UCError, AidaDocumentDetail?> {
        return doctorConsultationDetailRepository.getLatestAidaDocument()
    }

    override suspend fun fetchDiagnosisCodes(diagnosisCodeRequest: List<String>): Either<UCError, List<DiagnosisCode>> {
        // The code list is wrapped in an ICDCodeRequestBody before the search. An empty list is
        // forwarded without a check.
        return doctorConsultationDetailRepository.searchDiagnosisCodes(ICDCodeRequestBody(diagnosisCodeRequest))
    }

    /**
     * Nothing is cached, so each recommendation method uses whatever provider the factory returns
     * at the time of the call.
     */
    private fun resolveProvider(type: RecommendationType): IRecommendationProvider? = RecommendationProviderFactory.getProviderByType(type)

    override suspend fun fetchErxExplanation(consultationId: String, request: ErxExplanationRequest): Either<UCError, ErxExplanationResponse> {
        return remoteDataSource.fetchErxExplanation(consultationId, request)
    }

    /**
     * The companion object gives callers without injection one process-wide repository.
     */
    companion object {
        /**
         * Volatile makes a write from setInstance visible to threads that later read it through
         * getInstance. There is no lock, so concurrent setters simply overwrite one another.
         */
        @Volatile
        private var instance: SummaryDataRepository? = null

        /**
         * This returns null until createInstance or setInstance has run at least once.
         */
        fun getInstance(): SummaryDataRepository? = instance
        fun setInstance(summaryDataRepository: SummaryDataRepository) {
            instance = summaryDataRepository
        }

        /**
         * Each call builds a new repository and replaces any existing one. The local and remote
         * sources become its SummaryRepository delegates.
         */
        fun createInstance(localDataSource: SummaryLocalDataSource, remoteDataSource: SummaryRemoteDataSource, doctorConsultationDetailRepository: DoctorConsultationDetailRepository): SummaryDataRepository {
            setInstance(SummaryDataRepository(localDataSource, remoteDataSource, doctorConsultationDetailRepository))
            return getInstance()!!
        }
    }
}
