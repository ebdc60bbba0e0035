/*
 * Declares the Retrofit contract for the doctor consultation backend and a lazily built,
 * process-wide instance of it. createApi turns an OkHttpClient into an APIService that converts
 * JSON bodies with Gson using snake_case field naming, against the base URL read from
 * DoctorConsultationConfig. The apiService getter builds that instance once under a lock and keeps
 * it in cachedService until something clears the field. Endpoints come in two styles: a method
 * returning Call sends nothing until the caller executes or enqueues it, while a suspend method
 * runs when it is awaited inside a coroutine. Many endpoints share one URL and differ only in
 * request body type or HTTP verb, as the note submissions on the consultation notes path do.
 */
package com.quadevel.doctor.consultation.doctor

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.quadevel.androidcommons.data.WeightProgressResponse
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.chat.ui.model.AidaFeedbackReq
import com.quadevel.doctor.consultation.chat.ui.model.AirbenderMessageRequest
import com.quadevel.doctor.consultation.chat.ui.model.AirbenderSuccessResponse
import com.quadevel.doctor.consultation.chatprogress.model.MedicalRecordsData
import com.quadevel.doctor.consultation.data.model.network.AgoraRoom
import com.quadevel.doctor.consultation.data.model.network.AidaDocumentDetail
import com.quadevel.doctor.consultation.data.model.network.ApiReviseVerificationResponse
import com.quadevel.doctor.consultation.data.model.network.ChatIdentityRequest
import com.quadevel.doctor.consultation.data.model.network.ChatIdentityResponse
import com.quadevel.doctor.consultation.data.model.network.ConsultationCloseRequest
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.data.model.network.ConsultationPaymentStatusListApi
import com.quadevel.doctor.consultation.data.model.network.ConsultedPatientRequest
import com.quadevel.doctor.consultation.data.model.network.DeleteMessageRequest
import com.quadevel.doctor.consultation.data.model.network.ICDCodeRequestBody
import com.quadevel.doctor.consultation.data.model.network.MedicineApprovalKeyReqBody
import com.quadevel.doctor.consultation.data.model.network.PaymentRequest
import com.quadevel.doctor.consultation.data.model.network.RoomResponse
import com.quadevel.doctor.consultation.network.DoctorConsultationBaseService
import com.quadevel.doctor.consultation.prescriptionvalidation.model.ValidationDocument
import com.quadevel.doctor.consultation.prescriptionvalidation.model.ValidationSummaryApiResponse
import com.quadevel.doctor.consultation.rekognition.RecognistionUrlObject
import com.quadevel.doctor.consultation.rekognition.ResultItem
import com.quadevel.doctor.consultation.summary.data.remote.model.ErxExplanationRequest
import com.quadevel.doctor.consultation.summary.data.remote.model.ErxExplanationResponse
import com.quadevel.doctor.consultation.summary.domain.TreatmentNotes
import com.quadevel.doctor.consultation.summary.model.PossibleDiagnosisRequestBody
import com.quadevel.doctor.consultation.waitingscreen.model.AbandonConsultationRequestBody
import com.quadevel.doctor.consultation.waitingscreen.model.RejectReasonBody
import com.quadevel.eprescription.consulthistory.data.model.ApiConsultationHistoryGroup
import com.quadevel.eprescription.consulthistory.data.model.ApiSignedUrlItem
import com.quadevel.eprescription.consulthistory.data.model.GroupingSignedUrlApiRequest
import com.quadevel.eprescription.consulthistory.data.model.GroupsMediasMultiGetApiRequest
import com.quadevel.eprescription.data.source.remote.AidaGeneratedContentReqBody
import com.quadevel.eprescription.data.source.remote.ApiPersonnelAvailability
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.data.source.remote.DiagnosisSearchResults
import com.quadevel.eprescription.data.source.remote.DoctorApi
import com.quadevel.eprescription.data.source.remote.PvtPatientStatusApi
import com.quadevel.eprescription.data.source.remote.RecommendedTemplate
import com.quadevel.eprescription.data.source.remote.SpecialityResultApi
import com.quadevel.eprescription.data.source.remote.SubmitDoctorNotesReqBody
import com.quadevel.eprescription.data.source.remote.SubmitDoctorReferralReqBody
import com.quadevel.eprescription.data.source.remote.SubmitFollowUpRequestBody
import com.quadevel.eprescription.data.source.remote.SubmitLabTestReferralReqBody
import com.quadevel.eprescription.data.source.remote.SubmitPrescriptionReqBody
import com.quadevel.eprescription.data.source.remote.SubmitPrescriptionReviseReqBody
import com.quadevel.eprescription.data.source.remote.SubmitProductRecommendationReqBody
import com.quadevel.eprescription.data.source.remote.SubmitProductRecommendationReviseReqBody
import com.quadevel.eprescription.data.source.remote.SubmitPvtPracticeConsultationFeeReqBody
import com.quadevel.eprescription.data.source.remote.SubmitRestRecommendationReqBody
import com.quadevel.eprescription.data.source.remote.SubmitRevisedDoctorNotesReqBody
import com.quadevel.eprescription.data.source.remote.SubmitRevisedRestRecommendationReqBody
import com.quadevel.eprescription.data.source.remote.SubmitTestRecommendationReqBody
import com.quadevel.eprescription.data.source.remote.TestMedicalProcedureApi
import com.quadevel.eprescription.data.source.remote.TreatmentAidaGeneratedContentReqBody
import com.quadevel.eprescription.data.source.remote.TreatmentAidaGeneratedContentWithRequestIdReqBody
import com.quadevel.eprescription.data.source.remote.model.ApiChatAttachments
import com.quadevel.eprescription.data.source.remote.model.MediaAssetData
import com.quadevel.eprescription.data.source.remote.model.MultiGetDocumentData
import com.quadevel.eprescription.data.source.remote.model.MultiGetParentData
import com.quadevel.eprescription.domain.model.CreateTreatmentNotesRequestBody
import com.quadevel.eprescription.domain.model.InviteMedicalPersonnelBody
import com.quadevel.eprescription.network.model.AidaDoctorNotes
import com.quadevel.eprescription.network.model.AidaTreatmentNotes
import com.quadevel.eprescription.presentation.compose.lab.referral.model.network.ConsultationDetailApi
import com.quadevel.h4ccommons.data.remote.model.SignedUrlRequestApi
import com.quadevel.h4ccommons.data.remote.model.SignedUrlResponseApi

import okhttp3.OkHttpClient

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Singleton that owns the single cached APIService; the generic argument ties
 * DoctorConsultationBaseService to this interface type.
 */
object DoctorConsultationService :
    DoctorConsultationBaseService<DoctorConsultationService.APIService>() {
    /**
     * Builds a new Gson and Retrofit on every call, so repeated calls return separate APIService
     * objects; only the apiService getter keeps one. Retrofit parses each method's annotations the
     * first time that method is invoked, so a malformed annotation fails at that first call, not
     * here.
     */
    override fun createApi(okHttpClient: OkHttpClient): APIService {
        // LOWER_CASE_WITH_UNDERSCORES maps property names to snake_case JSON keys in both
        // directions, e.g. a property consultationId is written and read as consultation_id,
        // unless a model overrides the key with @SerializedName.
        val gson: Gson =
            GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create()
        // Every relative path below starts with a slash, which Retrofit resolves against the host
        // of the base URL and not its path: with a base URL ending in /api/, the path /v1/profile/
        // drops the api segment. Retrofit also rejects a base URL whose path does not end in a
        // slash.
        return Retrofit.Builder().baseUrl(getBaseUrl())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(okHttpClient).build()
            .create(APIService::class.java)
    }

    /**
     * Read only while an APIService is being built, so a later change in DoctorConsultationConfig
     * does not reach an already cached instance until cachedService is cleared.
     */
    override fun getBaseUrl(): String {
        return DoctorConsultationConfig.requireInstance().baseUrl
    }

    /**
     * Public static field for Java callers, marked volatile so that an instance assigned inside
     * the lock is seen fully built by threads that read it without the lock. Writing null here
     * makes the next apiService access build a fresh instance.
     */
    @JvmField
    @Volatile
    var cachedService: APIService? = null

    @JvmStatic
    val apiService: APIService
        get() {
            cachedService?.let { return it }
            // Locks on the object itself, so any other code synchronizing on
            // DoctorConsultationService contends for the same monitor.
            synchronized(this) {
                // The field is read once into the result, so a concurrent reset cannot yield null.
                return cachedService ?: createApi().also { cachedService = it }
            }
        }

    interface APIService {
        @GET("/v2/profile/")
        @Headers("Content-Type: application/json")
        fun getDoctorProfile(): Call<DoctorApi>

        /**
         * Paged with per_page and page_number, while the search endpoints below use page_no, so
         * each query name must match its endpoint.
         */
        @GET("/v2/specialities")
        @Headers("Content-Type: application/json")
        fun getSpecialities(
            @Query(value = "per_page") perPage: Int,
            @Query(value = "page_number") pageNumber: Int,
        ): Call<SpecialityResultApi>

        /**
         * doctorSpeciality fills the path segment; a null providerId leaves provider_id out
         * entirely, e.g. ("x", null, 20, 1) requests .../specialities/x?per_page=20&page_number=1.
         */
        @GET("/v1/diagnosis-libraries/diagnosis-codes/specialities/{doctor_speciality}")
        @Headers("Content-Type: application/json")
        fun getDiagnosisCodesBySpeciality(
            @Path("doctor_speciality") doctorSpeciality: String,
            @Query(value = "provider_id") providerId: String?,
            @Query(value = "per_page") perPage: Int,
            @Query(value = "page_number") pageNumber: Int,
        ): Call<List<DiagnosisCode>>

        /**
         * searchQuery is URL-encoded by Retrofit, so spaces and symbols are escaped rather than
         * splitting the query string.
         */
        @GET("/v1/diagnosis-libraries/diagnosis-codes/search")
        @Headers("Content-Type: application/json")
        fun searchDiagnosisCodes(
            @Query(value = "search_query") searchQuery: String,
            @Query(value = "provider_id") providerId: String?,
            @Query(value = "per_page") perPage: Int,
            @Query(value = "page_no") pageNo: Int,
        ): Call<DiagnosisSearchResults>

        /**
         * Batch lookup sent with PUT so the requested codes travel in a JSON body; this Call form
         * suits callers that execute or enqueue.
         */
        @PUT("/v1/diagnosis-libraries/diagnosis-codes/multi-get")
        @Headers("Content-Type: application/json")
        fun getDiagnosisCodes(
            @Body diagnosisCodeRequest: ICDCodeRequestBody,
        ): Call<List<DiagnosisCode>>

        /**
         * Same request as getDiagnosisCodes for coroutine callers; it is sent when awaited, and a
         * non-2xx status surfaces as an exception.
         */
        @PUT("/v1/diagnosis-libraries/diagnosis-codes/multi-get")
        @Headers("Content-Type: application/json")
        suspend fun fetchDiagnosisCodes(
            @Body diagnosisCodeRequest: ICDCodeRequestBody,
        ): List<DiagnosisCode>?

        @GET("/v1/medical-procedures")
        @Headers("Content-Type: application/json")
        fun searchMedicalProcedures(
            @Query(value = "search_text") searchText: String,
            @Query(value = "per_page") perPage: Int,
            @Query(value = "page_no") pageNo: Int,
        ): Call<TestMedicalProcedureApi>

        /**
         * Returns the assessment group's media as a flat list of MediaAssetData.
         */
        @GET("/v1/consultations/{consultation_id}/groups/assessment-media")
        @Headers("Content-Type: application/json")
        fun getAssessmentMedia(
            @Path(value = "consultation_id") consultationId: String,
        ): Call<List<MediaAssetData>>

        /**
         * The fixed page_no=1 in the template is sent as a static query, so this always asks for
         * the first page; consultationId and type are bound to their placeholders by name, not by
         * parameter order.
         */
        @GET("/v1/treatment/health_logs/{type}/consultation/{consultationId}?page_no=1")
        @Headers("Content-Type: application/json")
        suspend fun getHealthLogs(
            @Path(value = "consultationId") consultationId: String,
            @Path("type") type: String,
        ): WeightProgressResponse

        /**
         * Single signed-URL request for coroutine callers, next to the batch Call form
         * getSignedUrls.
         */
        @Headers("Content-Type: application/json")
        @PUT("/v2/files/signed-url")
        suspend fun getSignedUrl(
            @Body signedUrlRequestApi: SignedUrlRequestApi,
        ): SignedUrlResponseApi

        /**
         * Batch form: takes a list of GroupingSignedUrlApiRequest and yields an ArrayList of
         * ApiSignedUrlItem when the Call runs.
         */
        @Headers("Content-Type: application/json")
        @PUT("/v2/files/signed-urls")
        fun getSignedUrls(
            @Body signedUrlRequestApi: List<GroupingSignedUrlApiRequest>,
        ): Call<ArrayList<ApiSignedUrlItem>>

        // notes
        @GET("/v1/treatment/{treatment_id}/consultation/{consultation_id}/notes")
        @Headers("Content-Type: application/json")
        suspend fun getTreatmentConsultationNotes(
            @Path(value = "treatment_id") treatmentId: String,
            @Path(value = "consultation_id") consultationId: String,
        ): ArrayList<TreatmentNotes>

        /**
         * The Boolean is the parsed response body, so the caller learns it only by executing or
         * enqueuing the Call and reading body().
         */
        @Headers("Content-Type: application/json")
        @POST("/v1/treatment/{treatment_id}/notes")
        fun createTreatmentNotes(
            @Path(value = "treatment_id") treatmentId: String,
            @Body createTreatmentNotesRequestBody: CreateTreatmentNotesRequestBody,
        ): Call<Boolean>

        /**
         * Posts an AirbenderMessageRequest to the co-pilot endpoint and returns the parsed
         * AirbenderSuccessResponse; a failing status throws instead of returning.
         */
        @Headers("Content-Type: application/json")
        @POST("/v1/consultations/ai-request/aida-co-pilot")
        suspend fun requestAidaCoPilot(
            @Body aidaCopilotReqBody: AirbenderMessageRequest,
        ): AirbenderSuccessResponse

        /**
         * Declared without a return type, so the response body is discarded and only an exception
         * signals failure.
         */
        @Headers("Content-Type: application/json")
        @PUT("/v1/consultations/{consultationId}/consulted-patient")
        suspend fun updateConsultedPatient(
            @Path("consultationId") consultationId: String,
            @Body consultedPatientReq: ConsultedPatientRequest,
        )

        /**
         * The DeleteMessageRequest body describes the deletion; as with updateConsultedPatient,
         * success is just the absence of an exception.
         */
        @Headers("Content-Type: application/json")
        @PUT("/v1/consultations/{consultationId}/delete_messages")
        suspend fun deleteMessages(
            @Path("consultationId") consultationId: String,
            @Body deleteMessageRequest: DeleteMessageRequest,
        )

        /**
         * Response<Unit> means a non-2xx status does not throw, so the caller must check
         * isSuccessful. The submit*Note methods below POST to this same path with different body
         * types, so the serialized body is the only thing that tells them apart.
         */
        @Headers("Content-Type: application/json")
        @POST("/v1/consultations/{consultationId}/notes")
        suspend fun submitDoctorNotes(
            @Path(value = "consultationId") consultationId: String,
            @Body submitDoctorNotesReqBody: SubmitDoctorNotesReqBody,
        ): Response<Unit>

        @PUT("/v1/consultations/{consultationId}/notes")
        suspend fun reviseDoctorNotes(
            @Path(value = "consultationId") consultationId: String,
            @Body submitRevisedDoctorNotesReqBody: SubmitRevisedDoctorNotesReqBody,
        ): Response<Unit>

        /**
         * Shared notes POST carrying a SubmitTestRecommendationReqBody.
         */
        @Headers("Content-Type: application/json")
        @POST("/v1/consultations/{consultationId}/notes")
        suspend fun submitTestRecommendationNote(
            @Path(value = "consultationId") consultationId: String,
            @Body submitReqBody: SubmitTestRecommendationReqBody,
        ): Response<Unit>

        /**
         * Shared notes POST carrying a SubmitLabTestReferralReqBody.
         */
        @Headers("Content-Type: application/json")
        @POST("/v1/consultations/{consultationId}/notes")
        suspend fun submitLabTestReferralNote(
            @Path(value = "consultationId") consultationId: String,
            @Body submitReqBody: SubmitLabTestReferralReqBody,
        ):Response<Unit>

        /**
         * Shared notes POST carrying a SubmitDoctorReferralReqBody.
         */
        @Headers("Content-Type: application/json")
        @POST("/v1/consultations/{consultationId}/notes")
        suspend fun submitDoctorReferralNote(
            @Path(value = "consultationId") consultationId: String,
            @Body submitReqBody: SubmitDoctorReferralReqBody,
        ):Response<Unit>

        /**
         * Shared notes POST carrying a SubmitPrescriptionReqBody; submitValidationPrescription
         * sends the same body type to a validation instead.
         */
        @Headers("Content-Type: application/json")
        @POST("/v1/consultations/{consultationId}/notes")
        suspend fun submitPrescriptionNote(
            @Path(value = "consultationId") consultationId: String,
            @Body submitPrescriptionReqBody: SubmitPrescriptionReqBody,
        ): Response<Unit>

        /**
         * Same body type as submitPrescriptionNote, addressed by validation id under
         * /v1/validations rather than by consultation.
         */
        @Headers("Content-Type: application/json")
        @POST("/v1/validations/{validationId}/notes")
        suspend fun submitValidationPrescription(
            @Path(value = "validationId") validationId: String,
            @Body submitPrescriptionReqBody: SubmitPrescriptionReqBody,
        ): Response<Unit>

        /**
         * PUT counterpart of submitPrescriptionNote, taking the revise body type.
         */
        @Headers("Content-Type: application/json")
        @PUT("/v1/consultations/{consultationId}/notes")
        suspend fun revisePrescriptionNote(
            @Path(value = "consultationId") consultationId: String,
            @Body submitReviseReqBody: SubmitPrescriptionReviseReqBody,
        ): Response<Unit>

        /**
         * Shared notes POST carrying a SubmitProductRecommendationReqBody.
         */
        @Headers("Content-Type: application/json")
        @POST("/v1/consultations/{consultationId}/notes")
        suspend fun submitProductRecommendationNote(
            @Path(value = "consultationId") consultationId: String,
            @Body productRecommendationNotesRequestBody: SubmitProductRecommendationReqBody,
        ): Response<Unit>

        /**
         * PUT counterpart of submitProductRecommendationNote with its revise body.
         */
        @Headers("Content-Type: application/json")
        @PUT("/v1/consultations/{consultationId}/notes")
        suspend fun reviseProductRecommendationNote(
            @Path(value = "consultationId") consultationId: String,
            @Body reviseNotesRequestBody: SubmitProductRecommendationReviseReqBody,
        ): Response<Unit>

        /**
         * Shared notes POST carrying a SubmitRestRecommendationReqBody.
         */
        @Headers("Content-Type: application/json")
        @POST("/v1/consultations/{consultationId}/notes")
        suspend fun submitRestRecommendationNote(
            @Path(value = "consultationId") consultationId: String,
            @Body restRecommendationNotesRequestBody: SubmitRestRecommendationReqBody,
        ): Response<Unit>

        /**
         * PUT counterpart of submitRestRecommendationNote with its revise body.
         */
        @Headers("Content-Type: application/json")
        @PUT("/v1/consultations/{consultationId}/notes")
        suspend fun reviseRestRecommendationNote(
            @Path(value = "consultationId") consultationId: String,
            @Body submitRevisedRestRecommendationReqBody: SubmitRevisedRestRecommendationReqBody,
        ): Response<Unit>

        /**
         * Posts the fee body and returns the parsed PaymentRequest; unlike the Response-returning
         * note calls, a failing status throws here.
         */
        @Headers("Content-Type: application/json")
        @POST("/v1/consultations/{consultationId}/payments")
        suspend fun createPvtConsultationPayment(
            @Path(value = "consultationId") consultationId: String,
            @Body submitPvtPaymentReqBody: SubmitPvtPracticeConsultationFeeReqBody,
        ): PaymentRequest

        /**
         * Response<Unit> again: the caller checks the status because a rejection returns normally.
         */
        @Headers("Content-Type: application/json")
        @POST("/v1/consultations/{consultationId}/aida/feedback")
        suspend fun submitAidaFeedback(
            @Path(value = "consultationId") consultationId: String,
            @Body submitReqBody: AidaFeedbackReq,
        ): Response<Unit>

        /**
         * Validation counterpart of submitDoctorNotes: same body type, validation path.
         */
        @Headers("Content-Type: application/json")
        @POST("/v1/validations/{validationId}/notes")
        suspend fun submitValidationNotes(
            @Path(value = "validationId") validationId: String,
            @Body submitDoctorNotesReqBody: SubmitDoctorNotesReqBody,
        ): Response<Unit>

        /**
         * Despite its parameter name reviseNotesRequestBody, this uses the shared notes POST, not
         * the PUT used by the revise methods.
         */
        @Headers("Content-Type: application/json")
        @POST("/v1/consultations/{consultationId}/notes")
        suspend fun addFollowUpNote(
            @Path(value = "consultationId") consultationId: String,
            @Body reviseNotesRequestBody: SubmitFollowUpRequestBody,
        ): Response<Unit>

        /**
         * Sends the image references in the PUT body and receives a list of ResultItem when the
         * Call runs.
         */
        @Headers("Content-Type: application/json")
        @PUT("/v2/recognition")
        fun recognizeImages(
            @Body recognitionImageBody: List<RecognistionUrlObject>,
        ): Call<List<ResultItem>>

        @Headers("Content-Type: application/json")
        @PUT("/v1/consultations/{consultation_id}/groups/medias/multi-get")
        fun multiGetGroupMedia(
            @Body body: List<GroupsMediasMultiGetApiRequest?>,
            @Path("consultation_id") consultationId: String,
        ): Call<List<MultiGetParentData?>?>

        /**
         * Takes bare id strings in the body, where multiGetGroupMedia takes group request objects,
         * and returns document data rather than parent data.
         */
        @Headers("Content-Type: application/json")
        @PUT("/v1/consultations/{consultation_id}/medias/multi-get")
        fun multiGetConsultationMedia(
            @Body body: List<String?>,
            @Path("consultation_id") consultationId: String,
        ): Call<List<MultiGetDocumentData?>?>

        /**
         * Fetches the consultation's groups as one ApiConsultationHistoryGroup.
         */
        @GET("/v1/consultations/{consultation_id}/groups")
        @Headers("Content-Type: application/json")
        fun getConsultationGroups(
            @Path(value = "consultation_id") consultationId: String,
        ): Call<ApiConsultationHistoryGroup>

        /**
         * The room_id segment is filled from conversationID; the invite body goes as JSON and a
         * ConsultationDetailApi comes back.
         */
        @POST("/v1/group-conversation/{room_id}/consultation")
        @Headers("Content-Type: application/json")
        fun inviteMedicalPersonnel(
            @Path(value = "room_id") conversationID: String,
            @Body medicalPersonnelBody: InviteMedicalPersonnelBody,
        ): Call<ConsultationDetailApi>

        /**
         * The rejected argument fills the erx_action segment, so its string picks the action in
         * the URL; the same RejectReasonBody type is sent for every action.
         */
        @Headers("Content-Type: application/json")
        @PUT("/v1/consultations/{consultationId}/erx/{erx_action}")
        suspend fun updateErxStatus(
            @Path("consultationId") consultationId: String,
            @Path("erx_action") rejected: String,
            @Body reason: RejectReasonBody,
        )

        @Headers("Content-Type: application/json")
        @PUT("/v1/profile/ai-consent/disable")
        fun disableAiConsent(): Call<Void?>

        /**
         * pathParam is encoded as one path segment, so a value containing a slash is escaped
         * rather than adding segments.
         */
        @Headers("Content-Type: application/json")
        @PUT("/v1/profile/ai-consent/disable/{pathParam}")
        fun disableAiConsentFor(
            @Path(value = "pathParam") pathParam: String,
        ): Call<Void?>

        /**
         * Enable pair mirroring the disable pair above, with and without the extra segment.
         */
        @Headers("Content-Type: application/json")
        @PUT("/v1/profile/ai-consent/enable")
        fun enableAiConsent(): Call<Void?>

        @Headers("Content-Type: application/json")
        @PUT("/v1/profile/ai-consent/enable/{pathParam}")
        fun enableAiConsentFor(
            @Path(value = "pathParam") pathParam: String,
        ): Call<Void?>

        /**
         * Starts a consultation AI request from the body and returns AidaDoctorNotes;
         * getAiRequestResult and cancelAiRequest address one request by requestId, while
         * getAiRequests is keyed by consultation alone.
         */
        @Headers("Content-Type: application/json")
        @POST("/v1/consultations/ai-request")
        fun requestAidaConsultationContent(
            @Body requestAidaBodyParam: AidaGeneratedContentReqBody,
        ): Call<AidaDoctorNotes?>

        /**
         * PUT with no body on a single request's cancel path; only the status is of interest.
         */
        @Headers("Content-Type: application/json")
        @PUT("/v1/consultations/{consultationId}/ai-requests/{requestId}/cancel")
        fun cancelAiRequest(
            @Path(value = "consultationId") consultationId: String,
            @Path(value = "requestId") requestId: String,
        ): Call<Void?>

        /**
         * Returns one nullable AidaDoctorNotes for the whole consultation, not a list.
         */
        @GET("/v1/consultations/{consultationId}/ai-requests")
        @Headers("Content-Type: application/json")
        fun getAiRequests(
            @Path(value = "consultationId") consultationId: String,
        ): Call<AidaDoctorNotes?>

        /**
         * Reads one request by its requestId within the consultation.
         */
        @GET("/v1/consultations/{consultationId}/ai-requests/{requestId}")
        @Headers("Content-Type: application/json")
        fun getAiRequestResult(
            @Path(value = "consultationId") consultationId: String,
            @Path(value = "requestId") requestId: String,
        ): Call<AidaDoctorNotes?>

        /**
         * Coroutine read of the consultation's AIDA documents; createAidaDocuments and
         * cancelAidaDocuments share this base path.
         */
        @Headers("Content-Type: application/json")
        @GET("/v1/consultations/{consultationId}/aida/documents")
        suspend fun getAidaDocuments(
            @Path(value = "consultationId") consultationId: String,
        ): AidaDocumentDetail?

        @Headers("Content-Type: application/json")
        @POST("/v1/consultations/{consultationId}/aida/documents")
        suspend fun createAidaDocuments(
            @Path(value = "consultationId") consultationId: String,
            @Query("documents") documents: String,
        ): AidaDocumentDetail?

        @Headers("Content-Type: application/json")
        @PUT("/v1/consultations/{consultationId}/aida/documents/cancel")
        suspend fun cancelAidaDocuments(
            @Path(value = "consultationId") consultationId: String,
        )

        /**
         * PUT without a body: Retrofit sends an empty request body, and success is only the
         * absence of an exception.
         */
        @Headers("Content-Type: application/json")
        @PUT("/v1/consultations/{consultationId}/aida/take-over")
        suspend fun takeOverAida(
            @Path(value = "consultationId") consultationId: String,
        )

        /**
         * PUT to regenerate-erx with a PossibleDiagnosisRequestBody; the AidaDocumentDetail result
         * is declared non-null here, unlike getAidaDocuments.
         */
        @Headers("Content-Type: application/json")
        @PUT("/v1/consultations/{consultationId}/aida/documents/regenerate-erx")
        suspend fun regenerateErxAidaDocument(
            @Path(value = "consultationId") consultationId: String,
            @Body possibleDiagnosisRequestBody: PossibleDiagnosisRequestBody,
        ): AidaDocumentDetail

        /**
         * POST and PUT share this treatment ai-requests path; the treatmentId segment is bound by
         * name even though the body comes first.
         */
        @Headers("Content-Type: application/json")
        @POST("/v1/treatment/{treatmentId}/ai-requests")
        fun requestTreatmentAidaContent(
            @Body requestAidaBodyParam: TreatmentAidaGeneratedContentReqBody,
            @Path(value = "treatmentId") treatmentId: String,
        ): Call<AidaTreatmentNotes>

        /**
         * PUT counterpart of requestTreatmentAidaContent, taking the WithRequestId body type.
         */
        @Headers("Content-Type: application/json")
        @PUT("/v1/treatment/{treatmentId}/ai-requests")
        fun reviseTreatmentAidaContent(
            @Body requestTreatmentAidaGeneratedContentWithRequestIdReqBody: TreatmentAidaGeneratedContentWithRequestIdReqBody,
            @Path(value = "treatmentId") treatmentId: String,
        ): Call<AidaTreatmentNotes>

        /**
         * capability travels as a query parameter on a POST that carries no body; the parsed
         * AgoraRoom is returned.
         */
        @Headers("Content-Type: application/json")
        @POST("/v1/consultations/{consultationId}/rooms/agora")
        suspend fun createAgoraRoom(
            @Path("consultationId") consultationId: String,
            @Query("capability") capability: String,
        ): AgoraRoom

        /**
         * roomId is a Long turned into text for the path, e.g. 42 becomes
         * /v1/consultations/room/42.
         */
        @GET("/v1/consultations/room/{room_id}")
        @Headers("Content-Type: application/json")
        fun getConsultationByRoom(
            @Path("room_id") roomId: Long,
        ): Call<RoomResponse>

        /**
         * Call<Void?>: only whether the ping succeeded matters.
         */
        @Headers("Content-Type: application/json")
        @POST("/v1/consultations/{consultationId}/rooms/{roomId}/ping")
        fun pingConsultationRoom(
            @Path("consultationId") consultationId: String,
            @Path("roomId") roomId: String,
        ): Call<Void?>

        /**
         * Closes one room of the consultation; closeConsultation below targets the consultation
         * itself.
         */
        @Headers("Content-Type: application/json")
        @PUT("/v1/consultations/{consultationId}/rooms/{roomId}/close")
        fun closeConsultationRoom(
            @Path("consultationId") consultationId: String,
            @Path("roomId") roomId: String,
        ): Call<Void>

        /**
         * PUT with no body; the Call<Void> result carries only the status.
         */
        @Headers("Content-Type: application/json")
        @PUT("/v1/consultations/{consultationId}/close")
        fun closeConsultation(
            @Path("consultationId") consultationId: String,
        ): Call<Void>

        /**
         * PUT with no body, whose response body is converted by Gson into the declared JSONObject
         * type.
         */
        @Headers("Content-Type: application/json")
        @PUT("/v1/consultations/{consultationId}/complete")
        fun completeConsultation(
            @Path("consultationId") consultationId: String,
        ): Call<JSONObject>

        /**
         * Coroutine read returning the recap records as an ArrayList of MedicalRecordsData.
         */
        @GET("/v1/consultations/{consultationId}/recap-records")
        @Headers("Content-Type: application/json")
        suspend fun getRecapRecords(
            @Path(value = "consultationId") consultationId: String,
        ): ArrayList<MedicalRecordsData>

        /**
         * Call form of the v2 detail request; fetchConsultationDetail below is the suspend form of
         * the same GET.
         */
        @GET("/v2/consultations/{consultationId}")
        @Headers("Content-Type: application/json")
        fun getConsultationDetail(
            @Path(value = "consultationId") consultationId: String,
        ): Call<ConsultationDetail>

        /**
         * Close note posted to the shared notes path as a Call rather than a suspend function.
         */
        @Headers("Content-Type: application/json")
        @POST("/v1/consultations/{consultationId}/notes")
        fun postConsultationCloseNote(
            @Path("consultationId") consultationId: String,
            @Body body: ConsultationCloseRequest,
        ): Call<Void?>

        /**
         * Both the Call's body and its type are nullable, so an empty response yields null.
         */
        @GET("/v1/consultations/{consultation_id}/chat-attachments")
        @Headers("Content-Type: application/json")
        fun getChatAttachments(
            @Path("consultation_id") consultationId: String,
        ): Call<ApiChatAttachments?>


        /**
         * Response wrapper: a failing status returns normally and body() is then null, so callers
         * check isSuccessful before reading the explanation.
         */
        @Headers("Content-Type: application/json")
        @POST("/v1/consultations/{consultationId}/erx-explanation")
        suspend fun requestErxExplanation(
            @Path("consultationId") consultationId: String,
            @Body body: ErxExplanationRequest,
        ): Response<ErxExplanationResponse>


        /**
         * Suspend form of getConsultationDetail; a non-2xx status throws instead of returning a
         * Response.
         */
        @GET("/v2/consultations/{consultationId}")
        @Headers("Content-Type: application/json")
        suspend fun fetchConsultationDetail(@Path("consultationId") consultationId: String): ConsultationDetail

        /**
         * PUT with an AbandonConsultationRequestBody and no return value; failure shows only as an
         * exception.
         */
        @Headers("Content-Type: application/json")
        @PUT("/v1/consultations/{consultationId}/cancel")
        suspend fun cancelConsultation(
            @Path("consultationId") consultationId: String,
            @Body requestBody: AbandonConsultationRequestBody,
        )

        /**
         * PUT without a body; Retrofit sends it empty.
         */
        @Headers("Content-Type: application/json")
        @PUT("/v1/consultations/{consultationId}/leave")
        suspend fun leaveConsultation(
            @Path("consultationId") consultationId: String,
        )

        /**
         * Response<Unit>, so a rejected invoke returns normally with its status.
         */
        @Headers("Content-Type: application/json")
        @PUT("/v1/consultations/{consultationId}/invoke")
        suspend fun invokeConsultation(
            @Path("consultationId") consultationId: String,
        ): Response<Unit>

        /**
         * PUT without a body; the status is reported through Response<Unit>.
         */
        @Headers("Content-Type: application/json")
        @PUT("/v1/consultations/{consultationId}/peldavik/add/participant")
        suspend fun addPeldavikParticipant(
            @Path("consultationId") consultationId: String,
        ): Response<Unit>

        /**
         * The four note-detail-request calls differ only in the note-type segment (doctor_note,
         * prescription, rest_recommendation, product_recommendation); all POST without a body and
         * return ApiReviseVerificationResponse.
         */
        @Headers("Content-Type: application/json")
        @POST("/v1/consultations/{consultationId}/notes/doctor_note/note-detail-requests")
        suspend fun requestDoctorNoteDetail(
            @Path("consultationId") consultationId: String,
        ): ApiReviseVerificationResponse

        /**
         * Prescription variant of the note-detail request.
         */
        @Headers("Content-Type: application/json")
        @POST("/v1/consultations/{consultationId}/notes/prescription/note-detail-requests")
        suspend fun requestPrescriptionNoteDetail(
            @Path("consultationId") consultationId: String,
        ): ApiReviseVerificationResponse

        /**
         * Rest recommendation variant of the note-detail request.
         */
        @Headers("Content-Type: application/json")
        @POST("/v1/consultations/{consultationId}/notes/rest_recommendation/note-detail-requests")
        suspend fun requestRestRecommendationNoteDetail(
            @Path("consultationId") consultationId: String,
        ): ApiReviseVerificationResponse

        /**
         * Product recommendation variant of the note-detail request.
         */
        @Headers("Content-Type: application/json")
        @POST("/v1/consultations/{consultationId}/notes/product_recommendation/note-detail-requests")
        suspend fun requestProductRecommendationNoteDetail(
            @Path("consultationId") consultationId: String,
        ): ApiReviseVerificationResponse

        /**
         * The conversationId segment comes from the consultationId argument and blockStatus from
         * patientStatus, so both values go into the URL and no body is sent.
         */
        @Headers("Content-Type: application/json")
        @PUT("/v1/conversations/{conversationId}/status/{blockStatus}")
        suspend fun updatePatientBlockStatus(
            @Path("conversationId") consultationId: String,
            @Path("blockStatus") patientStatus: String,
        ): PvtPatientStatusApi

        /**
         * Coroutine read of the payments recorded for a conversation.
         */
        @GET("/v1/conversations/{conversationId}/payments")
        @Headers("Content-Type: application/json")
        suspend fun getConversationPayments(
            @Path("conversationId") conversationId: String,
        ): ConsultationPaymentStatusListApi


        /**
         * Call form of the validation summary; fetchValidationSummary below is the suspend form of
         * the same GET.
         */
        @GET("/v1/validations/{validationId}")
        @Headers("Content-Type: application/json")
        fun getValidationSummary(
            @Path("validationId") validationId: String,
        ): Call<ValidationSummaryApiResponse>

        /**
         * Suspend form; a non-2xx status throws rather than returning.
         */
        @GET("/v1/validations/{validationId}")
        @Headers("Content-Type: application/json")
        suspend fun fetchValidationSummary(
            @Path("validationId") validationId: String
        ): ValidationSummaryApiResponse

        /**
         * Validation review; submitConsultationReview sends the same body type to a consultation.
         */
        @Headers("Content-Type: application/json")
        @POST("/v1/validations/{validationId}/review")
        suspend fun submitValidationReview(
            @Path("validationId") validationId: String,
            @Body requestBody: MedicineApprovalKeyReqBody,
        ): Response<Unit>

        /**
         * Consultation counterpart of submitValidationReview, returning Response<Unit> so the
         * caller checks the status.
         */
        @Headers("Content-Type: application/json")
        @POST("/v1/consultations/{consultationId}/review")
        suspend fun submitConsultationReview(
            @Path("consultationId") consultationId: String,
            @Body requestBody: MedicineApprovalKeyReqBody,
        ): Response<Unit>

        /**
         * Nullable result, so an empty body yields null.
         */
        @GET("/v1/doctors/category/{doctor_category_id}/available-count")
        @Headers("Content-Type: application/json")
        fun getPersonnelAvailability(
            @Path("doctor_category_id") doctorCategoryId: String,
        ): Call<ApiPersonnelAvailability?>

        /**
         * primaryDiagnosticCode is encoded into the path while consultation_type and
         * consultation_id go in the query; both the list and its entries may be null.
         */
        @Headers("Content-Type: application/json")
        @GET("/v1/doctors/erx-template/templates/{primary_diagnostic_code}")
        fun getRecommendedTemplates(
            @Path("primary_diagnostic_code") primaryDiagnosticCode: String,
            @Query("consultation_type") consultationType: String,
            @Query("consultation_id") consultationId: String,
        ): Call<List<RecommendedTemplate?>?>


        /**
         * Coroutine read of the validation's documents as a non-null list.
         */
        @GET("/v1/validations/{validationId}/documents")
        @Headers("Content-Type: application/json")
        suspend fun getValidationDocuments(
            @Path("validationId") validationId: String
        ): List<ValidationDocument>


        /**
         * Keyed by both consultation and room ids and returns an AgoraRoom, where createAgoraRoom
         * POSTs by consultation id alone.
         */
        @Headers("Content-Type: application/json")
        @GET("/v1/consultations/{consultationId}/rooms/{roomId}/token")
        fun getAgoraRoomToken(
            @Path("consultationId") consultationId: String,
            @Path("roomId") roomId: String,
        ): Call<AgoraRoom>

        /**
         * Exchanges the chat server's login nonce for the doctor's chat identity token.
         */
        @Headers("Content-Type: application/json")
        @POST("/v1/chat/identity-token")
        fun getChatIdentityToken(@Body request: ChatIdentityRequest): Call<ChatIdentityResponse>

        /**
         * Version prefixes matching the first segment of the paths above; the annotations spell
         * those paths out in full.
         */
        companion object {
            const val API_VERSION_V1 = "/v1"
            const val API_VERSION_V2 = "/v2"
        }
    }
}
