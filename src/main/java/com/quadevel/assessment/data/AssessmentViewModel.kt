/*
 * Keeps the form module's screen state in Compose state and LiveData and drives it through the
 * repository. A successful fetchFormGroupDetails must come first: it sets formGroupsApi and,
 * through showPage, currentForm, which many other methods read without a check. Answers arrive
 * from the server (fetchFormSubmittedDetails) and from the per-patient Room cache
 * (loadCachedAnswers), and every edit goes through updateElement, which rewrites the cached form
 * on a single-thread dispatcher. Media are picked into mediaDataList, uploaded one at a time, and
 * resolved back into LiveData by kind. buildFormSubmissionBody then collects every answered
 * element of every form.
 */
package com.quadevel.assessment.data

import android.app.Application
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import arrow.core.Either
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.assessment.Injection
import com.quadevel.assessment.R
import com.quadevel.assessment.assessmententity.entity.DetailsEntity
import com.quadevel.assessment.assessmententity.entity.ElementDetailsEntity
import com.quadevel.assessment.assessmententity.entity.ElementsEntity
import com.quadevel.assessment.assessmententity.entity.FormsEntity
import com.quadevel.assessment.assessmententity.entity.OptionsEntity
import com.quadevel.assessment.data.model.ConsentConfig
import com.quadevel.assessment.data.model.Details
import com.quadevel.assessment.data.model.DetailsApi
import com.quadevel.assessment.data.model.ElementValues
import com.quadevel.assessment.data.model.ElementsApi
import com.quadevel.assessment.data.model.FormElement
import com.quadevel.assessment.data.model.FormGroupsApi
import com.quadevel.assessment.data.model.FormGroupsSubmitResultApi
import com.quadevel.assessment.data.model.FormModuleScreenData
import com.quadevel.assessment.data.model.FormSubmissionBody
import com.quadevel.assessment.data.model.FormSubmissions
import com.quadevel.assessment.data.model.FormsApi
import com.quadevel.assessment.data.model.MediaData
import com.quadevel.assessment.data.model.MediaPreviewParcelableData
import com.quadevel.assessment.data.model.OptionsApi
import com.quadevel.assessment.data.model.Parameters
import com.quadevel.assessment.data.model.SearchApiItem
import com.quadevel.assessment.data.model.SearchApiResponse
import com.quadevel.assessment.data.model.SubmissionDetailsApi
import com.quadevel.assessment.data.model.UploadDocumentApi
import com.quadevel.assessment.domain.AssessmentRepository
import com.quadevel.assessment.util.Constant
import com.quadevel.assessment.util.ElementAnswerType
import com.quadevel.assessment.util.ElementQuestionType
import com.quadevel.assessment.util.FormDetailType
import com.quadevel.assessment.util.FormGroupCategories
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import timber.log.Timber

/**
 * State and actions of the form module: the loaded form group and its pages, the answers cached
 * per patient in the module database, media picked for upload questions, searches and the
 * submission.
 */
class AssessmentViewModel(application: Application) : AndroidViewModel(application) {

    /** What the form screen shows: the loader, the load error or the form. */
    sealed class FormLoadState {
        object Loading : FormLoadState()
        data class Error(val error: UCError?) : FormLoadState()
        object Ready : FormLoadState()
    }

    /**
     * Taken once from Injection when the view model is built. getAssessmentRepository hands this
     * same instance to other code in the module.
     */
    private val assessmentRepository: AssessmentRepository = Injection.provideAssessmentRepository()

    val formLoadState = mutableStateOf<FormLoadState>(FormLoadState.Loading)
    /**
     * True until the first fetchFormGroupDetails finishes. It becomes false on success and on
     * failure alike.
     */
    val showInitialLoader = mutableStateOf(true)
    val showSubmitFormLoader = mutableStateOf(false)
    val showSubmitErrorBottomSheet = mutableStateOf(false)
    val submitErrorCode = mutableStateOf<String?>(null)
    val showInfoBottomSheet = mutableStateOf(false)
    val showFormModuleExitBottomSheet = mutableStateOf(false)
    val showFormErrorBottomSheet = mutableStateOf(false)
    val showMediaPickerBottomSheet = mutableStateOf(false)
    val showRangeDatePicker = mutableStateOf(false)
    val selectedElement = mutableStateOf<ElementsApi?>(null)

    /** The toast the form shows, by type ("general_error" ...); empty hides it. */
    val toastType = mutableStateOf("")
    /**
     * The same state object as toastType, not a copy, so a write through either name shows through
     * the other.
     */
    val showToastType get() = toastType

    /**
     * Index into formGroupsApi.forms of the form on screen. showPage is its only writer in this
     * class. goToNextPage and goToPreviousPage read it and treat null as page 0.
     */
    val currentPage = MutableLiveData(0)
    /**
     * Set to the current time whenever cached answers load or an element is saved. Element objects
     * are changed in place, so observers need this changing value to know when to redraw.
     */
    val refreshTimestamp = MutableLiveData(0L)
    /**
     * Posted by showPage with the form it has just made current.
     */
    val formLiveData = MutableLiveData<FormsApi>()

    val assessmentDataObservable = MutableLiveData<Result<FormGroupsApi?>>()
    val formSubmittedLiveData = MutableLiveData<Result<FormGroupsSubmitResultApi?>>()
    /**
     * Result of submitFormGroupDetails. formSubmittedLiveData, by contrast, carries the earlier
     * answers fetched by fetchFormSubmittedDetails.
     */
    val assessmentSubmitLiveData = MutableLiveData<Result<FormGroupsSubmitResultApi?>>()
    /**
     * Outcome of uploadMedia. It holds an error on the first failure, or success with every
     * uploaded copy in upload order.
     */
    val uploadDocumentData = MutableLiveData<Result<ArrayList<MediaData>?>>()
    /**
     * Only fetches made for the preview screen post here. forwardMultiSignedUrlResult drops the
     * failures of all other fetches.
     */
    val fetchMediaLiveData = MutableLiveData<Result<ArrayList<MediaData>?>>()
    val searchResponseLiveData = MutableLiveData<Result<ArrayList<SearchApiItem>>>()

    /** Signed urls resolved for the form's pictures, videos and files, by element. */
    val imageUploadedLiveData = MutableLiveData<MediaData>()
    val videoUploadedLiveData = MutableLiveData<MediaData>()
    val fileUploadedLiveData = MutableLiveData<MediaData>()

    /**
     * Preview uris of the picked media. forwardMultiSignedUrlResult replaces the list with just
     * the uri of the last fetched document.
     */
    val imageUriLiveData = MutableLiveData<List<String?>>(emptyList())
    /**
     * Set to true when uploadMedia starts. isMediaUploadingLoaderLiveData exposes this same
     * object.
     */
    val mediaUploadingLoaderLiveData = MutableLiveData(false)
    val isMediaUploadingLoaderLiveData get() = mediaUploadingLoaderLiveData
    val isFailedUploadLiveData = MutableLiveData(false)
    /**
     * The name of the file that uploadMedia is sending now, and, on the next line, the element it
     * belongs to. Both are updated before each file in the batch.
     */
    val uploadingFileNameLiveData = MutableLiveData("")
    val uploadingExternalIdLiveData = MutableLiveData("")

    /**
     * Set only by a successful fetchFormGroupDetails. Reading it before that throws, which is why
     * isClaimReimbursement checks isInitialized first.
     */
    lateinit var formGroupsApi: FormGroupsApi
    /**
     * Set by showPage. loadCachedAnswers, fetchFormSubmittedDetails through it, and
     * forwardMultiSignedUrlResult check isInitialized; the other readers assume a page has already
     * been shown.
     */
    lateinit var currentForm: FormsApi
        private set

    var consentConfig: ConsentConfig? = null
    var summaryEnabled: Boolean = false
    /**
     * Keys the cached rows, is sent with the submitted-answers fetch, and goes into the submission
     * body. It stays empty until it is set from outside this class.
     */
    var selectedPatientId: String = ""
    var formTitle: String = ""
        /**
         * The group's title detail, or empty when the group has none. It is set when the group
         * loads.
         */
        private set
    var currentFormTitle: String = ""
        /**
         * The title of the form on screen, refreshed by showPage on every page change.
         */
        private set

    /** The current form's introduction image and video: their detail and their shown url. */
    var imageDetail: DetailsApi? = null
        private set
    /**
     * For both the image and the video, a signed url wins over the raw detail value when both
     * exist.
     */
    var imageUrl: String? = null
        private set
    var videoUrl: String? = null
        private set

    /** The media of the upload question being answered; the preview screen shows the same list. */
    val mediaDataList = mutableStateListOf<MediaData>()
    /**
     * The same list object as mediaDataList.
     */
    val readMediaDataList get() = mediaDataList
    /**
     * Filled by uploadMedia with the server's copy of each media sent. It is cleared at the start
     * of every upload batch and by clearUploadedMedia.
     */
    val uploadedMediaDocumentList = ArrayList<MediaData>()
    /**
     * Its toolbar title is set by setMediaPreviewTitle.
     */
    var mediaPreviewParcelableData = MediaPreviewParcelableData()
    /**
     * The last limit returned by resolveMediaSelectionLimit. isMediaSelectionFull uses it when no
     * limit is passed, and it is 1 until a limit is resolved.
     */
    var maxMediaSelection: Long = 1
        private set

    /**
     * The form and element that newly picked media belong to. buildDocumentData stamps both ids
     * into each MediaData it builds.
     */
    private var _documentUploadFormExternalId: String? = null
    private var _documentUploadElementExternalId: String? = null
    val documentUploadFormExternalId: String? get() = _documentUploadFormExternalId
    val documentUploadElementExternalId: String? get() = _documentUploadElementExternalId

    /** Per option of the open multi-select sheet, whether it is checked. */
    val checkboxStates = mutableStateListOf<Boolean>()

    /** Items picked in the open multi-select search. */
    var searchSubmissionDetails: List<SubmissionDetailsApi> = emptyList()

    /**
     * In-memory copy of the current form's cache row. findElementEntity reads only this copy,
     * never the database, so it answers for the form that was last loaded or saved.
     */
    private var cachedForm: FormsEntity? = null

    /** One writer at a time, so the cache ends with the latest answers. */
    private val cacheDispatcher = Dispatchers.IO.limitedParallelism(1)
    /**
     * Both are set by the screen. showPage uses them to scroll the list to the new page and skips
     * the scroll while either is null.
     */
    private var listState: LazyListState? = null
    private var coroutineScope: CoroutineScope? = null

    /**
     * Returns false before the group loads instead of throwing on the uninitialized property.
     */
    val isClaimReimbursement: Boolean
        get() = ::formGroupsApi.isInitialized && formGroupsApi.category == FormGroupCategories.CLAIM_REIMBURSEMENT

    internal fun getAssessmentRepository(): AssessmentRepository = assessmentRepository

    // region form group

    fun fetchFormGroupDetails(externalId: String, serviceReferenceId: String?, formGroupSource: String?) {
        // Uses value rather than postValue, so this must be called on the main thread. Loading is
        // visible before the coroutine starts.
        assessmentDataObservable.value = Result.newLoading()
        viewModelScope.launch {
            when (val result = assessmentRepository.fetchFormGroupDetails(externalId, serviceReferenceId, formGroupSource)) {
                is Either.Right -> {
                    formGroupsApi = result.value
                    // The title detail's value, or empty when the group has no title.
                    formTitle = formGroupsApi.formGroupDetails.firstOrNull { it.key == FormDetailType.TITLE }?.value.orEmpty()
                    // Stores the group's media folder in the preferences, where uploadMedia reads
                    // it back later.
                    AssessmentConfig.getInstance()?.sharedPreferenceUtils?.putString(Constant.MEDIA_UPLOAD_FOLDER_ID, mediaUploadFolderId())
                    // The first form becomes current before success is posted, so observers of
                    // assessmentDataObservable can already read currentForm.
                    showPage(0)
                    showInitialLoader.value = false
                    assessmentDataObservable.value = Result.newSuccess(result.value)
                }
                is Either.Left -> {
                    // The loader also hides on failure. formGroupsApi stays uninitialized in this
                    // case, so methods that read it must not be called afterwards.
                    showInitialLoader.value = false
                    assessmentDataObservable.value = Result.newError(result.value)
                }
            }
        }
    }

    /**
     * Fetches the answers the patient already gave to the group's forms and fills them in; the
     * answers cached on this device, if any, win.
     */
    fun fetchFormSubmittedDetails(formGroupSource: String?) {
        formSubmittedLiveData.value = Result.newLoading()
        viewModelScope.launch {
            // Needs formGroupsApi from a successful group load; otherwise this read throws inside
            // the coroutine.
            val formIds = formGroupsApi.forms.map { it.externalId }
            when (val result = assessmentRepository.formSubmittedDetails(selectedPatientId, formIds, formGroupSource)) {
                is Either.Right -> {
                    // Server answers are applied first and cached answers second, so an answer
                    // cached on the device overwrites the server's answer for the same element.
                    result.value.forms?.forEach { submitted -> applySubmittedForm(submitted) }
                    loadCachedAnswers()
                    formSubmittedLiveData.value = Result.newSuccess(result.value)
                }
                is Either.Left -> {
                    // Cached answers are still applied when the server call fails.
                    loadCachedAnswers()
                    formSubmittedLiveData.value = Result.newError(result.value)
                }
            }
        }
    }

    /**
     * Copies a submitted form's answers onto the matching loaded form, matching by external id at
     * both form and element level. Forms or elements that are not in the group are skipped, as are
     * elements with null or empty submission details.
     */
    private fun applySubmittedForm(submitted: FormsApi) {
        val form = formGroupsApi.forms.firstOrNull { it.externalId == submitted.externalId } ?: return
        submitted.elements.forEach { submittedElement ->
            val element = form.elements.firstOrNull { it.externalId == submittedElement.externalId } ?: return@forEach
            val details = submittedElement.submissionDetails ?: return@forEach
            if (details.isEmpty()) return@forEach
            element.submissionDetails = details
            element.isAnswerAvailable = true
            // Options are marked selected by the option ids in the submission. For example,
            // details with ids [a, c] select options a and c and clear option b.
            val optionIds = details.mapNotNull { it.optionExternalId }
            element.options.forEach { it.isSelected = it.externalId in optionIds }
            // With no option ids, the element is treated as a free answer and takes the first
            // detail's value.
            if (optionIds.isEmpty()) {
                element.answer = details.firstOrNull()?.value
            }
        }
    }

    /** The answers this device cached for the patient's current form replace the loaded ones. */
    private suspend fun loadCachedAnswers() {
        // Nothing loads before the first page has been shown.
        val form = if (::currentForm.isInitialized) currentForm else return
        // A null DAO, or no row for this patient and form, gives a null entity.
        val entity = withContext(cacheDispatcher) {
            Injection.getFormGroupsDao()?.findForm(selectedPatientId, form.externalId)
        }
        // Replaced even when the entity is null, so findElementEntity never returns entries from a
        // previously shown form.
        cachedForm = entity
        entity?.elements?.forEach { cached ->
            val element = form.elements.firstOrNull { it.externalId == cached.externalId } ?: return@forEach
            element.isAnswerAvailable = cached.isAnswerAvailable
            element.isDocumentUploaded = cached.isDocumentUploaded
            element.answer = cached.answer
            cached.mediaDataList?.let { element.mediaDataList = ArrayList(it) }
            // Options are matched by position, not by id. Cached entries beyond the form's option
            // count are skipped.
            cached.options.forEachIndexed { index, option ->
                element.options.getOrNull(index)?.isSelected = option.isSelected
            }
            cached.submissionDetails?.let { list -> element.submissionDetails = ArrayList(list.map { it.toSubmissionDetailsApi() }) }
        }
        // Set after all elements are updated, so one redraw shows every restored answer.
        refreshTimestamp.value = System.currentTimeMillis()
    }

    /**
     * A page outside the group's forms is ignored, and the current page stays as it was.
     */
    private fun showPage(page: Int) {
        val form = formGroupsApi.forms.getOrNull(page) ?: return
        currentForm = form
        currentFormTitle = getFormTitleFromForm(form)
        imageDetail = form.formDetails.firstOrNull { it.key == FormDetailType.IMAGE }
        imageUrl = imageDetail?.signedUrl ?: imageDetail?.value
        val videoDetail = form.formDetails.firstOrNull { it.key == FormDetailType.VIDEO }
        videoUrl = videoDetail?.signedUrl ?: videoDetail?.value
        currentPage.value = page
        formLiveData.value = form
        // listState is copied into a local now, and the scroll runs in the screen's scope. If the
        // scope or the state is null, there is no scroll.
        val state = listState
        coroutineScope?.launch { state?.animateScrollToItem(page) }
    }

    fun getFormTitleFromForm(form: FormsApi): String =
        form.formDetails.firstOrNull { it.key == FormDetailType.TITLE }?.value.orEmpty()

    fun setListState(state: LazyListState) {
        listState = state
    }

    fun setCoroutineScope(scope: CoroutineScope) {
        coroutineScope = scope
    }

    /**
     * Moves to the next form when every required question of this one is answered; otherwise the
     * form error sheet shows.
     */
    fun goToNextPage() {
        // An element is required when isOptional is false. A single required element without an
        // answer blocks the move.
        if (currentForm.elements.any { !it.isOptional && !it.isAnswerAvailable }) {
            showFormErrorBottomSheet.value = true
            return
        }
        val page = currentPage.value ?: 0
        // On the last form, the call does nothing.
        if (page < formGroupsApi.forms.size - 1) {
            viewModelScope.launch {
                // showPage changes currentForm before loadCachedAnswers runs, so the cache is read
                // for the new form.
                showPage(page + 1)
                loadCachedAnswers()
            }
        }
    }

    fun goToPreviousPage() {
        val page = currentPage.value ?: 0
        if (page > 0) {
            viewModelScope.launch {
                showPage(page - 1)
                loadCachedAnswers()
            }
        }
    }

    /**
     * Searches the elements of every form in the group. first throws NoSuchElementException when
     * no element has this id.
     */
    fun findElementById(id: String): ElementsApi =
        formGroupsApi.forms.flatMap { it.elements }.first { it.externalId == id }

    /** The cached answer of an element of the current form, if this device stored one. */
    fun findElementEntity(externalId: String): ElementsEntity? =
        cachedForm?.elements?.firstOrNull { it.externalId == externalId }

    /**
     * Stores the element's answer in the current form's cache for the patient, so it survives
     * leaving the screen until the scheduled deletion.
     */
    fun updateElement(element: ElementsApi) {
        // Writes the whole current form, with this element swapped in by id. An element from
        // another form matches no id here, so its answer is not saved.
        val form = currentForm
        val elements = form.elements.map { if (it.externalId == element.externalId) element else it }
        // Built from the in-memory state of every element, so earlier edits to other elements of
        // the form are saved again with this one.
        val entity = FormsEntity(
            externalId = form.externalId,
            patientId = selectedPatientId,
            type = form.type,
            status = form.status,
            formDetails = form.formDetails.map { DetailsEntity(key = it.key, value = it.value, signedUrl = it.signedUrl, isSelected = it.isSelected) },
            elements = elements.map { it.toEntity() },
        )
        // cachedForm and the timestamp change at once, before the database write, so the screen
        // shows the new answer without waiting for the write.
        cachedForm = entity
        refreshTimestamp.value = System.currentTimeMillis()
        viewModelScope.launch(cacheDispatcher) {
            // With a null DAO the write is skipped, but the in-memory copy above has already
            // changed.
            Injection.getFormGroupsDao()?.insert(entity)
        }
    }

    /**
     * Maps an element to its cache entity field by field. Null media entries are dropped, and a
     * null media list or a null submission-details list stays null.
     */
    private fun ElementsApi.toEntity() = ElementsEntity(
        isOptional = isOptional,
        externalId = externalId,
        type = type,
        elementDetails = elementDetails.map { ElementDetailsEntity(key = it.key, value = it.value, signedUrl = it.signedUrl) },
        options = options.map { option ->
            OptionsEntity(
                externalId = option.externalId,
                optionDetails = option.optionDetails.map { DetailsEntity(key = it.key, value = it.value, signedUrl = it.signedUrl, isSelected = it.isSelected) },
                isSelected = option.isSelected,
            )
        },
        isAnswerAvailable = isAnswerAvailable,
        isDocumentUploaded = isDocumentUploaded,
        mediaDataList = mediaDataList?.filterNotNull()?.let { ArrayList(it) },
        answer = answer,
        submissionDetails = submissionDetails?.let { list -> ArrayList(list.map { it.toEntity() }) },
    )

    /** Removes the patient's cached answers once the group is submitted. */
    fun deleteFormForPatient() {
        // The patient id is read before the launch, so changing selectedPatientId afterwards does
        // not change which rows are deleted.
        val patientId = selectedPatientId
        viewModelScope.launch(cacheDispatcher) {
            Injection.getFormGroupsDao()?.deleteFormByPatientId(patientId)
        }
    }

    // endregion

    // region questions

    fun buildFormElement(element: ElementsApi): FormElement = FormElement().apply {
        // Details are applied in order, so when a key repeats, the last detail's value wins.
        element.elementDetails.forEach { detail ->
            val value = detail.signedUrl ?: detail.value
            // Image, video and file questions prefer the signed url. Title, subtitle and
            // placeholder always use the raw value. Keys not listed are ignored.
            when (detail.key) {
                ElementQuestionType.TITLE -> questionTitle = detail.value
                ElementQuestionType.SUB_TITLE -> questionSubTitle = detail.value
                ElementQuestionType.IMAGE -> questionImage = value
                ElementQuestionType.VIDEO -> questionVideo = value
                ElementQuestionType.FILE -> questionFile = value
                ElementQuestionType.PLACE_HOLDER -> questionPlaceHolder = detail.value
            }
        }
    }

    /**
     * The first title detail's value, or null when the element has no title.
     */
    fun getTitleText(element: ElementsApi): String? =
        element.elementDetails.firstOrNull { it.key == ElementQuestionType.TITLE }?.value

    fun getPlaceHolderText(element: ElementsApi): String? =
        element.elementDetails.firstOrNull { it.key == ElementQuestionType.PLACE_HOLDER }?.value

    /**
     * The detail shown for each option (its first one), in option order, carrying the option's
     * selection.
     */
    fun getAllOptionDetails(element: ElementsApi): ArrayList<DetailsApi> =
        ArrayList(element.options.map { option ->
            (option.optionDetails.firstOrNull() ?: DetailsApi(null, "", null, false)).also { it.isSelected = option.isSelected }
        })

    fun getDetailValues(details: List<DetailsApi>): List<String> = details.map { it.value }

    /**
     * Joins only the selected details. For example, Red (selected), Blue and Green (selected) give
     * "Red, Green". When none is selected, the result is an empty string.
     */
    fun joinSelectedDetailValues(details: List<DetailsApi>): String =
        getDetailValues(details.filter { it.isSelected }).joinToString(", ")

    /** The cached selection of a dropdown, joined; null when nothing is cached. */
    fun getSelectedOptionsText(externalId: String): String? {
        // Null when there is no cached entry or no cached option is selected. A selected option
        // without details adds an empty entry to the joined text.
        val entity = findElementEntity(externalId) ?: return null
        return entity.options.filter { it.isSelected }
            .map { it.optionDetails.firstOrNull()?.value.orEmpty() }
            .takeIf { it.isNotEmpty() }
            ?.joinToString(", ")
    }

    /**
     * Checks the cached entry first, then the loaded element. The first selected index wins, and
     * -1 means there is no selection or no such element.
     */
    fun getDefaultOptionIndex(externalId: String): Int {
        val options = findElementEntity(externalId)?.options?.map { it.isSelected }
            ?: currentForm.elements.firstOrNull { it.externalId == externalId }?.options?.map { it.isSelected }
            ?: return -1
        return options.indexOfFirst { it }
    }

    fun selectRadioOption(element: ElementsApi, details: List<DetailsApi>, index: Int, formModuleScreenData: FormModuleScreenData) {
        updateOptionSelection(element, details, index)
    }

    /** Selects the option at [index] alone. */
    fun updateOptionSelection(element: ElementsApi, details: List<DetailsApi>, index: Int) {
        // Leaves exactly one selection, by position. For example, index 2 of four gives [false,
        // false, true, false] on both the shown details and the element's options.
        details.forEachIndexed { i, detail -> detail.isSelected = i == index }
        element.options.forEachIndexed { i, option -> option.isSelected = i == index }
        // An index outside the options clears every selection and marks the element unanswered.
        element.isAnswerAvailable = index in element.options.indices
        // The change is saved to the cache immediately.
        updateElement(element)
    }

    /**
     * Uses the same source order as getDefaultOptionIndex. An unknown element gives an empty list,
     * which empties the sheet's states.
     */
    fun loadCheckboxStates(externalId: String) {
        val states = findElementEntity(externalId)?.options?.map { it.isSelected }
            ?: currentForm.elements.firstOrNull { it.externalId == externalId }?.options?.map { it.isSelected }
            ?: emptyList()
        // The list is replaced only when the values differ, so observers see no change when the
        // states already match.
        if (checkboxStates.toList() != states) {
            checkboxStates.clear()
            checkboxStates.addAll(states)
        }
    }

    fun toggleCheckboxAndLogValues(index: Int) {
        // Indices outside the list are ignored.
        if (index in checkboxStates.indices) {
            checkboxStates[index] = !checkboxStates[index]
            Timber.d("[ASSESSMENT_MODULE] checkbox states: ${checkboxStates.toList()}")
        }
    }

    fun resetCheckboxStates() {
        // Keeps the list's size and clears every box.
        checkboxStates.indices.forEach { checkboxStates[it] = false }
    }

    /** The most options a checkbox question accepts, when the group's checkbox condition sets a count. */
    fun getMaxSelectCount(): Int? =
        formGroupsApi.userInputConditions.firstOrNull { it.type == ElementAnswerType.CHECKBOX }
            ?.limit?.firstOrNull { it.unit == COUNT_UNIT }?.value?.toInt()

    /**
     * Searches the input conditions of every config entry for the first one with the length unit.
     * A value that is not a whole number gives null.
     */
    fun getMinLength(element: ElementsApi): Long? =
        element.config?.flatMap { it.inputConditions.orEmpty() }
            ?.firstOrNull { it.unit == LENGTH_UNIT }?.value?.toLongOrNull()

    /**
     * Only the first config entry is read.
     */
    fun getConfigValue(element: ElementsApi): String? = element.config?.firstOrNull()?.inputType

    // endregion

    // region search

    fun isMultiSelectSearch(element: ElementsApi): Boolean =
        element.additionalElementAttributes?.parameters?.searchType == MULTI_SELECT_SEARCH

    /**
     * Picked items are matched to search results by their metadata external id.
     */
    fun isSearchItemSelected(item: SearchApiItem): Boolean =
        searchSubmissionDetails.any { it.metaData?.externalId == item.externalId }

    fun performSearch(element: ElementsApi, keyword: String) {
        // Runs in viewModelScope, so a search still in flight stops when the view model is
        // cleared.
        viewModelScope.launch { onSearchApiCallRequest(element, this@AssessmentViewModel, keyword) }
    }

    suspend fun forwardSearchApiRequest(element: ElementsApi, parameters: Parameters, map: HashMap<String, String>) {
        // Loading is posted before the endpoint check, so a missing endpoint turns the state
        // straight from loading into an error.
        searchResponseLiveData.value = Result.newLoading()
        val endpoint = parameters.endpoint ?: run {
            searchResponseLiveData.value = Result.newError(UCError().apply { message = "No search endpoint" })
            return
        }
        // The endpoint, the parameter map and a page size of SEARCH_PAGE_SIZE (20) go to the
        // repository.
        when (val result = assessmentRepository.fetchSearchList(endpoint, map, SEARCH_PAGE_SIZE)) {
            is Either.Right<SearchApiResponse> -> searchResponseLiveData.value = Result.newSuccess(result.value.result)
            is Either.Left<UCError> -> searchResponseLiveData.value = Result.newError(result.value)
        }
    }

    // endregion

    // region media

    fun buildDocumentData(mediaUriToUpload: String, mediaUriForPreview: String?): MediaData {
        val uri = Uri.parse(mediaUriToUpload)
        val name = uri.lastPathSegment?.substringAfterLast('/').orEmpty()
        val length = uri.path?.let { File(it) }?.takeIf { it.exists() }?.length() ?: 0L
        return MediaData(
            fileName = name,
            mediaUriToUpload = mediaUriToUpload,
            fileLength = length,
            documentUploadFormExternalId = documentUploadFormExternalId,
            documentUploadElementExternalId = documentUploadElementExternalId,
            mediaUriForPreview = mediaUriForPreview,
            mediaType = getElementTypeForMimeType(MimeTypeMap.getFileExtensionFromUrl(mediaUriToUpload).let {
                // The type comes from the uri's extension. For example, .jpg maps to image/jpeg
                // and so to the image type. An unknown extension gives an empty mime type and
                // therefore the file type.
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(it).orEmpty()
            }),
        )
    }

    fun updateImageUris(uris: List<String?>) {
        imageUriLiveData.value = uris
    }

    fun selectMediaPreview(mediaPreviewData: MediaData) {
        // Selection is by identity, so only this exact object is selected, even if another item in
        // the list is equal to it.
        mediaDataList.forEach { it.isSelected = it === mediaPreviewData }
    }

    fun setDocumentUploadFormExternalId(externalId: String?) {
        _documentUploadFormExternalId = externalId
    }

    fun setDocumentUploadElementExternalId(externalId: String?) {
        _documentUploadElementExternalId = externalId
    }

    fun setMediaPreviewTitle(type: String?) {
        // File-upload questions get the documents title; every other type gets the photo or video
        // title.
        mediaPreviewParcelableData.toolbarTitle = getApplication<Application>().getString(
            if (type == ElementAnswerType.FILE_UPLOAD) R.string.upload_or_review_documents else R.string.review_your_photo_or_video,
        )
    }

    /** How many media the element accepts; one unless the group's condition for its type says more. */
    fun resolveMediaSelectionLimit(element: ElementsApi): Long {
        // The group's condition for the element's type decides the limit. For example, a count
        // limit of 3 allows three media, and no condition allows one. The result is also kept in
        // maxMediaSelection.
        val limit = formGroupsApi.userInputConditions.firstOrNull { it.type == element.type }
            ?.limit?.firstOrNull { it.unit == COUNT_UNIT }?.value ?: 1L
        maxMediaSelection = limit
        return limit
    }

    /**
     * Never negative: with 3 allowed and 5 picked, the result is 0.
     */
    fun getRemainingMediaSelection(maxSelection: Long): Long =
        (maxSelection - mediaDataList.size).coerceAtLeast(0)

    /**
     * With no limit passed, the last resolved limit applies. A list at or above the limit counts
     * as full.
     */
    fun isMediaSelectionFull(maxSelection: Long?): Boolean =
        mediaDataList.size >= (maxSelection ?: maxMediaSelection)

    /**
     * Types other than the three upload types accept JPEG, PNG and PDF.
     */
    fun getAcceptedMimeTypes(type: String): Array<String> = when (type) {
        ElementAnswerType.IMAGE_UPLOAD -> arrayOf("image/jpeg", "image/png")
        ElementAnswerType.VIDEO_UPLOAD -> arrayOf("video/mp4")
        ElementAnswerType.FILE_UPLOAD -> arrayOf("application/pdf")
        else -> arrayOf("image/jpeg", "image/png", "application/pdf")
    }

    /** The largest file the element accepts, in MB, when the group sets one. */
    fun getMaxFileSizeMb(element: ElementsApi): Long? =
        formGroupsApi.userInputConditions.firstOrNull { it.type == element.type }
            ?.limit?.firstOrNull { it.unit == MB_UNIT }?.value

    /**
     * Any mime type that is neither image nor video, including an empty one, counts as a file.
     */
    fun getElementTypeForMimeType(mimeType: String): String = when {
        mimeType.startsWith("image/") -> ElementAnswerType.IMAGE_UPLOAD
        mimeType.startsWith("video/") -> ElementAnswerType.VIDEO_UPLOAD
        else -> ElementAnswerType.FILE_UPLOAD
    }

    fun getMediaPlaceholderRes(mediaType: String?): Int = when (mediaType) {
        ElementAnswerType.VIDEO_UPLOAD -> R.drawable.video_placeholder
        ElementAnswerType.IMAGE_UPLOAD -> R.drawable.image_placeholder
        else -> R.drawable.ic_upload_file
    }

    fun getUrlLastSegment(url: String?): String? = url?.let { Uri.parse(it).lastPathSegment }

    /**
     * The text after the last dot, in upper case. For example, report.pdf gives PDF, and a name
     * without a dot gives an empty string.
     */
    fun getFileExtension(file: String): String = file.substringAfterLast('.', "").uppercase()

    fun validateMediaSize(uri: String, maxUploadSizeMb: Long?, onResult: (Boolean) -> Unit) {
        // A file not found locally counts as 0 bytes and so passes. With a 5 MB limit, the cap is
        // 5 * 1048576 = 5242880 bytes, and a file of exactly that size passes. A null limit always
        // passes.
        val size = Uri.parse(uri).path?.let { File(it) }?.takeIf { it.exists() }?.length() ?: 0L
        onResult(maxUploadSizeMb == null || size <= maxUploadSizeMb * BYTES_IN_MB)
    }

    /** Drops the selected media (the delete icon) or the unselected ones. */
    fun filterMediaDataList(isIconDeleteClick: Boolean) {
        // For example, with three media and the second one selected, the delete icon keeps the
        // first and third, while the other mode keeps only the second.
        val kept = mediaDataList.filter { if (isIconDeleteClick) !it.isSelected else it.isSelected }
        mediaDataList.clear()
        mediaDataList.addAll(kept)
        // After filtering, the last kept media is marked selected, so the preview moves to the end
        // of the list.
        mediaDataList.lastOrNull()?.isSelected = true
    }

    fun clearUploadedMedia() {
        uploadedMediaDocumentList.clear()
    }

    fun clearMediaUploadFolderId() {
        AssessmentConfig.getInstance()?.sharedPreferenceUtils?.remove(Constant.MEDIA_UPLOAD_FOLDER_ID)
    }

    /** The group's media folder, kept in the preferences when the group loads: the media preview's own view model reads it there. */
    private fun mediaUploadFolderId(): String? {
        // Null when the configuration has no folder ids.
        val folderIds = AssessmentConfig.getInstance()?.assessmentConfiguration?.mediaUploadFolderIds ?: return null
        return when (formGroupsApi.category) {
            // The category picks the folder. A category without its own folder, or a null folder
            // for that category, falls back to the default.
            FormGroupCategories.CLAIM_REIMBURSEMENT -> folderIds.claimReimbursement
            FormGroupCategories.HALOSKIN_INITIAL_ASSESSMENT, FormGroupCategories.HALOSKIN_FOLLOW_UP_ASSESSMENT -> folderIds.haloskinAssessment
            else -> null
        } ?: folderIds.default
    }

    /** Uploads the media waiting in the preview, one by one, into the group's media folder. */
    fun uploadMedia(elementExternalId: String?, formExternalId: String?, useV2: Boolean) {
        // A snapshot of the list, so changes to mediaDataList during the upload do not alter what
        // is sent.
        val toUpload = mediaDataList.toList()
        // Reads the folder id stored when the group loaded.
        val folderId = AssessmentConfig.getInstance()?.sharedPreferenceUtils?.getStringOrDefault(Constant.MEDIA_UPLOAD_FOLDER_ID, null)
        // With no folder or nothing to upload, an error is reported and no upload starts.
        if (folderId == null || toUpload.isEmpty()) {
            uploadDocumentData.value = Result.newError(UCError().apply { message = "No media folder" })
            return
        }
        mediaUploadingLoaderLiveData.value = true
        uploadDocumentData.value = Result.newLoading()
        viewModelScope.launch {
            // Cleared at the start, so a retry begins with an empty list.
            uploadedMediaDocumentList.clear()
            for (media in toUpload) {
                uploadingFileNameLiveData.value = media.fileName
                uploadingExternalIdLiveData.value = elementExternalId.orEmpty()
                // Only media with a local file path can upload. A uri without a path, or a file
                // that does not exist, ends the whole batch with an error; the media already sent
                // stay in uploadedMediaDocumentList but are not posted.
                val file = Uri.parse(media.mediaUriToUpload).path?.let { File(it) }
                if (file == null || !file.exists()) {
                    uploadDocumentData.value = Result.newError(UCError().apply { message = "File not found" })
                    return@launch
                }
                // Extensions the platform does not know are sent as application/octet-stream.
                val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: "application/octet-stream"
                val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.name, file.asRequestBody(mimeType.toMediaTypeOrNull()))
                    .build()
                // Both endpoints get the same multipart body and an empty extra map; only the
                // repository method differs.
                val result = if (useV2) {
                    assessmentRepository.uploadDocumentV2(folderId, body, hashMapOf())
                } else {
                    assessmentRepository.uploadDocument(folderId, body, hashMapOf())
                }
                // On success, the server's id, name and length replace the local ones, and the
                // form and element ids are stamped on the copy.
                when (result) {
                    is Either.Right<UploadDocumentApi> -> uploadedMediaDocumentList.add(
                        media.copy(
                            externalId = result.value.externalId,
                            fileName = result.value.fileName,
                            fileLength = result.value.fileLength,
                            documentUploadFormExternalId = formExternalId,
                            documentUploadElementExternalId = elementExternalId,
                        ),
                    )
                    is Either.Left<UCError> -> {
                        // The first failure stops the loop, so the remaining media are not sent.
                        uploadDocumentData.value = Result.newError(result.value)
                        return@launch
                    }
                }
            }
            // Posts a copy, so a later clear of uploadedMediaDocumentList does not empty the
            // posted list.
            uploadDocumentData.value = Result.newSuccess(ArrayList(uploadedMediaDocumentList))
        }
    }

    /** Loads the documents with these comma-separated ids, with fresh signed urls, into the preview. */
    fun fetchMedia(ids: String, isForPreviewScreen: Boolean) {
        fetchMediaLiveData.value = Result.newLoading()
        // Preview fetches are not tied to an element, so the element id passed is empty.
        viewModelScope.launch { fetchMultiGetSignedUrl(this@AssessmentViewModel, ids, isForPreviewScreen, "") }
    }

    /** Asks again for the signed url of a document whose link no longer loads. */
    fun requestMediaUpload(externalId: String?, elementId: String? = null) {
        // A null or empty id does nothing.
        if (externalId.isNullOrEmpty()) return
        viewModelScope.launch { fetchMultiGetSignedUrl(this@AssessmentViewModel, externalId, false, elementId.orEmpty()) }
    }

    /** Asks again for the signed url of a previewed document whose link no longer loads. */
    fun fetchMediaSignedUrl(url: String) {
        // Finds the media by either of its uris. A media with an empty external id is skipped.
        val media = mediaDataList.firstOrNull { it.mediaUriForPreview == url || it.mediaUriToUpload == url } ?: return
        if (media.externalId.isNotEmpty()) fetchMedia(media.externalId, true)
    }

    /** Asks again for the signed url of a picture or video of the form whose link expired. */
    fun fetchFormMediaSignedUrl(url: String?) {
        // Form-level details are searched before element details. An element detail is turned into
        // a DetailsApi so that both paths end the same way. The detail's raw value, not the url,
        // is sent for resolving.
        val detail = currentForm.formDetails.firstOrNull { it.signedUrl == url || it.value == url }
            ?: currentForm.elements.flatMap { it.elementDetails }.firstOrNull { it.signedUrl == url || it.value == url }
                ?.let { DetailsApi(it.key, it.value, it.signedUrl, false) }
            ?: return
        viewModelScope.launch { fetchMultiGetSignedUrl(this@AssessmentViewModel, detail.value, false, "") }
    }

    fun forwardMultiSignedUrlResult(result: Either<UCError, ArrayList<UploadDocumentApi>>, isForPreviewScreen: Boolean, elementId: String) {
        when (result) {
            is Either.Right -> {
                // Each fetched document uses its public url as both the upload uri and the preview
                // uri. Its type is derived from the file name's extension.
                val media = ArrayList(result.value.map { document ->
                    MediaData(
                        externalId = document.externalId,
                        fileName = document.fileName,
                        mediaUriToUpload = document.publicUrl,
                        fileLength = document.fileLength,
                        documentUploadFormExternalId = if (::currentForm.isInitialized) currentForm.externalId else null,
                        documentUploadElementExternalId = elementId,
                        mediaUriForPreview = document.publicUrl,
                        mediaType = getElementTypeForMimeType(
                            MimeTypeMap.getSingleton().getMimeTypeFromExtension(document.fileName.substringAfterLast('.', "")).orEmpty(),
                        ),
                    )
                })
                // A preview fetch replaces the picked list, selects the last item and shows its
                // uri. Any other fetch routes each document to the image, video or file LiveData.
                if (isForPreviewScreen) {
                    mediaDataList.clear()
                    mediaDataList.addAll(media)
                    mediaDataList.lastOrNull()?.isSelected = true
                    updateImageUris(listOfNotNull(mediaDataList.lastOrNull()?.mediaUriForPreview))
                    fetchMediaLiveData.value = Result.newSuccess(media)
                } else {
                    media.forEach { dispatchUploadedDocument(it) }
                }
            }
            is Either.Left -> if (isForPreviewScreen) fetchMediaLiveData.value = Result.newError(result.value)
        }
    }

    /** Hands a resolved document to the questions of its kind. */
    fun dispatchUploadedDocument(mediaData: MediaData) {
        // mediaType wins over elementAnswerType. Anything that is not video or file, including
        // null, goes to images.
        when (mediaData.mediaType ?: mediaData.elementAnswerType) {
            ElementAnswerType.VIDEO_UPLOAD -> videoUploadedLiveData.value = mediaData
            ElementAnswerType.FILE_UPLOAD -> fileUploadedLiveData.value = mediaData
            else -> imageUploadedLiveData.value = mediaData
        }
    }

    /**
     * Only a failed load asks for a new signed url.
     */
    fun setErrorState(url: String?, isLoaded: Boolean) {
        if (!isLoaded) fetchFormMediaSignedUrl(url)
    }

    fun showToast(message: String) {
        toastType.value = message
    }

    // endregion

    // region submission

    fun buildFormSubmissionBody(formModuleScreenData: FormModuleScreenData): FormSubmissionBody =
        FormSubmissionBody(
            externalId = formGroupsApi.externalId,
            serviceReferenceId = formModuleScreenData.serviceReferenceId,
            patientId = selectedPatientId,
            serviceType = formGroupsApi.serviceType,
            formSubmissions = ArrayList(formGroupsApi.forms.map { form ->
                FormSubmissions(
                    formExternalId = form.externalId,
                    details = ArrayList(form.elements.filter { it.isAnswerAvailable }.map { element ->
                        Details(elementExternalId = element.externalId, elementValues = elementValues(element))
                    }),
                )
            }),
        )

    /**
     * Picks one kind of answer, in priority order: selected options, then uploaded media ids, then
     * submission details such as search picks, then the free-text answer. For example, an element
     * with both a selected option and media sends only the option. A null text answer is sent as
     * an empty string.
     */
    private fun elementValues(element: ElementsApi): ArrayList<ElementValues> {
        val values = ArrayList<ElementValues>()
        val selected = element.options.filter { it.isSelected }
        when {
            selected.isNotEmpty() -> selected.forEach { option ->
                values.add(ElementValues(optionExternalId = option.externalId, value = option.optionDetails.firstOrNull()?.value.orEmpty()))
            }
            // Each media sends its external id as the value, and null entries are skipped.
            !element.mediaDataList.isNullOrEmpty() -> element.mediaDataList?.filterNotNull()?.forEach { media ->
                values.add(ElementValues(value = media.externalId))
            }
            !element.submissionDetails.isNullOrEmpty() -> element.submissionDetails?.forEach { detail ->
                values.add(ElementValues(optionExternalId = detail.optionExternalId.orEmpty(), value = detail.value.orEmpty(), metaData = detail.metaData))
            }
            else -> values.add(ElementValues(value = element.answer.orEmpty()))
        }
        return values
    }

    fun submitFormGroupDetails(formModuleScreenData: FormModuleScreenData) {
        assessmentSubmitLiveData.value = Result.newLoading()
        viewModelScope.launch {
            // The body is built inside the coroutine from the in-memory answers of every form, not
            // from the cache.
            when (val result = assessmentRepository.submitFormGroupDetails(formGroupsApi.externalId, buildFormSubmissionBody(formModuleScreenData))) {
                is Either.Right -> assessmentSubmitLiveData.value = Result.newSuccess(result.value)
                is Either.Left -> assessmentSubmitLiveData.value = Result.newError(result.value)
            }
        }
    }

    /** Saves the consent the caller configured for this form group. */
    fun saveConsent(formModuleScreenData: FormModuleScreenData) {
        // Calls the two-argument saveConsent overload with this view model, inside viewModelScope.
        viewModelScope.launch { saveConsent(formModuleScreenData, this@AssessmentViewModel) }
    }

    // endregion

    private companion object {
        /**
         * Unit names matched against the limits of the group's input conditions and element
         * configs.
         */
        const val LENGTH_UNIT = "length"
        const val COUNT_UNIT = "count"
        const val MB_UNIT = "mb"
        const val MULTI_SELECT_SEARCH = "multi_select"
        const val SEARCH_PAGE_SIZE = 20
        /**
         * One MB is taken as 1,048,576 bytes when validateMediaSize compares a file against a
         * limit.
         */
        const val BYTES_IN_MB = 1024L * 1024L
    }
}
