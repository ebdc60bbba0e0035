package com.quadevel.assessment.form.composeview.answer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DateRangePickerState
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.rememberDateRangePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.widget.schedulewidget.endOfDayMillis
import com.quadevel.assessment.data.AssessmentViewModel
import com.quadevel.assessment.data.model.ElementsApi
import com.quadevel.assessment.data.model.FormInterface
import com.quadevel.assessment.data.model.FormModuleScreenData
import com.quadevel.assessment.data.model.FormsApi
import com.quadevel.assessment.data.model.MediaData
import timber.log.Timber

/**
 * Renders the answer input for one form element, chosen by its type string, inside a padded
 * full-width column.
 */
@Composable
fun AnswerView(
    assessmentViewModel: AssessmentViewModel,
    manager: FragmentManager? = null,
    currentForm: FormsApi,
    element: ElementsApi,
    formInterface: FormInterface,
    formModuleScreenData: FormModuleScreenData,
) {
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(id = R.dimen.margin_16dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.margin_12dp)))
        // Any type not listed renders only the top spacer.
        when (element.type) {
            "search" -> {
                // Search Composable
                SearchAnswerView(assessmentViewModel, element, formInterface)
            }

            "dropdown_radio" -> {
                // BottomSheetChooser with a single choice selection
                BottomSheetAnswerView(true, assessmentViewModel, element)
            }

            "dropdown_checkbox" -> {
                // BottomSheetChooser with a multiple choices selection
                BottomSheetAnswerView(false, assessmentViewModel, element)
            }

            "date_picker" -> {
                // Date picker Composable
                DatePickerAnswerView(manager, assessmentViewModel, element)
            }

            "date_range_picker" -> {
                // Date Range Picker Composable
                RangeDatePickerAnswerView(
                    assessmentViewModel = assessmentViewModel,
                    element = element,
                    dateRangePickerState = createAndFetchDateRangePickerState(element),
                )
            }

            "radio" -> {
                // Radio button answer
                RadioButtonAnswerView(assessmentViewModel, element, formModuleScreenData)
            }

            "checkbox" -> {
                // Checkbox button answer
                CheckBoxAnswerView(assessmentViewModel, currentForm, element)
            }

            "image_upload" -> {
                // image capture flow
                ObserveUploadedData(
                    assessmentViewModel,
                    assessmentViewModel.imageUploadedLiveData,
                    currentForm,
                    element,
                    formInterface,
                    {},
                )
            }

            "video_upload" -> {
                // video capture flow
                ObserveUploadedData(
                    assessmentViewModel,
                    assessmentViewModel.videoUploadedLiveData,
                    currentForm,
                    element,
                    formInterface,
                    {},
                )
            }

            "free_text" -> {
                // Free text answer
                FreeTextAnswerView(assessmentViewModel, element)
            }

            "file_upload" -> {
                // file capture flow
                Timber.d("Element type is file_upload")
                ObserveUploadedData(
                    assessmentViewModel,
                    assessmentViewModel.fileUploadedLiveData,
                    currentForm,
                    element,
                    formInterface,
                    {},
                )
            }

            "image_file_upload" -> {
                // file capture flow
                Timber.d("Element type is image_file_upload")
                // This shares imageUploadedLiveData with "image_upload". The form and element id
                // check in ObserveUploadedData keeps the two from taking each other's uploads.
                ObserveUploadedData(
                    assessmentViewModel,
                    assessmentViewModel.imageUploadedLiveData,
                    currentForm,
                    element,
                    formInterface,
                    {},
                )
            }

            else -> {
                // unsupported element type.
            }
        }
    }
}

/**
 * Applies uploads for this element as they arrive and shows the element's media upload view.
 */
@Composable
fun ObserveUploadedData(
    assessmentViewModel: AssessmentViewModel,
    uploadedData: MutableLiveData<MediaData>,
    currentForm: FormsApi,
    element: ElementsApi,
    formInterface: FormInterface,
    onUpdate: (ArrayList<MediaData?>?) -> Unit,
) {
    // Observe LiveData
    val uploadedDataState = uploadedData.observeAsState()
    val refreshTrigger = remember { mutableStateOf(0) }

    // Handle data only when it changes
    LaunchedEffect(uploadedDataState.value) {
        val uploadedDataValue = uploadedDataState.value

        // Ensure we have valid data
        uploadedDataValue?.let { data ->
            // Check if this data belongs to the current form and element
            if (data.documentUploadFormExternalId == currentForm.externalId &&
                data.documentUploadElementExternalId == element.externalId
            ) {
                // Image elements share one LiveData, so only an upload tagged with this form's and
                // this element's external ids may be applied here.
                // Find the index of the element to update
                val index =
                    element.mediaDataList?.indexOfFirst { media ->
                        media?.externalId == data.externalId
                    } ?: -1

                // Perform the update if the index is valid
                if (index >= 0) {
                    // Only an entry that is already in the list, matched by external id, is
                    // replaced. With a null list or no match the index is -1 and nothing is stored
                    // or reported.
                    element.mediaDataList?.set(index, data)
                    element.isAnswerAvailable = true
                    assessmentViewModel.updateElement(element)

                    // Notify the caller with the updated list
                    onUpdate(element.mediaDataList)
                    // The element is mutated in place, which Compose does not observe, so bumping
                    // this counter changes the key below and forces MultiMediaUploadAnswerView to
                    // be recreated with the updated list.
                    refreshTrigger.value++
                    Timber.d("ObserveUploadedData: Successfully updated element ${element.externalId}")
                }
            }
        }
    }

    // Rebuild the upload view whenever the element or the refresh trigger changes
    key(element.externalId, refreshTrigger.value) {
        MultiMediaUploadComponent(assessmentViewModel, formInterface, element)
    }
}

/**
 * Must be called from composition. The state is remembered, and the start defaults to the current
 * time when the element has none.
 */
@Composable
fun createAndFetchDateRangePickerState(element: ElementsApi): DateRangePickerState {
    val dateRangePickerState =
        rememberDateRangePickerState(
            initialSelectedStartDateMillis =
                element.startDateInMillis ?: System.currentTimeMillis(),
            initialSelectedEndDateMillis =
                element.endDateInMillis,
            selectableDates =
                object : SelectableDates {
                    // Any day after endOfDayMillis() cannot be picked as either end of the range.
                    override fun isSelectableDate(utcTimeMillis: Long): Boolean = utcTimeMillis <= endOfDayMillis()
                },
        )

    // rememberDateRangePickerState uses its initial values only on first composition, so this effect
    // re-applies the element's stored range whenever it changes to keep the picker in step with
    // the element.
    LaunchedEffect(element.startDateInMillis, element.endDateInMillis) {
        element.startDateInMillis?.let { start ->
            dateRangePickerState.setSelection(start, element.endDateInMillis)
        }
    }
    return dateRangePickerState
}
