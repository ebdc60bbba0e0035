/*
 * Adapts calls on the prescription network client, which is held by the PrescriptionConfig
 * singleton, into results for IPrescriptionRepositoryCallback listeners. Each method reads the
 * client at call time, starts one request, and gives the client an adapter around the caller's
 * callback. Network-style adapters turn a Throwable into a UCError through
 * ErrorUtils.fromThrowable. Repository-style adapters pass the error through and turn a null
 * result into a failure. When no client is set, most methods do nothing and never call back, while
 * getValidationPrescriptionDetail reports a failure; getConsultationDetails also writes the
 * acquirer back into the shared config.
 */
package com.quadevel.eprescription.data.source.remote

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.utils.ErrorUtils
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.consulthistory.data.model.ApiConsultationHistoryGroup
import com.quadevel.eprescription.consulthistory.data.model.ApiSignedUrl
import com.quadevel.eprescription.consulthistory.data.model.ApiSignedUrlItem
import com.quadevel.eprescription.consulthistory.data.model.GroupsMediasMultiGetApiRequest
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
import com.quadevel.eprescription.domain.repository.PrescriptionRepository.IPrescriptionRepositoryCallback
import com.quadevel.eprescription.interfaces.IPrescriptionNetworkCallback
import com.quadevel.eprescription.network.model.AidaDoctorNotes
import com.quadevel.eprescription.network.model.AidaTreatmentNotes
import com.quadevel.eprescription.network.model.ErxValidity
import com.quadevel.eprescription.network.model.MedicalRecommendation
import com.quadevel.eprescription.presentation.compose.lab.referral.model.network.ConsultationDetailApi

/**
 * The private constructor means instances can only come from the companion's getInstance. The
 * class holds no fields, so all state it reads or writes lives in PrescriptionConfig.
 */
class PrescriptionRemoteDataSource private constructor() {

    /**
     * Sends the patient details to the client's checkEligibility call and relays its Boolean
     * result unchanged. Null name, gender, age or weight values are passed on as they are. If the
     * client is null, the ?. call skips the request and the callback is never invoked, so a caller
     * waiting on it gets no answer.
     */
    fun updateConsultedPatient(
            consultationId: String,
            name: String?,
            gender: String?,
            age: Int?,
            weight: Int?,
            callback: IPrescriptionRepositoryCallback<Boolean>
    ) {
        PrescriptionConfig.getInstance().prescriptionNetworkClient?.checkEligibility(
                consultationId = consultationId,
                name = name,
                gender = gender,
                age = age,
                weight = weight,
                object : IPrescriptionNetworkCallback<Boolean> {
                    override fun onFailure(t: Throwable) {
                        // ErrorUtils.fromThrowable turns the network Throwable into the UCError
                        // type that repository callbacks expect; the same conversion is repeated
                        // in every network-style adapter below.
                        callback.onFailure(ErrorUtils.fromThrowable(t))
                    }

                    override fun onSuccess(response: Boolean) {
                        callback.onSuccess(response)
                    }
                }
        )
    }

    fun getPrescriptionDetail(
        recordId: String,
        callback: IPrescriptionRepositoryCallback<PrescriptionRecord>,
        eventName: String? = null
    ) {
        // The elvis return ends the method without calling back when no client is configured, so
        // the caller receives neither success nor failure.
        val client = PrescriptionConfig.getInstance().prescriptionNetworkClient ?: return
        // eventName is the last argument after the callback and defaults to null, so callers that
        // omit it send the request without an event name.
        client.getPrescriptionDetail(
            recordId,
            object : IPrescriptionNetworkCallback<PrescriptionRecord> {
                override fun onFailure(t: Throwable) {
                    callback.onFailure(ErrorUtils.fromThrowable(t))
                }

                override fun onSuccess(response: PrescriptionRecord) {
                    callback.onSuccess(response)
                }
            },
            eventName
        )
    }

    /**
     * Fetches a record through fetchPrescriptionRecord rather than getPrescriptionDetail. Unlike
     * the other methods, every path here ends in exactly one callback: a missing client, a
     * synchronous exception, or the client's own result.
     */
    fun getValidationPrescriptionDetail(
        recordId: String,
        callback: IPrescriptionRepositoryCallback<PrescriptionRecord>
    ) {
        val client = PrescriptionConfig.getInstance().prescriptionNetworkClient
        // The missing client is reported as a failure so that the caller is not left waiting,
        // which differs from the silent skip used elsewhere.
        if (client == null) {
            callback.onFailure(ErrorUtils.fromThrowable(Throwable("prescription client is null")))
            return
        }

        // The try only covers exceptions thrown while the request is being started. Errors that
        // arrive later come through the adapter's onFailure and never reach the catch.
        try {
            client.fetchPrescriptionRecord(
                recordId,
                object : IPrescriptionNetworkCallback<PrescriptionRecord> {
                    override fun onFailure(t: Throwable) {
                        callback.onFailure(ErrorUtils.fromThrowable(t))
                    }

                    override fun onSuccess(response: PrescriptionRecord) {
                        callback.onSuccess(response)
                    }
                }
            )
        } catch (error: Exception) {
            // The caught exception is kept as the cause of the new Throwable, so the original
            // error stays reachable from the UCError built from it.
            callback.onFailure(ErrorUtils.fromThrowable(Throwable("validation detail api is not implemented", error)))
        }
    }

    /**
     * Wraps both lists in a SubmitPrescriptionReqBody and relays the client's Boolean result.
     * Empty lists are sent as given.
     */
    fun submitPrescription(
        recordId: String,
        medicalRecommendationList: List<MedicalRecommendation>,
        erxValidityList: List<ErxValidity>,
        callback: IPrescriptionRepositoryCallback<Boolean>
    ) {
        // The body's third field is given null positionally after the two named arguments, so only
        // recommendations and validity carry data in this request.
        PrescriptionConfig.getInstance().prescriptionNetworkClient?.submitPrescription(
            recordId,
            SubmitPrescriptionReqBody(
                medicalRecommendations = medicalRecommendationList,
                erxValidity = erxValidityList,
                null
            ),
            object : IPrescriptionNetworkCallback<Boolean> {
                override fun onFailure(t: Throwable) {
                    callback.onFailure(ErrorUtils.fromThrowable(t))
                }

                override fun onSuccess(response: Boolean) {
                    callback.onSuccess(response)
                }

            }
        )
    }

    /**
     * Forwards the source and privacy flag to the client's updateRecordStatus call and relays its
     * Boolean result.
     */
    fun setAiConsent(
        source: String,
        privacyValue: Boolean,
        callback: IPrescriptionRepositoryCallback<Boolean>
    ) {
        PrescriptionConfig.getInstance().prescriptionNetworkClient?.updateRecordStatus(
            source,
            privacyValue,
            object : IPrescriptionNetworkCallback<Boolean> {
                override fun onFailure(t: Throwable) {
                    callback.onFailure(ErrorUtils.fromThrowable(t))
                }

                override fun onSuccess(response: Boolean) {
                    callback.onSuccess(response)
                }

            }
        )
    }

    /**
     * Starts generation of notes from the given request body and delivers the resulting
     * AidaDoctorNotes.
     */
    fun requestAidaGeneratedContent(
        aidaGeneratedContentReqBody: AidaGeneratedContentReqBody,
        callback: IPrescriptionRepositoryCallback<AidaDoctorNotes>
    ) {
        // This client method takes a repository-style callback, so errors already arrive as
        // UCError? and are forwarded without conversion.
        PrescriptionConfig.getInstance().prescriptionNetworkClient?.generateAidaDoctorNotes(
            request = aidaGeneratedContentReqBody,
            callback = object : IPrescriptionRepositoryCallback<AidaDoctorNotes> {
                override fun onFailure(error: UCError?) {
                    callback.onFailure(error)
                }

                override fun onSuccess(response: AidaDoctorNotes?) {
                    // A null response is turned into a failure carrying "null aida notes", so the
                    // caller's onSuccess only ever receives a non-null value. The same pattern is
                    // used by the other notes and doctor lookups below.
                    response?.let {
                        callback.onSuccess(response)
                    } ?: run {
                        callback.onFailure(ErrorUtils.fromThrowable(Throwable("null aida notes")))
                    }
                }
            }
        )
    }

    fun cancelRequestedAidaContent(
        consultationId: String,
        requestId: String,
        callback: IPrescriptionRepositoryCallback<Boolean>
    ) {
        // Calls verifyPrescriptionStatus with the consultation and request ids. The adapter
        // accepts a nullable Boolean and narrows it to the non-null Boolean the caller expects.
        PrescriptionConfig.getInstance().prescriptionNetworkClient?.verifyPrescriptionStatus(
            consultationId = consultationId,
            requestId = requestId,
            callback = object : IPrescriptionRepositoryCallback<Boolean?> {
                override fun onFailure(error: UCError?) {
                    callback.onFailure(error)
                }

                // A missing result is reported as false
                override fun onSuccess(response: Boolean?) {
                    callback.onSuccess(response == true)
                }

            }
        )
    }

    /**
     * Forwards the search text, provider and page count to searchDiagnoses and relays the
     * DiagnosisSearchResults unchanged. pageCount is not checked or adjusted here.
     */
    fun getDiagnosisSearchResults(
        searchText: String,
        providerId: String,
        pageCount: Int,
        callback: IPrescriptionRepositoryCallback<DiagnosisSearchResults>
    ) {
        PrescriptionConfig.getInstance().prescriptionNetworkClient?.searchDiagnoses(
            searchText,
            providerId,
            pageCount,
            object : IPrescriptionNetworkCallback<DiagnosisSearchResults> {
                override fun onFailure(t: Throwable) {
                    callback.onFailure(ErrorUtils.fromThrowable(t))
                }

                override fun onSuccess(response: DiagnosisSearchResults) {
                    callback.onSuccess(response)
                }

            }
        )
    }

    fun getICDCodeDetails(
        codes: List<String>,
        callback: IPrescriptionRepositoryCallback<List<DiagnosisCode>>
    ) {
        // toList copies the codes, so a mutable list the caller changes after this call does not
        // alter the list handed to the client.
        PrescriptionConfig.getInstance().prescriptionNetworkClient?.fetchDiagnosisCodesByIds(
            codes.toList(),
            object : IPrescriptionNetworkCallback<List<DiagnosisCode>> {
                override fun onFailure(t: Throwable) {
                    callback.onFailure(ErrorUtils.fromThrowable(t))
                }

                override fun onSuccess(response: List<DiagnosisCode>) {
                    callback.onSuccess(response)
                }

            }
        )
    }

    /**
     * Asks fetchDiagnosisCodes for codes by speciality and provider and relays the list as
     * received.
     */
    fun getRecommondedDiagnosis(
        specialityID: String,
        providerId: String,
        callback: IPrescriptionRepositoryCallback<List<DiagnosisCode>>
    ) {
        PrescriptionConfig.getInstance().prescriptionNetworkClient?.fetchDiagnosisCodes(
            specialityID,
            providerId,
            object : IPrescriptionNetworkCallback<List<DiagnosisCode>> {
                override fun onFailure(t: Throwable) {
                    callback.onFailure(ErrorUtils.fromThrowable(t))
                }

                override fun onSuccess(response: List<DiagnosisCode>) {
                    callback.onSuccess(response)
                }

            }
        )
    }

    /**
     * Variant of treatmentRequestAidaGeneratedContent that uses a body carrying a request id and
     * calls generateTreatmentNotesWithRequestId. A null result becomes a failure with "null aida
     * treatment notes".
     */
    fun getTreatmentAidaGeneratedContent(
        treatmentAidaGeneratedContentWithRequestIdReqBody: TreatmentAidaGeneratedContentWithRequestIdReqBody,
        treatmentId: String,
        callback: IPrescriptionRepositoryCallback<AidaTreatmentNotes>
    ) {
        // treatmentId is sent as the id argument alongside the body; the callback is
        // repository-style, so errors pass through unchanged.
        PrescriptionConfig.getInstance().prescriptionNetworkClient?.generateTreatmentNotesWithRequestId(
            treatmentAidaGeneratedContentWithRequestIdReqBody = treatmentAidaGeneratedContentWithRequestIdReqBody,
            id = treatmentId,
            callback = object : IPrescriptionRepositoryCallback<AidaTreatmentNotes> {
                override fun onFailure(error: UCError?) {
                    callback.onFailure(error)
                }

                override fun onSuccess(response: AidaTreatmentNotes?) {
                    response?.let {
                        callback.onSuccess(response)
                    } ?: run {
                        callback.onFailure(ErrorUtils.fromThrowable(Throwable("null aida treatment notes")))
                    }
                }
            }
        )
    }

    /**
     * Fetches the consultation and, on success, records its acquirer in the shared config before
     * handing the consultation to the caller.
     */
    fun getConsultationDetails(
        recordId: String,
        callback: IPrescriptionRepositoryCallback<Consultation>
    ) {
        PrescriptionConfig.getInstance().prescriptionNetworkClient?.fetchConsultationById(
            recordId,
            object : IPrescriptionNetworkCallback<Consultation> {
                override fun onFailure(t: Throwable) {
                    callback.onFailure(ErrorUtils.fromThrowable(t))
                }

                override fun onSuccess(response: Consultation) {
                    // The write happens before callback.onSuccess, so code running in the callback
                    // already sees the new acquirer in PrescriptionConfig. Each successful fetch
                    // overwrites the previous value, and a failure leaves it as it was.
                    PrescriptionConfig.getInstance().prescriptionAcquirer = response.prescriptionAcquirer
                    callback.onSuccess(response)
                }

            }
        )
    }

    /**
     * Invites medical personnel to the consultation identified by roomId and relays the updated
     * ConsultationDetailApi.
     */
    fun invitePersonnel(
        roomId: String,
        inviteMedicalPersonnelBody: InviteMedicalPersonnelBody,
        callback: IPrescriptionRepositoryCallback<ConsultationDetailApi>
    ) {
        // roomId is sent as the consultationId argument.
        PrescriptionConfig.getInstance().prescriptionNetworkClient?.inviteMedicalPersonnel(
            consultationId = roomId,
            inviteMedicalPersonnelBody = inviteMedicalPersonnelBody,
            object : IPrescriptionNetworkCallback<ConsultationDetailApi> {
                override fun onFailure(t: Throwable) {
                    callback.onFailure(ErrorUtils.fromThrowable(t))
                }

                override fun onSuccess(response: ConsultationDetailApi) {
                    callback.onSuccess(response)
                }

            }
        )
    }

    /**
     * Requests new treatment notes through generateTreatmentNotes for the given treatment id. A
     * null response is reported as a failure instead of a success.
     */
    fun treatmentRequestAidaGeneratedContent(
        treatmentAidaGeneratedContentReqBody: TreatmentAidaGeneratedContentReqBody,
        treatmentId: String,
        callback: IPrescriptionRepositoryCallback<AidaTreatmentNotes>
    ) {
        PrescriptionConfig.getInstance().prescriptionNetworkClient?.generateTreatmentNotes(
            treatmentAidaGeneratedContentReqBody = treatmentAidaGeneratedContentReqBody,
            id = treatmentId,
            callback = object : IPrescriptionRepositoryCallback<AidaTreatmentNotes> {
                override fun onFailure(error: UCError?) {
                    callback.onFailure(error)
                }

                override fun onSuccess(response: AidaTreatmentNotes?) {
                    response?.let {
                        callback.onSuccess(response)
                    } ?: run {
                        callback.onFailure(ErrorUtils.fromThrowable(Throwable("null aida treatment notes")))
                    }
                }
            }
        )
    }

    /**
     * Reads the most recent notes for a consultation through fetchAidaDoctorNotes. A missing
     * result becomes a "null aida notes" failure.
     */
    fun getLatestAidaGeneratedContent(
        consultationId: String,
        callback: IPrescriptionRepositoryCallback<AidaDoctorNotes>
    ) {
        PrescriptionConfig.getInstance().prescriptionNetworkClient?.fetchAidaDoctorNotes(
            consultationId = consultationId,
            callback = object : IPrescriptionRepositoryCallback<AidaDoctorNotes> {
                override fun onFailure(error: UCError?) {
                    callback.onFailure(error)
                }

                override fun onSuccess(response: AidaDoctorNotes?) {
                    response?.let {
                        callback.onSuccess(response)
                    } ?: run {
                        callback.onFailure(ErrorUtils.fromThrowable(Throwable("null aida notes")))
                    }
                }
            }
        )
    }

    /**
     * Loads the doctor without any id argument, so which doctor is returned is decided by the
     * client. A null doctor is turned into a "null doctor details" failure.
     */
    fun getDoctorDetails(
        callback: IPrescriptionRepositoryCallback<Doctor>
    ) {
        PrescriptionConfig.getInstance().prescriptionNetworkClient?.fetchDoctor(
            callback = object : IPrescriptionRepositoryCallback<Doctor> {
                override fun onFailure(error: UCError?) {
                    callback.onFailure(error)
                }

                override fun onSuccess(doctor: Doctor?) {
                    doctor?.let {
                        callback.onSuccess(doctor)
                    } ?: run {
                        callback.onFailure(ErrorUtils.fromThrowable(Throwable("null doctor details")))
                    }
                }
            }
        )
    }

    /**
     * Reads the notes produced for one consultation and request id pair, as opposed to the latest
     * notes that getLatestAidaGeneratedContent returns.
     */
    fun getAidaGenereatedContentWithRequestId(
        consultationId: String,
        requestId: String,
        callback: IPrescriptionRepositoryCallback<AidaDoctorNotes>
    ) {
        PrescriptionConfig.getInstance().prescriptionNetworkClient?.fetchAidaNotesByRequest(
            consultationId = consultationId,
            requestId = requestId,
            callback = object : IPrescriptionRepositoryCallback<AidaDoctorNotes> {
                override fun onFailure(error: UCError?) {
                    callback.onFailure(error)
                }

                override fun onSuccess(response: AidaDoctorNotes?) {
                    response?.let {
                        callback.onSuccess(response)
                    } ?: run {
                        callback.onFailure(ErrorUtils.fromThrowable(Throwable("null aida notes")))
                    }
                }
            }
        )
    }

    /**
     * Fetches the benefit adjustment and relays it unchanged.
     */
    fun getBenefitAdjustments(
        consultationId: String,
        callback: IPrescriptionRepositoryCallback<BenefitAdjustment>
    ) {
        // The consultation id is passed as the client's prescriptionId argument.
        PrescriptionConfig.getInstance().prescriptionNetworkClient?.fetchBenefitAdjustment(
            prescriptionId = consultationId,
            callback = object : IPrescriptionNetworkCallback<BenefitAdjustment> {
                override fun onFailure(t: Throwable) {
                    callback.onFailure(ErrorUtils.fromThrowable(t))
                }

                override fun onSuccess(response: BenefitAdjustment) {
                    callback.onSuccess(response)
                }

            }
        )
    }

    /**
     * Looks up personnel availability for the given doctor id and relays the
     * ApiPersonnelAvailability result unchanged.
     */
    fun getAvailablityCountPersonnel(
        doctorId: String,
        callback: IPrescriptionRepositoryCallback<ApiPersonnelAvailability>
    ) {
        PrescriptionConfig.getInstance().prescriptionNetworkClient?.fetchPersonnelAvailability(
            doctorId = doctorId,
            callback = object : IPrescriptionNetworkCallback<ApiPersonnelAvailability> {
                override fun onFailure(t: Throwable) {
                    callback.onFailure(ErrorUtils.fromThrowable(t))
                }

                override fun onSuccess(response: ApiPersonnelAvailability) {
                    callback.onSuccess(response)
                }

            }
        )
    }

    /**
     * Fetches the consultation history group for a consultation and relays it as an
     * ApiConsultationHistoryGroup.
     */
    fun getConsultationByGroups(
        consultID: String,
        groupId: String,
        callback: IPrescriptionRepositoryCallback<ApiConsultationHistoryGroup>
    ) {
        PrescriptionConfig.getInstance().prescriptionNetworkClient?.fetchConsultationHistoryGroup(
            consultationId = consultID,
            callback = object : IPrescriptionNetworkCallback<ApiConsultationHistoryGroup> {
                override fun onFailure(t: Throwable) {
                    callback.onFailure(ErrorUtils.fromThrowable(t))
                }

                override fun onSuccess(response: ApiConsultationHistoryGroup) {
                    callback.onSuccess(response)
                }

            }
        )
    }

    /**
     * Requests signed URLs for the given media ids and wraps the returned items in an
     * ApiSignedUrl.
     */
    fun fetchSignedUrl(
        url: List<String>,
        consultationId: String,
        callback: IPrescriptionRepositoryCallback<ApiSignedUrl>
    ) {
        // toList hands the client its own copy of the ids rather than the caller's list.
        PrescriptionConfig.getInstance().prescriptionNetworkClient?.fetchSignedUrls(
            mediaIds = url.toList(),
            consultationId = consultationId,
            callback = object : IPrescriptionNetworkCallback<ArrayList<ApiSignedUrlItem>> {
                override fun onFailure(t: Throwable) {
                    callback.onFailure(ErrorUtils.fromThrowable(t))
                }

                override fun onSuccess(response: ArrayList<ApiSignedUrlItem>) {
                    // An empty response is replaced by a new empty list and a non-empty one is
                    // used as is. For example, two items give an ApiSignedUrl holding those two,
                    // and zero items give one holding an empty list, so the caller receives a
                    // success in both cases.
                    val useResponse = if (response.isEmpty()) arrayListOf() else response
                    callback.onSuccess(ApiSignedUrl(arrayList = useResponse))
                }

            }
        )
    }

    /**
     * Fetches the consultation's chat attachments and relays the ApiChatAttachments result
     * unchanged.
     */
    fun fetchPatientMedia(
        consultID: String,
        callback: IPrescriptionRepositoryCallback<ApiChatAttachments>
    ) {
        PrescriptionConfig.getInstance().prescriptionNetworkClient?.fetchChatAttachments(
            consultationId = consultID,
            callback = object : IPrescriptionNetworkCallback<ApiChatAttachments> {
                override fun onFailure(t: Throwable) {
                    callback.onFailure(ErrorUtils.fromThrowable(t))
                }

                override fun onSuccess(response: ApiChatAttachments) {
                    callback.onSuccess(response)
                }

            }
        )
    }

    /**
     * Fetches the consultation's media assets as a list of MediaAssetData and relays it unchanged.
     */
    fun fetchPatientMediaAsset(
        consultID: String,
        callback: IPrescriptionRepositoryCallback<List<MediaAssetData>>
    ) {
        PrescriptionConfig.getInstance().prescriptionNetworkClient?.fetchMediaAssets(
            consultationId = consultID,
            callback = object : IPrescriptionNetworkCallback<List<MediaAssetData>> {
                override fun onFailure(t: Throwable) {
                    callback.onFailure(ErrorUtils.fromThrowable(t))
                }

                override fun onSuccess(response: List<MediaAssetData>) {
                    callback.onSuccess(response)
                }

            }
        )
    }

    /**
     * Sends the group request bodies to fetchMediaGroups and returns parent data. This method and
     * fetchMultigetDocument differ in name only by letter case, but they call different client
     * methods and return different types.
     */
    fun fetchMultiGetDocument(
        groupsMediasMultiGetApiRequest: List<GroupsMediasMultiGetApiRequest>,
        consultationId: String,
        callback: IPrescriptionRepositoryCallback<List<MultiGetParentData>>
    ) {
        PrescriptionConfig.getInstance().prescriptionNetworkClient?.fetchMediaGroups(
            bodyRequest = groupsMediasMultiGetApiRequest,
            consultationId = consultationId,
            callback = object : IPrescriptionNetworkCallback<List<MultiGetParentData>> {
                override fun onFailure(t: Throwable) {
                    callback.onFailure(ErrorUtils.fromThrowable(t))
                }

                override fun onSuccess(response: List<MultiGetParentData>) {
                    callback.onSuccess(response)
                }

            }
        )
    }

    /**
     * Sends plain document ids to fetchDocuments, after copying them with toList, and returns
     * MultiGetDocumentData entries.
     */
    fun fetchMultigetDocument(
        documentIds: List<String>,
        consultationId: String,
        callback: IPrescriptionRepositoryCallback<List<MultiGetDocumentData>>
    ) {
        PrescriptionConfig.getInstance().prescriptionNetworkClient?.fetchDocuments(
            mediaIds = documentIds.toList(),
            consultationId = consultationId,
            callback = object : IPrescriptionNetworkCallback<List<MultiGetDocumentData>> {
                override fun onFailure(t: Throwable) {
                    callback.onFailure(ErrorUtils.fromThrowable(t))
                }

                override fun onSuccess(response: List<MultiGetDocumentData>) {
                    callback.onSuccess(response)
                }

            }
        )
    }

    /**
     * Creates treatment notes for the given treatment id from the request body and relays the
     * client's Boolean result.
     */
    fun submitTreatmentNotes(
        treatmentId: String,
        createTreatmentNotesRequestBody: CreateTreatmentNotesRequestBody,
        callback: IPrescriptionRepositoryCallback<Boolean>
    ) {
        PrescriptionConfig.getInstance().prescriptionNetworkClient?.createTreatmentNotes(
            id = treatmentId,
            createTreatmentNotesRequestBody = createTreatmentNotesRequestBody,
            callback = object : IPrescriptionNetworkCallback<Boolean> {
                override fun onFailure(t: Throwable) {
                    callback.onFailure(ErrorUtils.fromThrowable(t))
                }

                override fun onSuccess(response: Boolean) {
                    callback.onSuccess(response)
                }

            }
        )
    }

    /**
     * Requests recommended templates for a consultation and relays the list unchanged.
     */
    fun fetchRecommendedTemplates(
        specialityIsoCode: String?,
        consultationID: String,
        callback: IPrescriptionRepositoryCallback<List<RecommendedTemplate>>
    ) {
        // The nullable specialityIsoCode is passed as the client's specialitySlug, so a null
        // speciality reaches the client as null.
        PrescriptionConfig.getInstance().prescriptionNetworkClient?.fetchRecommendedTemplates(
            specialitySlug = specialityIsoCode,
            consultationId = consultationID,
            callback = object : IPrescriptionNetworkCallback<List<RecommendedTemplate>> {
                override fun onFailure(t: Throwable) {
                    callback.onFailure(ErrorUtils.fromThrowable(t))
                }

                override fun onSuccess(response: List<RecommendedTemplate>) {
                    callback.onSuccess(response)
                }

            }
        )
    }

    companion object {

        /**
         * Holds the one shared instance. It stays null until the first getInstance call.
         */
        private var INSTANCE: PrescriptionRemoteDataSource? = null

        // Lazily created shared instance
        @JvmStatic
        fun getInstance(): PrescriptionRemoteDataSource {
            // The first call creates the instance, and every later call returns that same object.
            if (INSTANCE == null) {
                INSTANCE = PrescriptionRemoteDataSource()
            }

            // No code in the class sets INSTANCE back to null, so once it has been assigned the
            // non-null assertion has a value to return.
            return INSTANCE!!
        }

    }

}
