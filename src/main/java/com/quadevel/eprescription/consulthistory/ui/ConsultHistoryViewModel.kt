/*
 * Loads one consultation's history through the use case handler and maps it into
 * ConsultationHistory entries. It then fills in each grouped consultation's notes: the doctor note
 * with the highest reviseVersion, ICD diagnosis details, signed document URLs and signed media
 * URLs. Each of these requests is asynchronous. Each one that succeeds mutates the shared
 * resultList in place and posts a fresh Success with the whole list, so observers of
 * consultHistoryState see Loading, then several Success updates, or an Error. fetchConsultHistory
 * must run first, because the other steps read resultList and the notesInfo values that its loop
 * assigns. resultListGeneration lets the media-signing callback drop answers that belong to an
 * older fetch.
 */
package com.quadevel.eprescription.consulthistory.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.consulthistory.data.ConsultationHistoryRepository
import com.quadevel.eprescription.consulthistory.data.mapper.ConsultationHistoryMapper
import com.quadevel.eprescription.consulthistory.data.model.ApiConsultationHistoryGroup
import com.quadevel.eprescription.consulthistory.data.model.ApiConsultationHistoryNotes
import com.quadevel.eprescription.consulthistory.data.model.ApiSignedUrlItem
import com.quadevel.eprescription.consulthistory.data.model.GroupsMediasMultiGetApiRequest
import com.quadevel.eprescription.consulthistory.domain.ConsultHistoryTimeLineState
import com.quadevel.eprescription.consulthistory.domain.ConsultHistoryUseCase
import com.quadevel.eprescription.consulthistory.domain.ConsultationHistory
import com.quadevel.eprescription.consulthistory.domain.MultiGetUrlSigningUseCase
import com.quadevel.eprescription.consulthistory.domain.UrlSigningUseCase
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.data.source.remote.ICDUtils
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.usecase.UCGetICDCodeDetails
import com.quadevel.eprescription.util.setupApiTest
import com.quadevel.transporter.errorevent.TransporterInstance

class ConsultHistoryViewModel(
    private val globalApp: Application
) : AndroidViewModel(
    globalApp
) {
    /**
     * Holds the last error from the history fetch or from media signing; a later success does not
     * clear it.
     */
    var apiError: UCError? = null
    /**
     * Raw group from the last successful fetch; Success states are built from it, and the ICD and
     * media-signing callbacks assert it is non-null.
     */
    private var consultationHistoryList: ApiConsultationHistoryGroup? = null

    /**
     * Null when Injection yields no repository; fetchConsultHistory then returns after posting
     * Loading, so the state stays Loading.
     */
    val consultUseCase: ConsultHistoryUseCase? by lazy {
        val repo = Injection.providePrescriptionRepository(globalApp.applicationContext)
        repo?.let { ConsultationHistoryRepository(it) }?.let { ConsultHistoryUseCase(it) }
    }

    val consultHistory = MutableLiveData<List<ConsultationHistory>>()
    val consultHistoryState = MutableLiveData<ConsultHistoryTimeLineState>()
    /**
     * Each of the three lazy use cases wraps the injected repository in its own
     * ConsultationHistoryRepository.
     */
    val urlSigningUseCase: UrlSigningUseCase? by lazy {
        val repo = Injection.providePrescriptionRepository(globalApp.applicationContext)
        repo?.let { ConsultationHistoryRepository(it) }?.let { UrlSigningUseCase(it) }
    }

    val multiGetUseCase: MultiGetUrlSigningUseCase? by lazy {
        val repo = Injection.providePrescriptionRepository(globalApp.applicationContext)
        repo?.let { ConsultationHistoryRepository(it) }?.let { MultiGetUrlSigningUseCase(it) }
    }

    /**
     * May be null, in which case every execute call through it silently does nothing and no
     * callback fires.
     */
    private var mUseCaseHandler = Injection.provideUseCaseHandler()

    /**
     * Rewritten once per processed note, so after the loop it holds the string form of the last
     * note's ICD code list.
     */
    var analyticsCodeData: String = ""

    /**
     * Mutated in place by every callback; it is cleared and refilled only on a new successful
     * fetch.
     */
    private var resultList = mutableListOf<ConsultationHistory>()
    /**
     * Bumped on each successful fetch; signMediaUrls captures it so a late signing answer from an
     * earlier fetch can be recognised and ignored.
     */
    private var resultListGeneration = 0
    fun fetchConsultHistory(consultationId: String, groupId: String?) {

        setupApiTest(globalApp)
        // Loading is posted before the use case null check, so a missing use case leaves the
        // screen in Loading.
        consultHistoryState.postValue(ConsultHistoryTimeLineState.Loading(0))

        val requestValues = ConsultHistoryUseCase.RequestValues(consultationId, groupId)
        val chuc = consultUseCase ?: return
        mUseCaseHandler?.execute(
            chuc,
            requestValues,
            object : UseCase.UseCaseCallback<ConsultHistoryUseCase.ResponseValue> {
                override fun onSuccess(response: ConsultHistoryUseCase.ResponseValue?) {
                    consultationHistoryList = response?.consultationHistoryList
                    // The counter is bumped before the list is refilled, so any signing request
                    // still pending from the previous fetch is already stale when it returns.
                    resultListGeneration++
                    resultList.clear()
                    // A response without consultations makes the !! throw inside this callback,
                    // before anything is posted.
                    resultList.addAll(
                        ConsultationHistoryMapper.mapConsultations(
                            response?.consultationHistoryList?.consultations!!,
                            response.consultationHistoryList.patientName
                        )
                    )
                    // This is the same list object, not a copy; the loop walks resultList itself.
                    val consultList = resultList

                    for (history in consultList) {
                        val newList = history.groupedApiConsultations
                        for (e in newList) {
                            // Each grouped consultation has its own try, so a failure on one entry
                            // is logged and the loop goes on. For example, a consultation with no
                            // doctor note gives a null noteIfo, and the !! below throws.
                            try {
                                // Use the doctor note with the highest sort order
                                val noteIfo =
                                    e.consultation_notes?.doctor_note?.maxByOrNull { it.reviseVersion }
                                        ?.toNotesInfo()
                                // The result is assigned even when it is null, which clears any
                                // notesInfo left from before.
                                e.consultation_notes?.notesInfo = noteIfo
                                // The same code list is sent in the details request and later used
                                // in applyDiagnosisCodes to pick out secondary diagnoses.
                                val mIcdCodeList = ICDUtils.getDiagnosisCodes(noteIfo!!)
                                // One ICD request per note. Replies can arrive in any order, and
                                // each reply posts a Success with the whole list.
                                fetchIcdCodeDetails(
                                    mIcdCodeList,
                                    object :
                                        UseCase.UseCaseCallback<UCGetICDCodeDetails.ResponseValues> {
                                        override fun onError(apiError: UCError?) {
                                            TransporterInstance.logGenericEvent(
                                                "TimeLine Screen",
                                                "grouping Consultaion",
                                                "Error fetching ICD COde" + e.customer_consultation_id
                                            )
                                        }

                                        override fun onSuccess(response: UCGetICDCodeDetails.ResponseValues?) {
                                            // This local shadows the resultList field, which is
                                            // why the Success below reaches the field through
                                            // this@ConsultHistoryViewModel.
                                            val resultList = response?.response
                                            applyDiagnosisCodes(
                                                noteIfo, mIcdCodeList, resultList, e.consultation_notes
                                            )
                                            // Carries only this note's diagnosis codes, not those
                                            // of the whole history.
                                            analyticsCodeDataState.postValue(resultList)

                                            consultHistoryState.postValue(
                                                ConsultHistoryTimeLineState.Success(
                                                    consultationHistoryList!!,
                                                    this@ConsultHistoryViewModel.resultList
                                                )
                                            )
                                        }
                                    }
                                )
                                analyticsCodeData = mIcdCodeList.toString()
                            } catch (ex: Exception) {
                                // The logged text is the field resultList, not the failing entry.
                                TransporterInstance.logGenericEvent(
                                    "TimeLine Screen",
                                    "grouping Consultation",
                                    "Exception occurred: $resultList"
                                )
                            }
                        }
                    }

                    // Must run after the loop, because it reads documentIdList from the notesInfo
                    // values the loop just assigned.
                    fetchMultiGetSignedUrls(consultationId)

                    if (resultList.isNotEmpty()) {
                        // Likewise reads the freshly assigned notesInfo media lists.
                        signMediaUrls(consultationId)
                    }
                }

                override fun onError(error: UCError?) {
                    apiError = error
                    consultHistoryState.postValue(
                        ConsultHistoryTimeLineState.Error(error?.message ?: "fetchConsultHistory Failure")
                    )
                }
            }
        )
    }


    /**
     * Uses its own freshly injected handler rather than mUseCaseHandler. If the ICD use case is
     * unavailable it returns, and the callback is never called.
     */
    fun fetchIcdCodeDetails(
        codes: List<String>,
        useCaseCallback: UseCase.UseCaseCallback<UCGetICDCodeDetails.ResponseValues>
    ) {
        val mUseCaseHandler = Injection.provideUseCaseHandler()
        val getIcdCodeDetails = Injection.provideGetIcdCodeDetails(globalApp.applicationContext)
        val ucICD = getIcdCodeDetails ?: return
        mUseCaseHandler?.execute(
            ucICD,
            UCGetICDCodeDetails.RequestValues(codes),
            useCaseCallback
        )
    }

    val analyticsCodeDataState = MutableLiveData<List<DiagnosisCode>>()

    /**
     * If urlSigningUseCase is null the callback is never invoked, so the caller sees neither
     * success nor error.
     */
    fun requestUrlSigning(
        mediaUrls: List<String>,
        consultationId: String,
        useCaseCallback: UseCase.UseCaseCallback<UrlSigningUseCase.ResponseValue>
    ) {
        val requestValues =
            UrlSigningUseCase.RequestValues(mediaUrls, consultationId)
        val usuc = urlSigningUseCase ?: return
        mUseCaseHandler?.execute(
            usuc,
            requestValues,
            useCaseCallback
        )
    }

    /**
     * Gathers media URLs per NotesInfo and sends them all in one signing request. indexMap keys
     * are positions in resultList. When one history item has several notes with media, the later
     * note overwrites the earlier one under the same index.
     */
    private fun signMediaUrls(consultationId: String) {
        // Keys use NotesInfo equality, so notes that compare equal share a single entry.
        val notesInfoMediaMapping = mutableMapOf<NotesInfo, List<String>>()
        val indexMap = mutableMapOf<Int, NotesInfo>()
        // Captured now and compared in onSuccess; onError has no such check.
        val generation = resultListGeneration

        var index = 0
        for (item in resultList) {
            val newList = item.groupedApiConsultations
            for (e in newList) {
                val notesInfo = e.consultation_notes?.notesInfo
                if (notesInfo != null) {
                    val mediaUrls = notesInfo.mediaUrlList.map {
                        it.mediaUrlString
                    }
                    if (mediaUrls.isNotEmpty()) {
                        notesInfoMediaMapping[notesInfo] = mediaUrls
                        indexMap[index] = notesInfo
                    }
                }

            }
            // Incremented per history item, not per grouped consultation, so indexes match
            // resultList positions.
            index++
        }
        // Example: two notes with 2 and 1 media URLs produce one request carrying 3 URLs. With no
        // URLs at all, no request is made and nothing is posted.
        val allMediaUrls = notesInfoMediaMapping.values.flatten()
        if (allMediaUrls.isNotEmpty()) {
            requestUrlSigning(allMediaUrls, consultationId,
                object : UseCase.UseCaseCallback<UrlSigningUseCase.ResponseValue> {
                    override fun onError(e: UCError?) {
                        apiError = e
                        consultHistoryState.postValue(ConsultHistoryTimeLineState.Error(e?.message ?: "Error fetching signed URLs"))
                    }

                    override fun onSuccess(response: UrlSigningUseCase.ResponseValue?) {
                        if (generation != resultListGeneration) return
                        val signedUrlsList = response?.urlList?.signedUrList
                        applySignedUrls(signedUrlsList, notesInfoMediaMapping, indexMap)
                    }
                })
        }
    }

    /**
     * Writes signed URLs into the media models in place. These are the same objects held by
     * resultList entries, so the posted list shows the change.
     */
    private fun applySignedUrls(
        signedUrlsList: ArrayList<ApiSignedUrlItem>?,
        notesInfoMediaMapping: Map<NotesInfo, List<String>>,
        indexMap: Map<Int, NotesInfo>
    ) {
        // A null or empty answer changes nothing and posts no new state.
        if (!signedUrlsList.isNullOrEmpty()) {
            // Replace each media URL with its matching signed URL
            for (notesInfoEntry in notesInfoMediaMapping.keys) {
                for (mediaUrlModel in notesInfoEntry.mediaUrlList) {
                    val originalUrlString = mediaUrlModel.mediaUrlString

                    // A signed URL matches when it ends with the original string, and the first
                    // match wins. For example, original "img/1.png" matches "x/img/1.png". An
                    // unmatched model keeps its current mediaUrl.
                    val signedUrlItem =
                        signedUrlsList.firstOrNull { it.signed_url.endsWith(originalUrlString) }

                    if (signedUrlItem != null) {
                        mediaUrlModel.mediaUrl = signedUrlItem.signed_url
                    }
                }
            }

            for ((i, notesInfo) in indexMap) {
                val newList = resultList[i].groupedApiConsultations
                for (k in newList) {
                    if (k.consultation_notes?.notesInfo == notesInfo) {
                        k.consultation_notes?.notesInfo = notesInfo
                    }
                }
            }
            consultHistoryState.postValue(
                ConsultHistoryTimeLineState.Success(consultationHistoryList!!, resultList)
            )
        }
    }

    /**
     * Builds one request per grouped consultation that has both a non-empty customer consultation
     * id and a non-empty document id list. Entries missing either are skipped.
     */
    private fun fetchMultiGetSignedUrls(consultationId: String) {
        val groupsMediasMultiGetApiRequestList =
            mutableListOf<GroupsMediasMultiGetApiRequest>().also { list ->
                resultList.forEach { history ->
                    val newList = history.groupedApiConsultations
                    val requests = newList.mapNotNull { noteIfo ->
                        val docIds = noteIfo.consultation_notes?.notesInfo?.documentIdList
                        val customerConsultationId = noteIfo.customer_consultation_id
                        if (!customerConsultationId.isNullOrEmpty() && !docIds.isNullOrEmpty()) {
                            GroupsMediasMultiGetApiRequest(customerConsultationId, docIds)
                        } else {
                            null
                        }
                    }
                    list.addAll(requests)
                }
            }

        if (groupsMediasMultiGetApiRequestList.isNotEmpty()) {
            requestMultiGetSigning(groupsMediasMultiGetApiRequestList,
                consultationId,
                object : UseCase.UseCaseCallback<MultiGetUrlSigningUseCase.ResponseValue> {
                    override fun onError(e: UCError?) {
                        TransporterInstance.logGenericEvent(
                            "TimeLine Screen",
                            "grouping Consultaion",
                            "Error fetching Multiget Signed URL - groupsMediasMultiGetApiRequestList: $groupsMediasMultiGetApiRequestList"
                        )
                    }

                    // This success path has no generation check, so it writes into whatever
                    // resultList holds when it returns.
                    override fun onSuccess(response: MultiGetUrlSigningUseCase.ResponseValue?) {
                        resultList.forEach { consultationHistory ->
                            val newList = consultationHistory.groupedApiConsultations
                            // documentIdList is replaced with the returned public URLs. A
                            // consultation missing from the response gets an empty list, and a
                            // null publicUrl becomes "". Example: documents with URLs u1 and null
                            // give ["u1", ""].
                            newList.forEach { noteIfo ->
                                val signedUrls = response?.urlList
                                    ?.find { it.consultationId == noteIfo.customer_consultation_id }
                                    ?.signedDocuments
                                    ?.map { it.publicUrl ?: "" } ?: emptyList()
                                noteIfo.consultation_notes?.notesInfo?.documentIdList =
                                    signedUrls
                            }
                        }
                        // Posts only when a history group is present, so a success here alone
                        // never produces Success without one.
                        consultationHistoryList?.let { history ->
                            consultHistoryState.postValue(
                                ConsultHistoryTimeLineState.Success(history, resultList)
                            )
                        }
                    }
                })
        }
    }

    /**
     * If multiGetUseCase or the handler is null, nothing executes and the callback is never
     * called.
     */
    fun requestMultiGetSigning(
        groupsMediasMultiGetApiRequest: List<GroupsMediasMultiGetApiRequest>,
        consultationId: String,
        useCaseCallback: UseCase.UseCaseCallback<MultiGetUrlSigningUseCase.ResponseValue>
    ) {
        val requestValues = MultiGetUrlSigningUseCase.RequestValues(
            groupsMediasMultiGetApiRequest, consultationId
        )
        val mgusuc = multiGetUseCase ?: return
        mUseCaseHandler?.execute(
            mgusuc,
            requestValues,
            useCaseCallback
        )
    }

    /**
     * Sorts the returned codes into a primary diagnosis and secondary diagnoses. Example: with
     * primary backend code "A1", code list ["A1","B2"] and a response A1, B2, C3, the primary
     * becomes A1, the secondaries become [B2], and C3 is dropped. The primary is replaced only
     * when a match exists. The secondaries are always replaced, with an empty list when the
     * response is null.
     */
    private fun applyDiagnosisCodes(
        notesInfo: NotesInfo,
        icdCodeList: List<String>, resultList: List<DiagnosisCode>?, e: ApiConsultationHistoryNotes?
    ) {
        val secondaryDiagnosisList = mutableListOf<DiagnosisCode>()
        resultList?.forEach { diagnosisCode ->
            if (diagnosisCode.external_id == notesInfo.primaryDiagnosisCodeBackend) {
                notesInfo.icdDiagnosis.primaryDiagnosis = diagnosisCode
            } else if (icdCodeList.contains(diagnosisCode.external_id)) {
                secondaryDiagnosisList.add(diagnosisCode)
            }
        }
        notesInfo.icdDiagnosis.secondaryDiagnosis = secondaryDiagnosisList
        // From fetchConsultHistory, e is never null here: a null consultation_notes gives a null
        // note, which already throws at the earlier !! before the ICD request starts.
        e!!.notesInfo = notesInfo
    }
}
