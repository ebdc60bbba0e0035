/*
 * Holds the state behind an assessment summary screen and submits the prepared form group. The
 * caller sets formSubmissionBody before submitting, and sets formGroupsApi if analytics should
 * include the group's title, forms and category. submitFormGroupDetails raises the Compose loader
 * flag, logs an analytics event and posts loading to assessmentSubmitData. It then posts the
 * repository's success or error result there. The remaining helpers derive titles, display answers
 * and file extensions from the form and element models.
 */
package com.quadevel.assessment.summary.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.CoroutineContextProvider
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.assessment.Injection
import com.quadevel.assessment.analytics.AnalyticsLogger
import com.quadevel.assessment.data.model.ElementsApi
import com.quadevel.assessment.data.model.FormGroupsApi
import com.quadevel.assessment.data.model.FormGroupsSubmitResultApi
import com.quadevel.assessment.data.model.FormSubmissionBody
import com.quadevel.assessment.data.model.FormsApi
import com.quadevel.assessment.data.model.MediaPreviewParcelableData
import com.quadevel.assessment.data.model.SummaryScreenData
import com.quadevel.assessment.domain.AssessmentRepository
import kotlinx.coroutines.launch

class AssessmentSummaryViewModel(
    private val assessmentRepository: AssessmentRepository = Injection.provideAssessmentRepository(),
    contextProvider: CoroutineContextProvider = AppCoroutineContextProvider,
    private val analyticsLogger: AnalyticsLogger = AnalyticsLogger.getInstance()
) : BaseViewModel(contextProvider) {

    var formGroupsApi: FormGroupsApi? = null
    var formSubmissionBody: FormSubmissionBody? = null
    /**
     * Created on first access and then kept for the lifetime of this view model.
     */
    val mediaPreviewParcelableData: MediaPreviewParcelableData by lazy {
        MediaPreviewParcelableData()
    }

    /**
     * Observers see a loading result first, then exactly one success or error result for each
     * accepted submit.
     */
    val assessmentSubmitData: MutableLiveData<Result<FormGroupsSubmitResultApi>> = MutableLiveData()

    // Summary screen data
    var summaryScreenData: SummaryScreenData? = null

    // Jetpack Compose states
    var showSubmitFormLoader: MutableState<Boolean> = mutableStateOf(false)
        private set
    val showSubmitErrorBottomSheet = mutableStateOf(false)
    val submitErrorCode = mutableStateOf<String?>(null)

    private fun logSubmitEvent(body: FormSubmissionBody) {
        val forms = formGroupsApi?.forms
        analyticsLogger.logFormModuleSummary(
            formGroupTitle = getFormGroupTitle().toString(),
            formName = forms?.firstOrNull()?.let { getFormTitle(it) }.toString(),
            formCategory = formGroupsApi?.category ?: "",
            serviceType = resolveSubmissionLabel(body),
            formPage = forms?.size
        )
    }

    private fun resolveSubmissionLabel(body: FormSubmissionBody): String {
        // The group's service type takes precedence, and the body's value is used only when the
        // group has none.
        return formGroupsApi?.serviceType ?: body.serviceType
    }

    /**
     * Returns true at the first element that is either not a media type or a media type with no
     * attached media. For example, [image_upload with 2 files, text] gives true at the text
     * element, while [image_upload with 1 file] gives false.
     */
    fun hasNonMediaElements(elementsApiList: ArrayList<ElementsApi>): Boolean{
        val mediaTypes = setOf("image_upload","video_upload","file_upload","multi_media","image_file_upload")
                if (elementsApiList.isNullOrEmpty()) {
                    return false  // No elements means no non-media elements
                }
        elementsApiList.forEach { element ->
                            // If element is not a media type, we have non-media elements
                            if (element.type !in mediaTypes) {
                                return true
                            }
                            // For media elements, check if they have media data
                            // If a media element is empty/incomplete, treat it as non-media
                            val mediaDataList = element.mediaDataList
                            if (mediaDataList.isNullOrEmpty()) {
                                return true  // Empty media element counts as non-media
                            }
                        }
        return false
    }

    // ========== HELPER FUNCTIONS ==========
    fun getFormGroupTitle(): String? {
        // Only the first detail keyed "title" counts; the result is null when no group is set or
        // it has no title.
        formGroupsApi?.formGroupDetails?.let {
            for (formGroupDetail in it) {
                if (formGroupDetail.key == "title") {
                    return formGroupDetail.value
                }
            }
        }
        return null
    }

    fun getFormTitle(form: FormsApi): String? {
        for (formDetail in form.formDetails) {
            if (formDetail.key == "title") {
                return formDetail.value
            }
        }
        return null
    }

    // ========== API CALLS ==========
    fun submitFormGroupDetails() {
        // Ignores repeat taps while a submit is in flight, and silently does nothing until a body
        // has been set.
        if (showSubmitFormLoader.value) return
        val submissionBody = formSubmissionBody ?: return

        // The flag is set before the coroutine launches, so a second call made immediately
        // afterwards is already blocked.
        showSubmitFormLoader.value = true
        logSubmitEvent(submissionBody)
        assessmentSubmitData.postValue(Result.newLoading())

        // The repository returns an Either: Right carries the submit result, and Left carries the
        // error that is wrapped into Result.newError.
        viewModelScope.launch {
            when (val response = assessmentRepository.submitFormGroupDetails(
                submissionBody.externalId,
                submissionBody
            ))  {
                is arrow.core.Either.Right -> assessmentSubmitData.postValue(
                    Result.newSuccess(
                        response.value
                    )
                )
                is arrow.core.Either.Left -> assessmentSubmitData.postValue(Result.newError(response.value))
            }
        }
    }

    // ========== HELPER METHODS ==========
    fun getElementDisplayValue(element: ElementsApi): String? {
        return when (element.type) {
            "dropdown_radio", "radio" -> {
                // Single-choice types show the first detail value of the first selected option, or
                // "" when nothing is selected; an option with no details would throw here.
                val selectedOptions = element.options.filter { it.isSelected }
                if (selectedOptions.isNotEmpty()) selectedOptions[0].optionDetails[0].value else ""
            }
            "dropdown_checkbox", "checkbox" -> {
                // Multi-choice types join the selected values with commas and no spaces, e.g.
                // "Red,Blue", giving "" when none is selected.
                element.options.filter { it.isSelected }
                    .joinToString(separator = ",") { it.optionDetails[0].value }
            }
            "search" -> {
                element.selectedSearchText
            }
            else -> {
                element.answer // Use answer directly from ElementsApi
            }
        }
    }

    fun getFileExtension(fileName: String): String {
        // For example, "clip.mp4?sig=x" gives "mp4", and "README" with no dot gives "".
        return fileName.substringAfterLast('.', "").substringBefore('?')
    }

    fun getElementTitle(elementsApi: ElementsApi): String? {
        // Returns the first detail keyed "title", or null if there is none.
        elementsApi.elementDetails.forEach {
            if (it.key == "title") {
                return it.value
            }
        }
        return null
    }
}
