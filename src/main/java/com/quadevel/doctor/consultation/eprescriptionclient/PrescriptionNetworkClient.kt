/*
 * Implements the prescription module's network interface on top of Retrofit services. Each
 * override builds one service call and hands it to the deliver extension. Deliver checks the HTTP
 * status, maps the body into the type the callback expects and posts the outcome to the main
 * thread. The Aida and doctor-profile calls wrap their repository callbacks in an adapter that
 * converts failures with ErrorUtils. checkEligibility alone runs its request inside a coroutine
 * instead of enqueuing a Call. Calls keep no state between them; what they share is the IO scope,
 * the main-thread handler and the page size.
 */
package com.quadevel.doctor.consultation.eprescriptionclient

import android.os.Handler
import android.os.Looper
import com.quadevel.doctor.consultation.data.model.network.ICDCodeRequestBody
import com.quadevel.doctor.consultation.data.model.network.ConsultedPatientRequest
import com.quadevel.doctor.consultation.data.model.network.Patient
import com.quadevel.doctor.consultation.data.model.network.PrescriptionConsultation
import com.quadevel.doctor.consultation.data.model.network.toDomain
import com.quadevel.doctor.consultation.doctor.DoctorConsultationService
import com.quadevel.doctor.consultation.eprescriptionclient.apirequestmodel.OfflineSearchProductReqBody
import com.quadevel.doctor.consultation.eprescriptionclient.network.service.EprescriptionDiscoveryService
import com.quadevel.doctor.consultation.eprescriptionclient.service.PackageSearchApiService
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.consulthistory.data.model.ApiConsultationHistoryGroup
import com.quadevel.eprescription.consulthistory.data.model.ApiSignedUrlItem
import com.quadevel.eprescription.consulthistory.data.model.GroupingSignedUrlApiRequest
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
import com.quadevel.eprescription.data.source.remote.SpecialityResultApi
import com.quadevel.eprescription.data.source.remote.SubmitPrescriptionReqBody
import com.quadevel.eprescription.data.source.remote.TestMedicalProcedureApi
import com.quadevel.eprescription.data.source.remote.TestRecommendationApi
import com.quadevel.eprescription.data.source.remote.TreatmentAidaGeneratedContentReqBody
import com.quadevel.eprescription.data.source.remote.TreatmentAidaGeneratedContentWithRequestIdReqBody
import com.quadevel.eprescription.data.source.remote.model.ApiChatAttachments
import com.quadevel.eprescription.data.source.remote.model.MediaAssetData
import com.quadevel.eprescription.data.source.remote.model.MultiGetDocumentData
import com.quadevel.eprescription.data.source.remote.model.MultiGetParentData
import com.quadevel.eprescription.domain.model.BenefitAdjustment
import com.quadevel.eprescription.domain.model.Consultation
import com.quadevel.eprescription.domain.model.ConsultationNotes
import com.quadevel.eprescription.domain.model.CreateTreatmentNotesRequestBody
import com.quadevel.eprescription.domain.model.Doctor
import com.quadevel.eprescription.domain.model.InviteMedicalPersonnelBody
import com.quadevel.eprescription.domain.model.PrescriptionRecord
import com.quadevel.eprescription.domain.repository.PrescriptionRepository
import com.quadevel.eprescription.interfaces.IPrescriptionNetworkCallback
import com.quadevel.eprescription.interfaces.IPrescriptionNetworkClient
import com.quadevel.eprescription.network.model.AidaDoctorNotes
import com.quadevel.eprescription.network.model.AidaTreatmentNotes
import com.quadevel.eprescription.presentation.compose.lab.referral.model.PackagesListResponseModel
import com.quadevel.eprescription.presentation.compose.lab.referral.model.network.ConsultationDetailApi
import com.quadevel.eprescription.presentation.compose.lab.referral.model.network.LabTestReferralApi
import com.quadevel.eprescription.presentation.compose.lab.referral.model.network.PackageDetailsApi
import com.quadevel.androidcommons.utils.ErrorUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * The app's IPrescriptionNetworkClient, set as PrescriptionConfig.prescriptionNetworkClient in
 * DoctorApp.initPrescription: each call runs one request of the app's consultation services
 * (EprescriptionDiscoveryService, DoctorConsultationService, the lab PackageSearchApi) and reports
 * the body to the callback, or the failure (an HttpException for a non-2xx reply).
 */
class PrescriptionNetworkClient : IPrescriptionNetworkClient {

    /**
     * This getter and the next fetch the service from its singleton on every use instead of
     * holding one captured at construction.
     */
    private val discovery get() = EprescriptionDiscoveryService.getInstance().discoveryService
    private val consultation get() = DoctorConsultationService.apiService
    /**
     * Used only by checkEligibility; work launched in it runs on the IO dispatcher.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Every callback goes through this handler, so callers see results on the main thread
     * whichever thread produced them.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Enqueues the call; a 2xx body goes through map to onSuccess, anything else to onFailure,
     * both on the main thread (the module's view models set their LiveData values there).
     */
    private fun <R, T> Call<R>.deliver(nc: IPrescriptionNetworkCallback<T>, map: (R?) -> T) {
        // Asynchronous: this returns at once and one of the two callbacks below fires later.
        enqueue(object : Callback<R> {
            override fun onResponse(call: Call<R>, response: Response<R>) {
                // A non-2xx reply, such as 404, becomes an HttpException carrying that response,
                // and the body is never mapped.
                if (!response.isSuccessful) {
                    mainHandler.post { nc.onFailure(HttpException(response)) }
                    return
                }
                // map runs here, before posting. Any Exception it throws goes to onFailure instead
                // of a result, including a NullPointerException from a !! on a null body.
                val result = try {
                    map(response.body())
                } catch (error: Exception) {
                    mainHandler.post { nc.onFailure(error) }
                    return
                }
                // Reached only when map returned normally; a null result is passed on as is for
                // nullable callback types.
                mainHandler.post { nc.onSuccess(result) }
            }

            override fun onFailure(call: Call<R>, t: Throwable) {
                // Transport errors, such as no connection or a cancelled call, arrive here rather
                // than in onResponse.
                mainHandler.post { nc.onFailure(t) }
            }
        })
    }

    /**
     * For callbacks that need a non-null body: a 2xx reply with no body, for example 204, fails
     * with IllegalStateException instead of calling onSuccess. Every single-argument deliver below
     * behaves this way.
     */
    private fun <T : Any> Call<T>.deliver(nc: IPrescriptionNetworkCallback<T>) =
        deliver(nc) { it ?: throw IllegalStateException("empty response body") }

    /** The repository-callback form of deliver, for the Aida calls. */
    private fun <T> Call<T?>.deliverTo(callback: PrescriptionRepository.IPrescriptionRepositoryCallback<T>) =
        deliver(object : IPrescriptionNetworkCallback<T?> {
            // The identity mapper passed below lets a 2xx reply with no body reach the repository
            // callback as onSuccess(null), unlike the non-null form.
            override fun onSuccess(response: T?) = callback.onSuccess(response)
            // Failures, HTTP or transport, are converted by ErrorUtils.fromThrowable before the
            // repository callback sees them.
            override fun onFailure(throwable: Throwable) = callback.onFailure(ErrorUtils.fromThrowable(throwable))
        }) { it }

    /**
     * Uses the non-null form, so an empty 2xx body reports IllegalStateException rather than an
     * empty list.
     */
    override fun fetchPreferredMedicines(
        id: String, query: String, page: Int, limit: Int,
        nc: IPrescriptionNetworkCallback<ApiPrefMedicineList>, mod: String?, recommendationId: Boolean
    ) {
        // Callers pass (tag, types, per page, page number, ..., consultation id).
        discovery.getPreferenceMedicines(id, query, limit, mod, page).deliver(nc)
    }

    override fun getPrescriptionDetail(
        prescriptionId: String,
        prescriptionResponseApiCallback: IPrescriptionNetworkCallback<PrescriptionRecord>,
        eventName: String?
    ) {
        // A null body fails at the !!, and deliver reports the resulting NullPointerException
        // through onFailure.
        discovery.getRecommendations(prescriptionId).deliver(prescriptionResponseApiCallback) {
            it!!.toPrescriptionRecord()
        }
    }

    override fun updateRecordStatus(id: String, status: Boolean, nc: IPrescriptionNetworkCallback<Boolean>) {
        // The AI consent of the doctor's profile, for the given source.
        val call = if (status) consultation.enableAiConsentFor(id) else consultation.disableAiConsentFor(id)
        // The reply body is ignored and any 2xx reply reports true, so status only selects which
        // endpoint is called.
        call.deliver(nc) { true }
    }

    /**
     * Name, gender, age and weight may each be null and are placed in the request as given.
     */
    override fun checkEligibility(
        consultationId: String, name: String?, gender: String?, age: Int?, weight: Int?,
        nc: IPrescriptionNetworkCallback<Boolean>
    ) {
        // Runs the request directly inside a coroutine on the IO dispatcher, so failures surface
        // as thrown exceptions and are caught below rather than through a Callback.
        scope.launch {
            try {
                // The request's first flag is the literal true for every call made here.
                consultation.updateConsultedPatient(
                    consultationId,
                    ConsultedPatientRequest(true, name, gender, age, weight)
                )
                // Success is reported as true without reading any reply value, posted to the main
                // thread like the enqueued calls.
                mainHandler.post { nc.onSuccess(true) }
            } catch (error: Exception) {
                // Posted to the main thread, matching how deliver reports failures.
                mainHandler.post { nc.onFailure(error) }
            }
        }
    }

    override fun fetchProductList(
        id: String, page: Int, limit: Int, nc: IPrescriptionNetworkCallback<ApiProductList>,
        filter: String?, offline: Boolean, mod: String?, sort: String?
    ) {
        // Callers pass (search text, page, per page, ..., consultation id, for validation,
        // document type, consultation type).
        discovery.searchProducts(id, page, limit, filter, sort, mod).deliver(nc)
    }

    /**
     * Pages hold PER_PAGE (20) results; an empty body fails with IllegalStateException.
     */
    override fun searchDiagnoses(query: String, source: String, type: Int, nc: IPrescriptionNetworkCallback<DiagnosisSearchResults>) {
        // Callers pass (search text, provider id, page number).
        consultation.searchDiagnosisCodes(query, source, PER_PAGE, type).deliver(nc)
    }

    /**
     * A null slug or service type is sent as an empty string. A null list becomes empty and null
     * entries are dropped, so [a, null, b] arrives as [a, b].
     */
    override fun fetchRecommendedTemplates(
        specialitySlug: String?, consultationId: String,
        callback: IPrescriptionNetworkCallback<List<RecommendedTemplate>>
    ) {
        // Callers pass the primary diagnosis code.
        consultation.getRecommendedTemplates(
            specialitySlug.orEmpty(),
            PrescriptionConfig.getInstance().serviceType.orEmpty(),
            consultationId
        ).deliver(callback) { it.orEmpty().filterNotNull() }
    }

    override fun fetchDoctor(callback: PrescriptionRepository.IPrescriptionRepositoryCallback<Doctor>) {
        // Uses the nullable form, so a 2xx reply with no body gives onSuccess(null) rather than a
        // failure; failures pass through ErrorUtils like the Aida calls.
        consultation.getDoctorProfile().deliver(object : IPrescriptionNetworkCallback<Doctor?> {
            override fun onSuccess(response: Doctor?) = callback.onSuccess(response)
            override fun onFailure(throwable: Throwable) = callback.onFailure(ErrorUtils.fromThrowable(throwable))
        }) { it?.toDomainDoctor() }
    }

    override fun submitPrescription(id: String, request: SubmitPrescriptionReqBody, nc: IPrescriptionNetworkCallback<Boolean>) {
        // Any 2xx reply counts as submitted; the body is not read.
        discovery.submitPrescription(id, request).deliver(nc) { true }
    }

    override fun fetchMediaAssets(consultationId: String, callback: IPrescriptionNetworkCallback<List<MediaAssetData>>) {
        // A null list is delivered as empty, so an absent body and a consultation with no media
        // look the same to the caller.
        consultation.getAssessmentMedia(consultationId).deliver(callback) { it.orEmpty() }
    }

    override fun fetchProduct(skuId: String, orderid: String, nc: IPrescriptionNetworkCallback<ApiProduct>) {
        // Asks for a one-element SKU list and takes the first product; an empty or missing list
        // fails with NoSuchElementException naming the SKU.
        discovery.multiGetProducts(orderid, listOf(skuId)).deliver(nc) {
            it?.firstOrNull() ?: throw NoSuchElementException("product $skuId not found")
        }
    }

    override fun fetchProducts(skuIds: String, orderId: String, nc: IPrescriptionNetworkCallback<List<ApiProduct>>) {
        // The alternates (substitutes) of one product.
        discovery.getSubstituteProducts(skuIds, orderId).deliver(nc) { it.orEmpty() }
    }

    override fun fetchOfflineProducts(
        searchKey: String, page: Int, perPage: Int, merchantLocIds: ArrayList<String>,
        callback: IPrescriptionNetworkCallback<ApiOfflineProductList>, cursor: String?
    ) {
        // Page size, page, search text, merchant locations and cursor are packed into one request
        // body in that order.
        discovery.searchOfflineProducts(OfflineSearchProductReqBody(perPage, page, searchKey, merchantLocIds, cursor))
            .deliver(callback)
    }

    override fun fetchConsultationById(id: String, tn: IPrescriptionNetworkCallback<Consultation>) {
        // Dosage is shown only when the attribute is exactly true; a missing consultation or
        // attribute counts as false.
        consultation.getConsultationDetail(id).deliver(tn) { detail ->
            toConsultation(detail?.consultationNotes, detail?.patient, detail?.consultation?.attributes?.showDosage == true)
                .also { result ->
                    // The notes are revisable until the consultation's revise deadline.
                    result.consultationNotes.notesInto.forEach {
                        // Every note gets the same deadline, or null when the consultation or its
                        // attributes are absent.
                        it.maxReviseNoteTime = detail?.consultation?.attributes?.maxReviseNoteTimeRemote
                    }
                }
        }
    }

    override fun fetchChatAttachments(consultationId: String, callback: IPrescriptionNetworkCallback<ApiChatAttachments>) {
        // A missing body throws at the !! and is reported through onFailure.
        consultation.getChatAttachments(consultationId).deliver(callback) { it!! }
    }

    override fun fetchDiagnosisCodesByIds(ids: List<String>, tn: IPrescriptionNetworkCallback<List<DiagnosisCode>>) {
        // Sends all ids in one request body; a null list is delivered as empty.
        consultation.getDiagnosisCodes(ICDCodeRequestBody(ids)).deliver(tn) { it.orEmpty() }
    }

    override fun fetchDiagnosisCodes(specialityId: String, providerId: String, tn: IPrescriptionNetworkCallback<List<DiagnosisCode>>) {
        // Always asks for page 1 with PER_PAGE (20), so only that first page of the speciality's
        // codes is requested.
        consultation.getDiagnosisCodesBySpeciality(specialityId, providerId, PER_PAGE, 1).deliver(tn) { it.orEmpty() }
    }

    override fun fetchConsultationHistoryGroup(consultationId: String, callback: IPrescriptionNetworkCallback<ApiConsultationHistoryGroup>) {
        consultation.getConsultationGroups(consultationId).deliver(callback)
    }

    override fun fetchBenefitAdjustment(prescriptionId: String, callback: IPrescriptionNetworkCallback<BenefitAdjustment>) {
        // Callers pass the consultation id; the benefit is the consultation's "benefit" adjustment.
        consultation.getConsultationDetail(prescriptionId).deliver(callback) { detail ->
            detail?.consultation?.consultationAdjustments?.firstNotNullOfOrNull { it.toDomain() }
                ?: throw NoSuchElementException("no benefit adjustment")
        }
    }

    override fun searchDoctors(us: Int, mod: Int, qs: String, tn: IPrescriptionNetworkCallback<DoctorSearchApi>) {
        discovery.getReferrals(us, mod, qs).deliver(tn)
    }

    override fun fetchDocuments(mediaIds: List<String>, consultationId: String, callback: IPrescriptionNetworkCallback<List<MultiGetDocumentData>>) {
        // Null entries are dropped and a null list becomes empty.
        consultation.multiGetConsultationMedia(mediaIds, consultationId).deliver(callback) { it.orEmpty().filterNotNull() }
    }

    override fun fetchMediaGroups(
        bodyRequest: List<GroupsMediasMultiGetApiRequest>, consultationId: String,
        callback: IPrescriptionNetworkCallback<List<MultiGetParentData>>
    ) {
        consultation.multiGetGroupMedia(bodyRequest, consultationId).deliver(callback) { it.orEmpty().filterNotNull() }
    }

    override fun fetchSignedUrls(mediaIds: List<String>, consultationId: String, callback: IPrescriptionNetworkCallback<ArrayList<ApiSignedUrlItem>>) {
        // All ids go into a single group with the consultation id, sent as a one-element list; a
        // null reply becomes an empty ArrayList.
        consultation.getSignedUrls(listOf(GroupingSignedUrlApiRequest(mediaIds.toMutableList(), consultationId)))
            .deliver(callback) { it ?: arrayListOf() }
    }

    override fun fetchPackageDetails(slug: String, tn: IPrescriptionNetworkCallback<PackageDetailsApi>) {
        PackageSearchApiService.instance.fetchPackageDetails(slug).deliver(tn)
    }

    /**
     * An empty ICD-10 code is passed to the service as null, so an empty string and a missing code
     * are sent alike.
     */
    override fun fetchPackagesList(
        page: Int, perPage: Int, consultationId: String, directConsultation: Boolean, icd10Code: String,
        nc: IPrescriptionNetworkCallback<PackagesListResponseModel>
    ) {
        // Callers pass (per page, page number, search text, tests rather than packages, ICD-10 code).
        PackageSearchApiService.instance
            .searchPackages(page, perPage, consultationId, directConsultation, icd10Code.ifEmpty { null })
            .deliver(nc)
    }

    override fun fetchLabTestReferral(id: String, tn: IPrescriptionNetworkCallback<LabTestReferralApi>) {
        PackageSearchApiService.instance.fetchLabTestReferrals(id).deliver(tn)
    }

    override fun fetchSpecialities(gst: GetSpecialitiesReqApi, tn: IPrescriptionNetworkCallback<SpecialityResult>) {
        // Page size and page number come from the request object. hasNextPage counts only when
        // exactly true, so a null body gives toSpecialityListDomain null results and false.
        consultation.getSpecialities(gst.per_page, gst.page_number).deliver(tn) {
            SpecialityResultApi.toSpecialityListDomain(it?.result, it?.hasNextPage == true)
        }
    }

    override fun fetchMedicalProcedure(id: String, mod: Int, tn: IPrescriptionNetworkCallback<TestMedicalProcedureApi>) {
        // Callers pass (search text, page number).
        consultation.searchMedicalProcedures(id, PER_PAGE, mod).deliver(tn)
    }

    override fun fetchPersonnelAvailability(doctorId: String, callback: IPrescriptionNetworkCallback<ApiPersonnelAvailability>) {
        // A missing body throws at the !! and reaches onFailure.
        consultation.getPersonnelAvailability(doctorId).deliver(callback) { it!! }
    }

    override fun fetchPrescriptionRecord(id: String, tn: IPrescriptionNetworkCallback<PrescriptionRecord>) {
        // The prescription of a validation (id is the validation id).
        consultation.getValidationSummary(id).deliver(tn) { summary ->
            val notes = summary?.notes
            // A null summary or null notes gives empty record details and recommendations and a
            // null acquirer.
            PrescriptionRecord().apply {
                recordDetails = notes?.prescription.orEmpty().map { it.toRecordDetail() }
                // Medical recommendations come before product recommendations, each kept in reply
                // order.
                prescriptionInfoList = (notes?.medicalRecommendation.orEmpty() + notes?.productRecommendation.orEmpty())
                    .map { it.toPrescriptionInfo() }
                prescriptionAcquirer = summary?.patient?.toPrescriptionAcquirer()
            }
        }
    }

    override fun verifyPrescriptionStatus(
        consultationId: String, requestId: String,
        callback: PrescriptionRepository.IPrescriptionRepositoryCallback<Boolean?>
    ) {
        // Cancels the Aida request.
        consultation.cancelAiRequest(consultationId, requestId).deliver(object : IPrescriptionNetworkCallback<Boolean> {
            // Any 2xx reply reports true through the { true } mapper below; the body is not read.
            override fun onSuccess(response: Boolean) = callback.onSuccess(response)
            override fun onFailure(throwable: Throwable) = callback.onFailure(ErrorUtils.fromThrowable(throwable))
        }) { true }
    }

    /**
     * Dosage is always off here, unlike fetchConsultationById, and no revise deadline is set on
     * the notes.
     */
    override fun fetchConsultation(id: String, tn: IPrescriptionNetworkCallback<Consultation>) {
        // The consultation of a validation (id is the validation id).
        consultation.getValidationSummary(id).deliver(tn) { toConsultation(it?.notes, it?.patient, false) }
    }

    override fun inviteMedicalPersonnel(
        consultationId: String, inviteMedicalPersonnelBody: InviteMedicalPersonnelBody,
        callback: IPrescriptionNetworkCallback<ConsultationDetailApi>
    ) {
        consultation.inviteMedicalPersonnel(consultationId, inviteMedicalPersonnelBody).deliver(callback)
    }

    override fun createTreatmentNotes(
        id: String, createTreatmentNotesRequestBody: CreateTreatmentNotesRequestBody,
        callback: IPrescriptionNetworkCallback<Boolean>
    ) {
        // A 2xx reply with no body still reports true; otherwise the body's own value is
        // delivered.
        consultation.createTreatmentNotes(id, createTreatmentNotesRequestBody).deliver(callback) { it ?: true }
    }

    override fun fetchAidaDoctorNotes(consultationId: String, callback: PrescriptionRepository.IPrescriptionRepositoryCallback<AidaDoctorNotes>) {
        // Nullable form: an empty 2xx body reaches the callback as onSuccess(null), and the same
        // holds for the other deliverTo calls below.
        consultation.getAiRequests(consultationId).deliverTo(callback)
    }

    override fun generateAidaDoctorNotes(request: AidaGeneratedContentReqBody, callback: PrescriptionRepository.IPrescriptionRepositoryCallback<AidaDoctorNotes>) {
        consultation.requestAidaConsultationContent(request).deliverTo(callback)
    }

    override fun generateTreatmentNotes(
        treatmentAidaGeneratedContentReqBody: TreatmentAidaGeneratedContentReqBody, id: String,
        callback: PrescriptionRepository.IPrescriptionRepositoryCallback<AidaTreatmentNotes>
    ) {
        // The cast changes only the static element type so that deliverTo's Call<T?> receiver
        // fits; because of erasure, nothing about the element type is checked at run time.
        @Suppress("UNCHECKED_CAST")
        (consultation.requestTreatmentAidaContent(treatmentAidaGeneratedContentReqBody, id) as Call<AidaTreatmentNotes?>)
            .deliverTo(callback)
    }

    override fun generateTreatmentNotesWithRequestId(
        treatmentAidaGeneratedContentWithRequestIdReqBody: TreatmentAidaGeneratedContentWithRequestIdReqBody, id: String,
        callback: PrescriptionRepository.IPrescriptionRepositoryCallback<AidaTreatmentNotes>
    ) {
        // Same cast as in generateTreatmentNotes, applied to the revision call.
        @Suppress("UNCHECKED_CAST")
        (consultation.reviseTreatmentAidaContent(treatmentAidaGeneratedContentWithRequestIdReqBody, id) as Call<AidaTreatmentNotes?>)
            .deliverTo(callback)
    }

    override fun fetchAidaNotesByRequest(
        consultationId: String, requestId: String,
        callback: PrescriptionRepository.IPrescriptionRepositoryCallback<AidaDoctorNotes>
    ) {
        consultation.getAiRequestResult(consultationId, requestId).deliverTo(callback)
    }

    /** The module's consultation: its notes of each kind and the patient as acquirer. */
    private fun toConsultation(
        notes: PrescriptionConsultation.ConsultationNotes?,
        patient: Patient?,
        showDosage: Boolean
    ) = Consultation(
        ConsultationNotes(
            testRecommendation = TestRecommendationApi.toDomainList(notes?.testRecommendations),
            doctorReferrals = notes?.doctorReferral.orEmpty().map { it.toDomainModel() },
            followUps = notes?.followUpRemote.orEmpty().map { it.toDomainModel() },
            notesInto = notes?.doctorNote.orEmpty().map { it.toNotesInfo() },
            consultationFee = notes?.consultationFeeRecommendation.orEmpty().map { it.toDomainModel() },
            restRecommendations = notes?.restRecommendations.orEmpty().map { it.toDomainModel() },
            consultationMedia = notes?.consultationMedia,
            formGroupSubmissionId = null,
            medicalRecommendationList = notes?.medicalRecommendation.orEmpty() + notes?.productRecommendation.orEmpty()
        ),
        patient?.toPrescriptionAcquirer(),
        showDosage
    )

    companion object {
        // Page size used by searchDiagnoses, fetchDiagnosisCodes and fetchMedicalProcedure.
        private const val PER_PAGE = 20
    }
}
