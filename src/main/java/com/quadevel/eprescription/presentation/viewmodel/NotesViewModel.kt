/*
 * Keeps the doctor-notes screen state for one consultation, keyed by mId, and moves it between the
 * screen, PrescriptionRepository for remote calls, and UCAddEditNotes / UCAddEditRestLetter for
 * local per-consultation storage. Edits go through saveNotes or saveNotesDiagnosisInfo, which
 * build a NotesInfo from fields held here (diagnosis codes, selected media and document ids,
 * revise reason, back-press flag) and store it under mId. Remote fetches for AIDA notes, ICD
 * codes, chat attachments, documents and media assets report back through caller callbacks or
 * LiveData, and background fetches use postValue. Tracking methods fill an attribute map from
 * doctor, consultation and patient data and send named events through Nias. mId must be set before
 * any call that reads or writes local storage does anything.
 */
package com.quadevel.eprescription.presentation.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.consulthistory.domain.UrlSigningUseCase
import com.quadevel.eprescription.data.source.remote.AidaGeneratedContentReqBody
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.data.source.remote.model.ApiChatAttachments
import com.quadevel.eprescription.data.source.remote.model.MediaAssetData
import com.quadevel.eprescription.data.source.remote.model.MultiGetDocumentData
import com.quadevel.eprescription.domain.model.AidaContentRequested
import com.quadevel.eprescription.domain.model.AidaDoctorNotesInfo
import com.quadevel.eprescription.domain.model.ButtonClick
import com.quadevel.eprescription.domain.model.Consultation
import com.quadevel.eprescription.domain.model.Doctor
import com.quadevel.eprescription.domain.model.GeneratedByAida
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.repository.PrescriptionRepository
import com.quadevel.eprescription.domain.repository.PrescriptionRepository.IPrescriptionRepositoryCallback
import com.quadevel.eprescription.domain.usecase.UCAddEditNotes
import com.quadevel.eprescription.domain.usecase.UCAddEditRestLetter
import com.quadevel.eprescription.model.DoctorNotesDCQuestions
import com.quadevel.eprescription.network.model.AidaDoctorNotes
import com.quadevel.eprescription.network.model.ImageModel
import com.quadevel.eprescription.presentation.compose.DocumentMediaFetchStatus
import com.quadevel.eprescription.presentation.compose.PatientMediaAssetFetchStatus
import com.quadevel.eprescription.presentation.compose.PatientMediaFetchStatus
import com.quadevel.eprescription.util.Utils
import com.quadevel.eprescription.util.countWords
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Every dependency except the config and handler is nullable and is always called through ?., so a
 * null use case or repository turns the matching calls into silent no-ops that return null or
 * defaults.
 */
class  NotesViewModel(
    var mUCAddEditNotes: UCAddEditNotes?,
    private var mUCAddEditRest: UCAddEditRestLetter?,
    var prescriptionRepository: PrescriptionRepository?,
    private var prescriptionConfig: PrescriptionConfig,
    private val useCaseHandler: UseCaseHandler,
    private val ucSignUrl: UrlSigningUseCase?
) : BaseViewModel(AppCoroutineContextProvider) {

    /**
     * Read by reference into NotesInfo in saveNotes and saveNotesDiagnosisInfo, so callers fill
     * this list before saving.
     */
    var secondaryDiagnosisCodes = arrayListOf<DiagnosisCode>()

    /**
     * Filled by signMediaUrls with the same ImageModel objects it was given, after their mediaUrl
     * was replaced by signed URLs.
     */
    val signedUrlList = MutableLiveData<List<ImageModel>>()

    /**
     * Mutates each model in place and returns the same list. Only URLs containing "?" are touched,
     * and mediaUrl becomes the text before the first "?", e.g. "a.jpg?sig=1" gives "a.jpg"; other
     * models keep their mediaUrl unchanged.
     */
    private fun stripUrlQueries(list: ArrayList<ImageModel>): ArrayList<ImageModel> {
        list.forEach { imageModel->
            if (imageModel.mediaUrlString.contains("?")) {
                imageModel.mediaUrl = imageModel.mediaUrlString.substringBefore("?")
            }
        }
        return list
    }
    /**
     * Last NotesInfo built by saveNotes, which replaces it, or by saveNotesDiagnosisInfo, which
     * creates it if absent and then edits it in place.
     */
    var mNotesInfo: NotesInfo? = null
        private set

    /**
     * Set by loadLatestNotesInfo to the newNotesInfo of the revision with the highest
     * reviseVersion.
     */
    var originalNotesInfo: NotesInfo? = null

    /**
     * Passed into NotesInfo.setNotes on every saveNotes call.
     */
    var reviseReason: String? = null
    /**
     * Posted with the whole highest-reviseVersion revision entry, or left unchanged when the
     * consultation fetch returns null.
     */
    val remoteNotesInfo = MutableLiveData<NotesInfo?>()

    /**
     * Read by saveNotes both for the notes and for updating the rest letter;
     * saveNotesWithDiagnosis sets it just before saving.
     */
    var primaryDiagnosisCode: DiagnosisCode? = null

    /**
     * Holds the AIDA notes from the last successful fetchAidaDoctorNotes or saveAidaNotesInfo
     * call.
     */
    var mAidaDoctorNotesInfo: AidaDoctorNotesInfo? = null

    /**
     * Overwritten by loadDoctor and by every addDoctorAmplitudeAttributes call, so tracking code
     * reads it only after that call.
     */
    private var doctor: Doctor? = null
    private var treatmentBenefits: java.util.ArrayList<String>? = null
    private var dcTreatmentDetails: String? = null
    private var dcCategoryDetails: String? = null
    private var doctorNotesDCQuestions: DoctorNotesDCQuestions? = null

    val liveICDCodesDetails = MutableLiveData<List<DiagnosisCode>>()
    /**
     * Passed into NotesInfo.setNotes, so its value at save time is stored with the notes.
     */
    var isBackPressed = false
    /**
     * When non-empty, fetchPatientMedia keeps only fetched media equal to one of these entries.
     */
    var revisedSelectedMediaList: List<ImageModel>? = emptyList()
    /**
     * When non-empty, fetchMultigetDocuments keeps only documents whose externalId appears here.
     */
    var revisedSelectedDocumentIdList: List<String>? = emptyList()


    private val _sharedData = MutableLiveData<String?>()
    @Suppress("unused")
    private val sharedData: LiveData<String?> = _sharedData

    private val _patientMediaStatus = MutableLiveData<PatientMediaFetchStatus>()
    val patientMediaStatusLiveData: LiveData<PatientMediaFetchStatus> = _patientMediaStatus

    private var consultationType: String = ""

    /**
     * Fetch callbacks append to these lists and nothing in this class clears them, so each
     * successful fetch adds its entries on top of earlier ones.
     */
    val selectedMediaList = arrayListOf<ImageModel>() // List to store images as ImageModels
    val patientMediaList = arrayListOf<ImageModel>()

    val formMediaList = arrayListOf<String>() // List to store Url of selected Images as String List
    val selectedDocumentMediaList = arrayListOf<String>()
    val patientDocumentMediaList = arrayListOf<String>()

    private val _documentMediaStatus = MutableLiveData<DocumentMediaFetchStatus>()
    val documentMediaStatusLiveData: LiveData<DocumentMediaFetchStatus> = _documentMediaStatus

    private val _patientMediaAssetStatus = MutableLiveData<PatientMediaAssetFetchStatus>()
    val patientMediaAssetStatusLiveData: LiveData<PatientMediaAssetFetchStatus> = _patientMediaAssetStatus

    /**
     * Consultation id used as the key for every local read and write in this class; null skips
     * them.
     */
    var mId: String? = null

    /**
     * A null id is looked up as an empty-string key.
     */
    fun fetchAidaContentRequested(consultationId: String?): AidaContentRequested? {
        return mUCAddEditNotes?.getAidaContentRequested(consultationId ?: "")
    }

    /**
     * Adds word counts of symptoms, consultation brief and advice from the locally stored notes,
     * using "" when a field is null or empty; e.g. symptoms "fever and cough" is stored as
     * whatever countWords returns for it. The ICD key gets the primary diagnosis code or "".
     */
    fun addConsultationAmplitudeAttributes(
        amplitudeAttributes: HashMap<String, Any>,
        consultationId: String
    ) {
        val notesInfo = mUCAddEditNotes?.getNotesInfo(consultationId)
        amplitudeAttributes["symptoms_words"] =
            if (notesInfo?.symptoms.isNullOrEmpty()) "" else notesInfo?.symptoms?.countWords() ?: ""
        amplitudeAttributes["summary_words"] =
            if (notesInfo?.consultationBrief.isNullOrEmpty()) "" else notesInfo?.consultationBrief?.countWords() ?: ""
        amplitudeAttributes["possible_advice"] =
            if (notesInfo?.advice.isNullOrEmpty()) "" else notesInfo?.advice?.countWords() ?: ""
        amplitudeAttributes["icd-10"] =
            notesInfo?.icdDiagnosis?.primaryDiagnosis?.code ?: ""
    }

    /**
     * Does nothing, and never calls the callback, while mId is null.
     */
    fun fetchConsultation(callback: IPrescriptionRepositoryCallback<Consultation>) {
        mId?.let {
            prescriptionRepository?.getConsultation(it, callback)
        }
    }

    /**
     * Fetches the consultation and keeps the revision with the highest reviseVersion. An empty
     * revision list makes maxByOrNull return null, so both originalNotesInfo and remoteNotesInfo
     * become null. Failures are only logged.
     */
    fun loadLatestNotesInfo() {
        mId?.let { consultationId ->
            prescriptionRepository?.getConsultation(consultationId, object : IPrescriptionRepositoryCallback<Consultation> {
                override fun onSuccess(result: Consultation?) {
                    if (result != null) {
                        // The maximum is found twice, once for the inner NotesInfo and once for
                        // the whole revision entry posted to the LiveData.
                        originalNotesInfo = result.consultationNotes.notesInto.maxByOrNull { it.reviseVersion }?.newNotesInfo
                        remoteNotesInfo.value = result.consultationNotes.notesInto.maxByOrNull { it.reviseVersion }
                    }
                }

                override fun onFailure(ucError: UCError?) {
                    Timber.d("Error Fetching notesInfo in Doctor notes detail Screen")
                }
            })
        }
    }

    /**
     * Reloads the doctor from local storage for mId on each call and overwrites the doctor field,
     * so a null mId clears it. Missing values become "", and doctor_type comes from the first
     * attribute whose key is "doctor_type".
     */
    fun addDoctorAmplitudeAttributes(amplitudeAttributes: HashMap<String, Any>) {
        doctor = mId?.let { mUCAddEditNotes?.getDoctor(it) }
        amplitudeAttributes["doctor_id "] = doctor?.id ?: ""
        amplitudeAttributes["doctor_name "] = doctor?.fullName ?: ""
        amplitudeAttributes["doctor_speciality"] = doctor?.formattedDoctorSpeciality ?: ""
        amplitudeAttributes["doctor_type"] =
            doctor?.attributes?.firstOrNull { attribute ->
                attribute.key == "doctor_type"
            }?.value ?: ""
    }

    /**
     * Sends the composing event with false, marking that typing has stopped.
     */
    fun clearComposingNotes() {
        sendComposingNotesEvent(false)
    }

    /**
     * Returns null when the id or the use case is null.
     */
    fun findDoctor(consultationId: String?): Doctor? {
        return consultationId?.let { mUCAddEditNotes?.getDoctor(it) }
    }

    /**
     * Doctor attributes are added first because that refreshes the doctor field read for
     * tc_accepted. Consent is chosen in order: the passed mAidaConsent, then the doctor's
     * aiConsent, then false.
     */
    fun sendButtonClickEvent(
        numberOfClicks: Int,
        buttonName: String,
        mAidaConsent: Boolean?
    ) {
        val amplitudeData = HashMap<String, Any>()
        addDoctorAmplitudeAttributes(amplitudeData)
        amplitudeData["button_name"] = buttonName
        mId?.let { amplitudeData["consult_id"] = it }
        amplitudeData["tc_accepted"] = mAidaConsent ?: doctor?.aiConsent ?: false
        amplitudeData["pagescreen_name"] = "doctor_notes"
        amplitudeData["pagescreen_location"] = "/eprescription/doctorNotes"
        amplitudeData["times_attempted"] = numberOfClicks
        Nias.trackNamedEvent("button_click", amplitudeData, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    /**
     * On success the doctor is cached and saved locally under mId when both are non-null, then the
     * caller's callback runs. On failure the error is only logged and the caller's callback is
     * never called.
     */
    fun loadDoctor(callback: IPrescriptionRepositoryCallback<Doctor?>) {
        prescriptionRepository?.getDoctor(object : IPrescriptionRepositoryCallback<Doctor> {
            override fun onSuccess(result: Doctor?) {
                Timber.d("success $result")
                doctor = result
                mId?.let {
                    if (result != null) {
                        mUCAddEditNotes?.saveDoctor(it, result)
                    }
                }
                callback.onSuccess(result)
            }

            override fun onFailure(ucError: UCError?) {
                Timber.d("onFailure $ucError")
            }
        })
    }

    /**
     * Doctor attributes are added before tc_accepted reads the refreshed doctor.
     * time_taken_aida_summary is set only for AIDA-generated notes and falls back to "" when no
     * time was stored.
     */
    fun trackComponentView(consultationId: String) {
        val amplitudeData = HashMap<String, Any>()
        amplitudeData["component_name"] = "patient_details_dropdown"
        addDoctorAmplitudeAttributes(amplitudeData)
        amplitudeData["tc_accepted"] = doctor?.aiConsent ?: false
        val generatedByAida = mUCAddEditNotes?.getGeneratedByAida(consultationId)
        if (generatedByAida?.generatedByAida == true) {
            amplitudeData["time_taken_aida_summary"] = generatedByAida.timeTakenToGenerate ?:""
        }
        amplitudeData["summary_done_by_aida"] = generatedByAida?.generatedByAida ?: false
        addConsultationAmplitudeAttributes(amplitudeData, consultationId)
        Nias.trackNamedEvent("component_view", amplitudeData, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    /**
     * Unlike trackComponentView, the time key is left out entirely when no time was stored.
     * Patient name and relation come from the PrescriptionConfig singleton and are added only when
     * an acquirer is set.
     */
    fun trackPagescreenView(consultationId: String) {
        val amplitudeData = HashMap<String, Any>()
        val patient = PrescriptionConfig.getInstance().prescriptionAcquirer
        val generatedByAida = mUCAddEditNotes?.getGeneratedByAida(consultationId)
        if (generatedByAida?.generatedByAida == true) {
            generatedByAida.timeTakenToGenerate?.let {
                amplitudeData["time_taken_aida_summary"] = it
            }
        }
        addDoctorAmplitudeAttributes(amplitudeData)
        addConsultationAmplitudeAttributes(amplitudeData, consultationId)
        amplitudeData["pagescreen_name"] = "doctor_notes"
        patient?.let {
            amplitudeData["patient_name"] = it.name ?: ""
            amplitudeData["patient_relation"] = it.relation ?: ""
        }
        amplitudeData["pagescreen_location"] = "/eprescription/doctorNotes"
        amplitudeData["tc_accepted"] = (doctor?.aiConsent ?: false)
        amplitudeData["summary_done_by_aida"] = (generatedByAida?.generatedByAida ?: false)
        Nias.trackNamedEvent("pagescreen_view", amplitudeData, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    /**
     * A null result leaves liveICDCodesDetails unchanged. The LiveData value setter requires the
     * main thread, so this relies on the repository calling back there.
     */
    fun fetchIcdCodeDetails(icdExternalIds: List<String>) {
        prescriptionRepository?.getDiagnosisCodesByIds(icdExternalIds, object : IPrescriptionRepositoryCallback<List<DiagnosisCode>> {
            override fun onSuccess(result: List<DiagnosisCode>?) {
                result?.let { liveICDCodesDetails.value = result }
            }

            override fun onFailure(ucError: UCError?) {
                Timber.d("Error Fetching icd 10 code details in Doctor notes detail Screen")
            }
        })
    }

    /**
     * Sends an event only for digital-clinic consultations, as judged by Utils.isDigitalClinic;
     * dc_category is added only when it is not null or blank.
     */
    fun trackPatientDrawerClick(consultationId: String, source:String, consultationType: String, dcCategoryDetails: String?) {
        if (Utils.isDigitalClinic(consultationType)) {
            val amplitudeAttributes = HashMap<String, Any>()
            amplitudeAttributes["button_name"] =
                "patient_drawer"
            amplitudeAttributes["service_type"] =
                "digital_clinic"
            amplitudeAttributes["consultation_id"] =
                consultationId
            amplitudeAttributes["source"] =
                source

            if (!dcCategoryDetails.isNullOrBlank()) {
                amplitudeAttributes["dc_category"] =
                    dcCategoryDetails
            }
            Nias.trackNamedEvent("button_click", amplitudeAttributes, NiasUtils.toPluginList(Plugins.CLEVERTAP))
        }
    }

    /**
     * Returns false when the use case is null, no record is stored, or its flag is null.
     */
    fun isGeneratedByAida(consultationId: String?): Boolean {
        return mUCAddEditNotes
            ?.getGeneratedByAida(consultationId ?: "")
            ?.generatedByAida
            ?: false
    }

    /**
     * A null requestId fetches the first AIDA notes; otherwise it asks the repository to
     * regenerate them for that request. The caller's callback runs on every success, even when the
     * result has no data.
     */
    fun fetchAidaDoctorNotes(
        consultationId: String,
        requestId: String?,
        callback: IPrescriptionRepositoryCallback<AidaDoctorNotes?>
    ) {
        val notesCallback =
            object : IPrescriptionRepositoryCallback<AidaDoctorNotes> {
                override fun onSuccess(result: AidaDoctorNotes?) {
                    // The AIDA info is saved locally before saveNotes runs, because saveNotes
                    // reads the consultation brief from that stored info. Storage uses mId, while
                    // consultationId is only used for the remote call.
                    result?.data?.let { data ->
                        mAidaDoctorNotesInfo = data.toAidaDoctorNotesInfo()
                        mId?.let { id ->
                            mAidaDoctorNotesInfo?.let { aidaInfo ->
                                mUCAddEditNotes?.saveAidaDoctorNotesInfo(id, aidaInfo)
                            }
                        }
                        val advice = data.advice ?: ""
                        // Symptom entries are joined one per line, e.g. ["fever","cough"] gives
                        // "fever\ncough"; a null list gives "".
                        val symptoms = data.symptoms?.let { TextUtils.join("\n", it) }.orEmpty()
                        // Diagnosis is saved as "" and the disabled flag as null, with codes taken
                        // from the current fields.
                        saveNotes(symptoms, "", advice, null)
                    }
                    callback.onSuccess(result)
                }

                override fun onFailure(ucError: UCError?) {
                    Timber.d("onFailure $ucError")
                    callback.onFailure(ucError)
                }
            }
        if (requestId == null) {
            prescriptionRepository?.getAidaDoctorNotes(consultationId, notesCallback)
        } else {
            prescriptionRepository?.regenerateAidaDoctorNotes(consultationId, requestId, notesCallback)
        }
    }

    /**
     * Keeps the order of the input and drops models with an empty mediaUrlString, so index i here
     * matches the i-th non-empty model.
     */
    fun extractMediaUrls(mediaUrlList: List<ImageModel>): List<String> {
        val mediaUrls = mutableListOf<String>()
        mediaUrlList.forEach {
            val mUrl = it.mediaUrlString
            if (mUrl.isNotEmpty()) {
                mediaUrls.add(mUrl)
            }
        }
        return mediaUrls
    }

    /**
     * Reads the stored flag and treats a missing record or a null flag as false.
     */
    fun isContentRequested(): Boolean {
        return getOrCreateAidaContentRequested().contentRequested ?: false
    }

    /**
     * Nothing is sent when the config has no recommendationEventDelegate.
     */
    fun sendComposingNotesEvent(event: Boolean) {
        prescriptionConfig.recommendationEventDelegate?.onTypingEvent("COMPOSING_NOTES", event)
    }

    /**
     * Skipped when there are no non-empty URLs or no signing use case. Signed URLs are matched by
     * index to the models with non-empty mediaUrlString, the same filter extractMediaUrls used.
     * For example, models [a, "", b] with signed [sa, sb] give a→sa and b→sb, and a missing index
     * gives "".
     */
    fun signMediaUrls(mediaUrlList: List<ImageModel>, consultationId: String) {
        val mediaUrlStringList = extractMediaUrls(mediaUrlList)
        if(mediaUrlStringList.isNotEmpty() && ucSignUrl != null){
            val mUseCaseRequestValue = UrlSigningUseCase.RequestValues(mediaUrlStringList, consultationId)
            useCaseHandler.execute(
                ucSignUrl,
                mUseCaseRequestValue,
                object : UseCase.UseCaseCallback<UrlSigningUseCase.ResponseValue?> {
                    override fun onSuccess(responseValue: UrlSigningUseCase.ResponseValue?) {
                        // An empty or null signed list leaves the models unchanged and posts
                        // nothing to signedUrlList.
                        if(!responseValue?.urlList?.signedUrList.isNullOrEmpty()){
                            mediaUrlList.filter { it.mediaUrlString.isNotEmpty() }.forEachIndexed { index, item ->
                                item.mediaUrl = responseValue?.urlList?.signedUrList?.getOrNull(index)?.signed_url ?: ""
                            }
                            // The whole input list is posted, including models whose URL was
                            // empty.
                            signedUrlList.value = mediaUrlList
                        }
                    }

                    override fun onError(error: UCError?) {
                        Timber.d("Error Fetching signedUrl in Doctor notes detail Screen")
                        // Signing errors are posted to chatAttachmentsLiveData, which is created
                        // lazily on first access; a null error is replaced by a default UCError.
                        chatAttachmentsLiveData.value = Result.newError(error ?: UCError())
                    }
                }
            )
        }
    }

    /**
     * Passes the result or error from the repository's checkPrescriptionStatus call straight to
     * the caller's callback and logs it.
     */
    fun cancelAidaRequest(
        consultationId: String,
        requestId: String,
        callback: IPrescriptionRepositoryCallback<Boolean>
    ) {
        prescriptionRepository?.checkPrescriptionStatus(
            consultationId,
            requestId,
            object : IPrescriptionRepositoryCallback<Boolean> {
                override fun onSuccess(result: Boolean?) {
                    callback.onSuccess(result)
                    Timber.d("success $result")
                }

                override fun onFailure(ucError: UCError?) {
                    callback.onFailure(ucError)
                    Timber.d("onFailure $ucError")
                }
            }
        )
    }

    /**
     * Only forwards the repository result; unlike fetchAidaDoctorNotes, it neither stores AIDA
     * info nor saves notes.
     */
    fun requestAidaGeneratedContent(aidaGeneratedContentReqBody: AidaGeneratedContentReqBody, callback: IPrescriptionRepositoryCallback<AidaDoctorNotes?>) {
        prescriptionRepository?.generateAidaDoctorNotes(aidaGeneratedContentReqBody, object : IPrescriptionRepositoryCallback<AidaDoctorNotes> {
            override fun onSuccess(result: AidaDoctorNotes?) {
                callback.onSuccess(result)
                Timber.d("success $result")
            }

            override fun onFailure(ucError: UCError?) {
                callback.onFailure(ucError)
                Timber.d("onFailure $ucError")
            }
        })
    }

    /**
     * Skipped while mId is null.
     */
    fun saveAidaContentRequested(aidaContentRequested: AidaContentRequested) {
        mId?.let {
            mUCAddEditNotes?.saveAidaContentRequested(it, aidaContentRequested)
        }
    }

    /**
     * Builds a new AidaDoctorNotesInfo, caches it even when mId is null, and stores it locally
     * only when mId is set.
     */
    fun saveAidaNotesInfo(symptomsList: List<String>?, brief: String, advice: String?) {
        val aidaInfo =
            AidaDoctorNotesInfo().also { it.setAidaNotesInfo(symptomsList, brief, advice) }
        mAidaDoctorNotesInfo = aidaInfo
        mId?.let { notesId ->
            mUCAddEditNotes?.saveAidaDoctorNotesInfo(notesId, aidaInfo)
        }
    }

    /**
     * Overwrites the stored record with a default AidaContentRequested instead of deleting it.
     */
    fun resetAidaContentRequested() {
        mId?.let {
            mUCAddEditNotes?.saveAidaContentRequested(it, AidaContentRequested())
        }
    }

    /**
     * Creates mNotesInfo if missing and then edits it in place. The diagnosis is set to the
     * primary code, so a null primary code clears it. The debug log with the call stack is written
     * only when the notes were created here. The notes are stored only when mId is non-null.
     */
    fun saveNotesDiagnosisInfo() {
        val createdFreshNotes = mNotesInfo == null
        if (mNotesInfo == null) {
            mNotesInfo = NotesInfo()
        }
        mNotesInfo?.diagnosis = primaryDiagnosisCode?.code
        mNotesInfo?.saveDiagnosisInfo(primaryDiagnosisCode, secondaryDiagnosisCodes)
        if (createdFreshNotes) {
            Utils.logDoctorNotesDebug(
                screenName = NotesViewModel::class.java.simpleName,
                functionName = "saveDiagnosisInfo",
                message = "consultationId: $mId | createdFreshNotes: true | ${Utils.describeNotesInfo(mNotesInfo)} | caller: ${Utils.getCallStack()}"
            )
        }
        val notesInfoData = mNotesInfo
        val consultationId = mId
        if (consultationId != null && notesInfoData != null) {
            mUCAddEditNotes?.saveNotesInfo(consultationId, notesInfoData)
        }
    }

    /**
     * Returns null when mId is null; otherwise it returns the use case's deleteNotes result, or
     * null if the use case is null.
     */
    fun deleteNotesInfo(): Unit? {
        return mId?.let {
            mUCAddEditNotes?.deleteNotes(it)
        }
    }

    fun saveDoctor(consultationId: String?, doctor: Doctor?) {
        if (doctor != null && consultationId != null) {
            mUCAddEditNotes?.saveDoctor(consultationId, doctor)
        }
    }

    /**
     * Makes the same deleteNotes call for mId as deleteNotesInfo.
     */
    fun clearNotesInfo(): Unit? {
        return mId?.let {
            mUCAddEditNotes?.deleteNotes(it)
        }
    }

    fun saveGeneratedByAida(generatedByAida: GeneratedByAida) {
        Timber.d("saveGeneratedByAIDA, ${generatedByAida.generatedByAida}")
        mId?.let {
            mUCAddEditNotes?.saveGeneratedByAida(it, generatedByAida)
        }
    }

    /**
     * Calls discardNotes, not deleteNotes, for mId.
     */
    fun clearNotesDraft(): Unit? {
        return mId?.let {
            mUCAddEditNotes?.discardNotes(it)
        }
    }

    /**
     * Skipped when mId is null, empty or "DISCARD_INDICATOR_ID". Each call builds a fresh
     * NotesInfo that carries over the stored comments and the stored AIDA consultation brief (or
     * ""), along with the current diagnosis codes, revise reason and back-press flag.
     */
    fun saveNotes(symptoms: String, diagnosis: String, advice: String, isDisabled: Boolean?) {
        mId?.takeIf { it.isNotEmpty() && it != "DISCARD_INDICATOR_ID" }?.let { id ->
            val notesInfo = NotesInfo()
            val generatedByAida = isGeneratedByAida(id)
            val notes = mUCAddEditNotes?.getNotesInfo(id)?.comments
            notesInfo.setNotes(
                symptoms, diagnosis, advice, notes, primaryDiagnosisCode, secondaryDiagnosisCodes, null, null,
                isDisabled, mUCAddEditNotes?.getAidaDoctorNotesInfo(id)?.consultationBrief ?: "",null,
                generatedByAida, isBackPressed,reviseReason
            )
            // Strips query strings from the selected media in place, so the list attached to the
            // notes and the list held here both keep the stripped URLs.
            stripUrlQueries(selectedMediaList)
            notesInfo.patientMedia = selectedMediaList
            mNotesInfo?.patientMedia = selectedMediaList
            notesInfo.documentMedia = selectedDocumentMediaList
            mNotesInfo?.documentMedia = selectedDocumentMediaList
            // The new notes replace mNotesInfo and share the same selected media and document
            // lists by reference.
            mNotesInfo = notesInfo
            mUCAddEditNotes?.saveNotesInfo(id, notesInfo)

            // The rest letter gets the primary code only when a letter exists with a non-empty
            // patient name and a primary code is set.
            val restLetter = mUCAddEditRest?.getRestLetter(id)
            if (restLetter != null && !TextUtils.isEmpty(restLetter.patientName)) {
                primaryDiagnosisCode?.let {
                    restLetter.diagnosisCode = it
                    mUCAddEditRest?.saveRestLetter(id, restLetter)
                }
            }
        }
    }

    /**
     * Loading(0) is posted before the background launch, and results are posted with postValue
     * because the callback may run off the main thread. A null result, or a missing URL or id,
     * becomes an empty list or "".
     */
    fun fetchMultigetDocuments(documentIds: List<String>, consultationId: String) {
        _documentMediaStatus.postValue(DocumentMediaFetchStatus.Loading(0))

        viewModelScope.launch(Dispatchers.IO) {
            val mediaUrlList = arrayListOf<String>()
            val mediaIdList = arrayListOf<String>()
            prescriptionRepository?.fetchMultigetDocument(documentIds, consultationId, object : IPrescriptionRepositoryCallback<List<MultiGetDocumentData>> {
                override fun onSuccess(result: List<MultiGetDocumentData>?) {
                    val publicUrlList = result?.map { it.publicUrl ?: "" } ?: emptyList()
                    mediaUrlList.addAll(publicUrlList)
                    val externalIdsList = result?.map { it.externalId ?: "" } ?: emptyList()
                    mediaIdList.addAll(externalIdsList)

                   // With revised ids, only results whose externalId appears in
                   // revisedSelectedDocumentIdList are kept. E.g. ids [d1,d2,d3] with revised [d2]
                   // add only d2 to the id lists and only d2's URL to formMediaList.
                   if (!revisedSelectedDocumentIdList.isNullOrEmpty()) {
                        val filteredMedia = result?.filter { media ->
                            revisedSelectedDocumentIdList?.any { mediaId -> mediaId == media.externalId } == true
                        }
                        val filteredUrlList = filteredMedia?.map { it.publicUrl ?: "" } ?: emptyList()
                        val filteredIdList = filteredMedia?.map { it.externalId ?: "" } ?: emptyList()

                        selectedDocumentMediaList.addAll(filteredIdList)
                        patientDocumentMediaList.addAll(filteredIdList)
                        formMediaList.addAll(filteredUrlList)

                        // This branch reports the filtered external ids.
                        _documentMediaStatus.postValue(DocumentMediaFetchStatus.Success(filteredIdList.toList()))
                    } else {
                        selectedDocumentMediaList.addAll(mediaIdList)
                        patientDocumentMediaList.addAll(mediaIdList)
                        formMediaList.addAll(mediaUrlList)

                        // This branch reports the public URLs of all results.
                        _documentMediaStatus.postValue(DocumentMediaFetchStatus.Success(mediaUrlList))
                    }
                }

                override fun onFailure(ucError: UCError?) {
                    // A null error gives the text "null" as its code.
                    _documentMediaStatus.postValue(DocumentMediaFetchStatus.Error(ucError?.code.toString()))
                }
            })
        }
    }

    /**
     * Forwards the repository's flag-setting result for aiConsent to the caller's callback and
     * logs it.
     */
    fun setAiConsent(aiConsent: Boolean, callback: IPrescriptionRepositoryCallback<Boolean?>) {
        prescriptionRepository?.setPrescriptionFlag("", aiConsent, object : IPrescriptionRepositoryCallback<Boolean> {
            override fun onSuccess(result: Boolean?) {
                callback.onSuccess(result)
                Timber.d("success consent $result")
            }

            override fun onFailure(ucError: UCError?) {
                callback.onFailure(ucError)
                Timber.d("onFailure consent $ucError")
            }
        })
    }

    @Suppress("MAGIC_NUMBER")
    fun fetchPatientMedia(consultationId: String, isForFilesView: Boolean = false) {
        _patientMediaStatus.postValue(PatientMediaFetchStatus.Loading(0))
        viewModelScope.launch(Dispatchers.IO) {
            val mediaList = arrayListOf<ImageModel>()
            prescriptionRepository?.getChatAttachments(consultationId, object : IPrescriptionRepositoryCallback<ApiChatAttachments> {
                override fun onSuccess(result: ApiChatAttachments?) {
                    result?.results?.comments?.forEach { attachments ->
                        if (isForFilesView) { // handle file type URLs
                            val fileUrlRegex = Regex("\\.(pdf|doc|docx|txt|rtf|odt|xls|xlsx|ods|csv|ppt|pptx|odp|zip|rar|7z)$", RegexOption.IGNORE_CASE)
                            if (fileUrlRegex.containsMatchIn(attachments.payload.url)) {
                                mediaList.add(ImageModel("file", attachments.payload.url, false, timestamp = attachments.timestamp, payload = attachments.payload))
                            }
                        } else { // handle image URLs
                            val imageUrlRegex = Regex("\\.(jpg|jpeg|png|gif|bmp)$", RegexOption.IGNORE_CASE)
                            if (imageUrlRegex.containsMatchIn(attachments.payload.url)) {
                                mediaList.add(ImageModel("jpg", attachments.payload.url, false, timestamp = attachments.timestamp, payload = attachments.payload))
                            }
                        }
                    }

                    // Handle revised media list if available
                    if (!revisedSelectedMediaList.isNullOrEmpty()) {
                        // intersect keeps entries of mediaList that equal an entry of the revised
                        // list under ImageModel's equals. If none match, nothing is added and no
                        // status follows Loading.
                        val filteredMedia = revisedSelectedMediaList?.let { mediaList.intersect(it) }
                        if (!filteredMedia.isNullOrEmpty()) {
                            selectedMediaList.addAll(filteredMedia)
                            patientMediaList.addAll(filteredMedia)
                            _patientMediaStatus.postValue(PatientMediaFetchStatus.Success(filteredMedia.toList()))
                        }
                    } else {
                        selectedMediaList.addAll(mediaList)
                        patientMediaList.addAll(mediaList)
                        // Without a revised list, all matching attachments are appended and
                        // reported.
                        _patientMediaStatus.postValue(PatientMediaFetchStatus.Success(mediaList))
                    }
                }

                override fun onFailure(ucError: UCError?) {
                    _patientMediaStatus.postValue(PatientMediaFetchStatus.Error(ucError?.code.toString()))
                }
            })
        }
    }

    /**
     * Reads the stored count for this button (0 if none) and saves count+1. For example, a stored
     * 2 becomes 3, which is also sent in the event. With mId null nothing is saved, so the count
     * sent is always 1.
     */
    fun recordButtonClick(buttonName: String, mAidaConsent: Boolean?) {
        val clickRecord = mId?.let { mUCAddEditNotes?.getButtonClick(it, buttonName) }
        var numberOfClicks = clickRecord?.numberOfClicks ?: 0
        val newClick = ButtonClick()
        numberOfClicks++
        newClick.setButtonClick(numberOfClicks, buttonName)
        mId?.let { mUCAddEditNotes?.saveButtonClick(it, newClick) }
        sendButtonClickEvent(numberOfClicks, buttonName, mAidaConsent)
    }

    /**
     * The code is assigned before saveNotes because saveNotes reads the primaryDiagnosisCode
     * field.
     */
    fun saveNotesWithDiagnosis(
        primaryDiagnosisCode: DiagnosisCode?,
        symptoms: String,
        diagnosis: String,
        advice: String,
        isDisablePrescription: Boolean?
    ) {
        this.primaryDiagnosisCode = primaryDiagnosisCode
        saveNotes(symptoms, diagnosis, advice, isDisablePrescription)
    }


    fun fetchPatientMediaAssets(consultationId: String) {
        _patientMediaAssetStatus.postValue(PatientMediaAssetFetchStatus.Loading(0))

        viewModelScope.launch(Dispatchers.IO) {
            val mediaList = arrayListOf<MediaAssetData>()
            // Publishes an empty result right away; the callback delivers the fetched assets later
            _patientMediaAssetStatus.postValue(PatientMediaAssetFetchStatus.Success(mediaList))
            prescriptionRepository?.getMediaAssets(consultationId, object : IPrescriptionRepositoryCallback<List<MediaAssetData>> {
                override fun onSuccess(result: List<MediaAssetData>?) {
                    // A null result is reported as an empty list.
                    _patientMediaAssetStatus.postValue(PatientMediaAssetFetchStatus.Success(result ?: emptyList()))
                }

                override fun onFailure(ucError: UCError?) {
                    _patientMediaAssetStatus.postValue(PatientMediaAssetFetchStatus.Error(ucError?.code.toString()))
                }
            })
        }
    }

    /**
     * Created on first access. signMediaUrls uses it only to report signing errors.
     */
    val chatAttachmentsLiveData: MutableLiveData<Result<Any>> by lazy {
        MutableLiveData<Result<Any>>()
    }

    /**
     * The default object returned when nothing is stored, or mId is null, is not saved.
     */
    internal fun getOrCreateAidaContentRequested(): AidaContentRequested {
        return mId?.let {
            mUCAddEditNotes?.getAidaContentRequested(it)
        } ?: AidaContentRequested()

    }
}
