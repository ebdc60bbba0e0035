/*
 * Turns domain requests for offline consultations and patients into network-model bodies and hands
 * them to the network client taken from OfflineConsultationConfig, then relays each asynchronous
 * result to the repository callback the caller supplied. Every operation first looks up the
 * client; when it is null the method returns at once and the callback is never invoked, so callers
 * must not wait on it. Patient calls, consultation creation and patient search copy ApiError's
 * code, header, message and statusCode into a UCError before failing. Consultation fetches,
 * prescription submission and discard pass the ApiError through unchanged. The only state kept
 * between calls is the last page number seen by the paged consultation fetch.
 */
package com.quadevel.doctor.offline.data.source.remote

import android.text.TextUtils
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.network.ApiError
import com.quadevel.doctor.consultation.data.model.network.ConsultationCloseRequest
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.interfaces.IOfflineConsultationNetworkCallback
import com.quadevel.doctor.interfaces.IOfflineConsultationNetworkClient
import com.quadevel.doctor.network.model.ConsultationDetails
import com.quadevel.doctor.offline.OfflineConsultationConfig
import com.quadevel.doctor.offline.domain.model.OfflineConsultation
import com.quadevel.doctor.offline.domain.model.Patient
import com.quadevel.doctor.offline.domain.repository.OfflineConsultationRepository
import com.quadevel.doctor.offline.domain.repository.OfflineConsultationRepository.IOfflineConsultationRepositoryCallback
import com.quadevel.doctor.offline.domain.usecase.UCCreateConsultation
import com.quadevel.doctor.offline.domain.usecase.UCDiscardConsultation
import com.quadevel.doctor.offline.domain.usecase.UCOfflineSubmitPrescription
import com.quadevel.doctor.util.TextUtil
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.network.model.DoctorNote
import com.quadevel.eprescription.network.model.ErxValidity
import com.quadevel.eprescription.network.model.MedicalRecommendation
import retrofit2.Response

/**
 * The constructor is private, so the only way to get an object is the companion's instance
 * property, and all callers share it along with its lastPageNumber.
 */
class OfflineConsultationRemoteDataSource private constructor() {

    companion object {
        /**
         * Page size sent with every consultation list request; page 2 therefore asks the server
         * for items 11 to 20 if pages start at 1.
         */
        private const val CONSULTATIONS_PER_PAGE = 10
        private var sInstance: OfflineConsultationRemoteDataSource? = null
        /**
         * The first read creates the object and stores it in sInstance; later reads return that
         * same stored object.
         */
        @JvmStatic
        val instance: OfflineConsultationRemoteDataSource get() = sInstance ?: OfflineConsultationRemoteDataSource().also {
            sInstance = it
        }
    }

    /**
     * Records the pageNumber of the most recent fetch whose response reported no next page; it
     * stays at Int.MAX_VALUE until such a response arrives and is never reset here.
     */
    private var lastPageNumber = Int.MAX_VALUE

    /**
     * Builds the create body from the patient and the chosen packages and sends it through
     * syncOfflineConsultation, answering with the ConsultationDetails the server returns.
     */
    fun createConsultation(
        createOfflineConsultationBody: UCCreateConsultation.CreateOfflineConsultationBody,
        callback: OfflineConsultationRepository.Callback<*>)
    {
        val networkClient: IOfflineConsultationNetworkClient = OfflineConsultationConfig.instance.networkClient ?: return
        // The cast is unchecked and erased at runtime, so the caller must pass a callback that
        // really expects ConsultationDetails, or a later use of the result can fail.
        val typedCallback: OfflineConsultationRepository.Callback<ConsultationDetails> = callback as OfflineConsultationRepository.Callback<ConsultationDetails>
        val patient: Patient = createOfflineConsultationBody.patient

        // Name, phone number, age and gender go to the constructor; weight and height are copied
        // only when non-empty, so an empty string from the form is not sent as a value.
        val patientApi = CreateOfflineConsultationBodyApi.Patient(
            patient.phoneNumber,
            patient.age,
            patient.gender,
            patient.name
        ).apply {
            relation = patient.relation
            if (TextUtil.isNullOrEmpty(patient.weight).not()) {
                weight = patient.weight
            }
            if (TextUtil.isNullOrEmpty(patient.height).not()) {
                height = patient.height
            }
        }

        // Each package becomes an API package carrying only its packageId, in the same order; an
        // empty package list produces an empty list in the body.
        val packages = createOfflineConsultationBody.packages.map {
            CreateOfflineConsultationBodyApi.Packages(it.packageId)
        }

        // Attributes are always an empty default object, and the patient id is taken from the
        // domain patient, not from the API patient built above.
        val createOfflineConsultationBodyApi = CreateOfflineConsultationBodyApi(
            patientApi,
            packages,
            CreateOfflineConsultationBodyApi.Attributes(),
            patientId = patient.id
        )

        networkClient.syncOfflineConsultation(createOfflineConsultationBodyApi,
            object : IOfflineConsultationNetworkCallback<ConsultationDetails> {
                override fun onSuccess(result: ConsultationDetails) {
                    typedCallback.onSuccess(result)
                }

                override fun onFailure(apiError: ApiError) {
                    // The ApiError is rewritten as a UCError with the same four fields, because
                    // this callback type reports UCError failures.
                    val error = UCError()
                    error.code = apiError.code
                    error.header = apiError.header
                    error.message = apiError.message
                    error.statusCode = apiError.statusCode
                    typedCallback.onFailure(error)
                }
            })
    }


    /**
     * Fetches one consultation by id and forwards the result or the raw ApiError without any
     * mapping.
     */
    fun getConsultationDetail(
        consultationId: String,
        callback: IOfflineConsultationRepositoryCallback<ConsultationDetail>
    ) {
        val networkClient: IOfflineConsultationNetworkClient =
            OfflineConsultationConfig.instance.networkClient ?: return
        networkClient.fetchConsultation(consultationId,
            object : IOfflineConsultationNetworkCallback<ConsultationDetail> {
                override fun onSuccess(result: ConsultationDetail) {
                    callback.onSuccess(result)
                }

                override fun onFailure(apiError: ApiError) {
                    callback.onFailure(apiError)
                }
            })
    }

    /**
     * Requests one page of consultations with the given status, converts them to domain objects
     * and reports them together with the next-page flag.
     */
    fun getConsultations(
        status: String,
        pageNumber: Int,
        callback: IOfflineConsultationRepositoryCallback<*>
    ) {
        val networkClient: IOfflineConsultationNetworkClient =
            OfflineConsultationConfig.instance.networkClient ?: return
        val typedCallback: IOfflineConsultationRepositoryCallback<SearchOfflineConsultationResponse> =
            callback as IOfflineConsultationRepositoryCallback<SearchOfflineConsultationResponse>
        // Fetches both offline and prescription-only consultations
        networkClient.fetchConsultations(
            "offline,pd_erx_consultation",
            status,
            pageNumber,
            CONSULTATIONS_PER_PAGE,
            object : IOfflineConsultationNetworkCallback<SearchOfflineConsultationApi> {
                // For example, if page 3 comes back with hasNextPage false, lastPageNumber becomes
                // 3; pages that have a next page leave it unchanged.
                override fun onSuccess(searchOfflineConsultationApi: SearchOfflineConsultationApi) {
                    if (searchOfflineConsultationApi.hasNextPage().not()) {
                        lastPageNumber = pageNumber
                    }

                    // Each API item is mapped field by field into an OfflineConsultation in
                    // constructor order: name, id, status, created, updated, type and phone
                    // number.
                    val offlineConsultations = searchOfflineConsultationApi.offlineConsultations.map {
                        OfflineConsultation(
                            it.customerName,
                            it.consultationId,
                            it.consultationStatus,
                            it.createdAt,
                            it.updatedAt,
                            it.type,
                            it.phoneNumber
                        )
                    }

                    // The list is copied into an ArrayList, and hasNextPage is passed on so the
                    // caller can decide whether to ask for pageNumber + 1.
                    typedCallback.onSuccess(
                        SearchOfflineConsultationResponse(
                            ArrayList(offlineConsultations),
                            searchOfflineConsultationApi.hasNextPage()
                        )
                    )
                }

                override fun onFailure(apiError: ApiError) {
                    typedCallback.onFailure(apiError)
                }
            })
    }

    /**
     * Looks up patients by phone number and returns the API response as it arrives; only failures
     * are rewritten into UCError.
     */
    fun searchPatient(phoneNumber: String, callback: OfflineConsultationRepository.Callback<*>) {
        val networkClient: IOfflineConsultationNetworkClient =
            OfflineConsultationConfig.instance.networkClient ?: return
        val typedCallback: OfflineConsultationRepository.Callback<SearchPatientApiResponse> =
            callback as OfflineConsultationRepository.Callback<SearchPatientApiResponse>
        networkClient.searchPatients(phoneNumber,
            object : IOfflineConsultationNetworkCallback<SearchPatientApiResponse> {
                override fun onSuccess(searchConsultationApiResponse: SearchPatientApiResponse) {
                    typedCallback.onSuccess(searchConsultationApiResponse)
                }

                override fun onFailure(apiError: ApiError) {
                    val error = UCError()
                    error.code = apiError.code
                    error.header = apiError.header
                    error.message = apiError.message
                    error.statusCode = apiError.statusCode
                    typedCallback.onFailure(error)
                }
            })
    }

    /**
     * Creates a patient under patient.userId; the callback is already typed here, so no cast is
     * needed, and a null userId is sent as an empty string.
     */
    fun addPatient(patient: Patient, callback: OfflineConsultationRepository.Callback<CreateOfflineConsultationBodyApi.Patient>) {
        val networkClient: IOfflineConsultationNetworkClient =
            OfflineConsultationConfig.instance.networkClient ?: return
        val patientApi = CreateOfflineConsultationBodyApi.Patient(
            patient.phoneNumber,
            patient.age,
            patient.gender,
            patient.name
        ).apply {
            relation = patient.relation
            if (TextUtil.isNullOrEmpty(patient.weight).not()) {
                weight = patient.weight
            }
            if (TextUtil.isNullOrEmpty(patient.height).not()) {
                height = patient.height
            }
        }

        networkClient.createPatient(patient.userId.orEmpty(), patientApi,
            object : IOfflineConsultationNetworkCallback<CreateOfflineConsultationBodyApi.Patient> {
                override fun onSuccess(patientCreateApiResponse: CreateOfflineConsultationBodyApi.Patient) {
                    callback.onSuccess(patientCreateApiResponse)
                }

                override fun onFailure(apiError: ApiError) {
                    val error = UCError()
                    error.code = apiError.code
                    error.header = apiError.header
                    error.message = apiError.message
                    error.statusCode = apiError.statusCode
                    callback.onFailure(error)
                }
            })
    }

    /**
     * Closes the consultation by sending the doctor note, one medical recommendation per
     * prescription and the eRx validity in a single ConsultationCloseRequest.
     */
    fun submitPrescription(requestValues: UCOfflineSubmitPrescription.RequestValues, iOfflineConsultationRepositoryCallback: OfflineConsultationRepository.IOfflineConsultationRepositoryCallback<Response<Void?>>) {
        val networkClient: IOfflineConsultationNetworkClient = OfflineConsultationConfig.instance.networkClient ?: return
        val consultationId: String = requestValues.consultationId
        val notesInfo: NotesInfo = requestValues.notesInfo
        val prescriptionInfoList: List<PrescriptionInfo> = requestValues.prescriptionInfoList

        // A doctor note is only sent when at least one of its main fields was filled in
        var doctorNoteList: List<DoctorNote>? = null
        // Comments alone never cause a note to be sent. If only diagnosis holds "fever" while
        // symptoms and advice are null, a note is still built, with "" for symptoms and advice. If
        // all three are empty, a null note list goes into the request.
        if (!TextUtils.isEmpty(notesInfo.symptoms) ||
            !TextUtils.isEmpty(notesInfo.diagnosis) ||
            !TextUtils.isEmpty(notesInfo.advice)
        ) {
            // The four text fields replace null with "", and the ICD diagnoses and the profile
            // flag come from notesInfo; every other positional argument is a fixed constant, so
            // changing DoctorNote's parameter order would silently misplace them.
            doctorNoteList = listOf(DoctorNote(notesInfo.advice ?: "", notesInfo.diagnosis ?: "",
                notesInfo.symptoms ?: "", notesInfo.comments ?: "",
                notesInfo.icdDiagnosis.primaryDiagnosis, notesInfo.icdDiagnosis.secondaryDiagnosis,
                "", "", notesInfo.isProfileSelectedCorrect, "", false, null, 0, "", null, null, "",
                null, null, null))
        }

        // Recommendations keep the order of prescriptionInfoList; an empty prescription list sends
        // an empty list, not null.
        val recommendationArrayList: MutableList<MedicalRecommendation> = ArrayList()
        for (prescriptionInfo in prescriptionInfoList) {
            recommendationArrayList.add(MedicalRecommendation.fromPrescriptionInfo(prescriptionInfo, false))
        }

        val erxValidityInfo = requestValues.erxValidityInfo

        // The unit is upper-cased, so "days" is sent as "DAYS". Without validity info, a single
        // default ErxValidity is still sent, so this list always holds exactly one element.
        val erxValidity = if (erxValidityInfo != null) {
            listOf(ErxValidity(erxValidityInfo.expireTimeValue, erxValidityInfo.expireTimeUnit.uppercase(), erxValidityInfo.maxRedeemCount,
                erxValidityInfo.erxTemplateEdited, erxValidityInfo.erxTemplateId))
        } else {
            listOf(ErxValidity())
        }

        // The Response is forwarded to the caller as it is, so inspecting its status is left to
        // the callback.
        networkClient.closeConsultation(consultationId, ConsultationCloseRequest(doctorNoteList, recommendationArrayList, erxValidity),
            object : IOfflineConsultationNetworkCallback<Response<Void?>> {
                override fun onSuccess(responseValue: Response<Void?>) {
                    iOfflineConsultationRepositoryCallback.onSuccess(responseValue)
                }

                override fun onFailure(apiError: ApiError) {
                    iOfflineConsultationRepositoryCallback.onFailure(apiError)
                }
            })
    }

    /**
     * Updates the patient addressed by patient.id, sending an empty id when it is null; the body
     * is built the same way as in addPatient, with weight and height sent only when non-empty.
     */
    fun updatePatient(
        patient: Patient,
        callback: OfflineConsultationRepository.Callback<*>
    ) {
        val networkClient: IOfflineConsultationNetworkClient = OfflineConsultationConfig.instance.networkClient ?: return
        val typedCallback: OfflineConsultationRepository.Callback<Boolean> = callback as OfflineConsultationRepository.Callback<Boolean>

        val patientApi = CreateOfflineConsultationBodyApi.Patient(
            patient.phoneNumber,
            patient.age,
            patient.gender,
            patient.name
        )


        if (!TextUtil.isNullOrEmpty(patient.weight)) {
            patientApi.weight = patient.weight
        }
        if (!TextUtil.isNullOrEmpty(patient.height)) {
            patientApi.height = patient.height
        }
        patientApi.relation = patient.relation

        networkClient.updatePatient(patient.id.orEmpty(), patientApi,
            object : IOfflineConsultationNetworkCallback<Response<Void?>> {
                // If the client delivers a non-2xx Response here, the caller receives false
                // through onSuccess rather than a call to onFailure.
                override fun onSuccess(patientCreateApiResponse: Response<Void?>) {
                    // Reports whether the HTTP call itself succeeded
                    typedCallback.onSuccess(patientCreateApiResponse.isSuccessful)
                }

                override fun onFailure(apiError: ApiError) {
                    val error = UCError()
                    error.code = apiError.code
                    error.header = apiError.header
                    error.message = apiError.message
                    error.statusCode = apiError.statusCode
                    typedCallback.onFailure(error)
                }
            })
    }

    /**
     * Unlike updatePatient, the request is addressed by the userId argument, and the patient's own
     * patientId is carried inside the body.
     */
    fun updateSecondaryPatient(
        patient: Patient,
        userId: String,
        callback: OfflineConsultationRepository.Callback<*>
    ) {
        val networkClient: IOfflineConsultationNetworkClient =
            OfflineConsultationConfig.instance.networkClient ?: return
        val typedCallback: OfflineConsultationRepository.Callback<Boolean> =
            callback as OfflineConsultationRepository.Callback<Boolean>

        val patientApi = CreateOfflineConsultationBodyApi.Patient(
            patient.phoneNumber,
            patient.age,
            patient.gender,
            patient.name
        ).apply {
            patientId = patient.patientId
            relation = patient.relation
            if (!TextUtil.isNullOrEmpty(patient.weight)) {
                weight = patient.weight
            }
            if (!TextUtil.isNullOrEmpty(patient.height)) {
                height = patient.height
            }
        }

        networkClient.updatePatientForUser(userId, patientApi,
            object : IOfflineConsultationNetworkCallback<Response<Void?>> {
                override fun onSuccess(patientCreateApiResponse: Response<Void?>) {
                    // As in updatePatient, the Boolean passed on is the HTTP success flag, so a
                    // non-2xx Response still arrives through onSuccess as false.
                    typedCallback.onSuccess(patientCreateApiResponse.isSuccessful)
                }

                override fun onFailure(apiError: ApiError) {
                    val error = UCError()
                    error.code = apiError.code
                    error.header = apiError.header
                    error.message = apiError.message
                    error.statusCode = apiError.statusCode
                    typedCallback.onFailure(error)
                }
            })
    }

    /**
     * Cancels a consultation, sending the type, comments and reason from the use case as the body;
     * the untyped result and the raw ApiError are both passed through unchanged.
     */
    fun discardConsultation(
        consultationId: String,
        cancelOfflineConsultation: UCDiscardConsultation.CancelOfflineConsultation,
        callback: IOfflineConsultationRepositoryCallback<*>
    ) {
        val networkClient: IOfflineConsultationNetworkClient = OfflineConsultationConfig.instance.networkClient ?: return
        val typedCallback: IOfflineConsultationRepositoryCallback<Any?> = callback as IOfflineConsultationRepositoryCallback<Any?>
        networkClient.cancelConsultation(consultationId,
            CancelOfflineConsultationBodyApi(cancelOfflineConsultation.type, cancelOfflineConsultation.comments, cancelOfflineConsultation.reason),
            object : IOfflineConsultationNetworkCallback<Any?> {
                override fun onSuccess(result: Any?) {
                    typedCallback.onSuccess(result)
                }

                override fun onFailure(apiError: ApiError) {
                    typedCallback.onFailure(apiError)
                }
            })
    }
}
