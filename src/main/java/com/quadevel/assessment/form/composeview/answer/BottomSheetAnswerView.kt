package com.quadevel.assessment.form.composeview.answer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.quadevel.assessment.R
import com.quadevel.assessment.data.AssessmentViewModel
import com.quadevel.assessment.data.model.ElementsApi
import com.quadevel.assessment.data.model.OpenBottomSheetData
import com.quadevel.designsystem.compose.atoms.renderStringTextInput
import com.quadevel.designsystem.compose.data.InputTextAttributesData
import com.quadevel.designsystem.compose.data.TextInputTextAttributesData

/**
 * Displays a dropdown-style text input that opens a bottom sheet for selection.
 *
 * Features:
 * - Renders a text field with a dropdown icon.
 * - Opens a bottom sheet for showing selectable options.
 * - Supports both single and multiple selection modes.
 * - Updates both the displayed text and the [ElementsApi] model state.
 *
 * @param showSingleSelection Whether only one selection is allowed.
 * @param assessmentViewModel The [AssessmentViewModel] handling selection state.
 * @param element The [ElementsApi] containing the option data.
 */
@Composable
fun BottomSheetAnswerView(
    showSingleSelection: Boolean = true,
    assessmentViewModel: AssessmentViewModel,
    element: ElementsApi
) {

    //All options data
    val optionDetails = assessmentViewModel.getAllOptionDetails(element)
    // optionDetailsValues, element.options and checkboxStates are all read by the same index, so
    // their order and length must match.
    val optionDetailsValues = assessmentViewModel.getDetailValues(optionDetails)

    //Keep a standard to save it for single and multi-selection answer
    val text = remember {
        // With no key, remember computes this only on first composition. Saved text from the view
        // model wins, and the joined selected values are the fallback. Later changes to the
        // element do not reset it while the view stays composed.
        mutableStateOf<String?>(
            assessmentViewModel.getSelectedOptionsText(element.externalId) ?:
            assessmentViewModel.joinSelectedDetailValues(optionDetails)
        )
    }

    //bottom sheet state
    val showBottomSheet = remember { mutableStateOf(false) }

    val textInputAttributesData = InputTextAttributesData()
    textInputAttributesData.showDisabledBackgroundColor = false
    textInputAttributesData.enableBasicTextField = true
    textInputAttributesData.showCustomerHintModifier = true
    // Tapping the field only opens the sheet. The sheet stays open until onBottomSheetDismiss sets
    // this flag back to false.
    textInputAttributesData.clickListener = { showBottomSheet.setSheetVisible(true) }

    // The view model's placeholder is used when present, and the generic dropdown hint is used
    // when it returns null.
    val textInputTextAttributesData = TextInputTextAttributesData(
        placeholder = assessmentViewModel.getPlaceHolderText(element)?:stringResource(id = R.string.drop_down_hint),
        trailingIcon = R.drawable.ic_arrow_down,
        inputTextAttributesData = textInputAttributesData
    )

    // A null text is shown as an empty field.
    renderStringTextInput(
        value = text.getText() ?: "",
        textInputTextAttributesData = textInputTextAttributesData,
        onValueChange = { updatedText -> text.setText(updatedText) }
    )


    //Options selection from Bottom Sheet
    // Show bottom sheet for options selection
    OpenBottomSheet(
        OpenBottomSheetData(
            assessmentViewModel = assessmentViewModel,
            showSingleSelection = showSingleSelection,
            showBottomSheet = showBottomSheet.getSheetVisible(),
            onItemClick = { index ->
                // Set text based on selected item for single-selection
                text.setText(optionDetailsValues[index])
                // call updateOptionSelection function in viewmodel
                assessmentViewModel.updateOptionSelection(element, optionDetails, index)
            },
            //for multi-selection, onSaveClick
            onSaveClick = {
                val selectedItems = assessmentViewModel.checkboxStates.mapIndexedNotNull { index, isChecked ->
                    if (isChecked) optionDetailsValues[index] else null
                }
                text.setText(selectedItems.joinToString(", "))
                // Save selection and update model
                element.options.forEachIndexed { index, option ->
                    option.isSelected = assessmentViewModel.checkboxStates[index]
                }
                assessmentViewModel.updateElement(element)
                element.isAnswerAvailable = text.getText()?.isNotEmpty() == true
            },
            onBottomSheetDismiss = {
                showBottomSheet.setSheetVisible(false)
            },
            element = element,
            optionsDetailsValues = optionDetailsValues
        )
    )
}

private fun MutableState<String?>.getText(): String? = this.value
private fun MutableState<String?>.setText(text: String?) {
    this.value = text
}

private fun MutableState<Boolean>.getSheetVisible(): Boolean = this.value

private fun MutableState<Boolean>.setSheetVisible(value: Boolean) {
    this.value = value
}

@Composable
fun OpenBottomSheet(
    openBottomSheetData: OpenBottomSheetData
) {
    // Nothing is composed while the flag is false, so the sheet content is rebuilt each time it
    // opens.
    if (openBottomSheetData.showBottomSheet) {
        if (openBottomSheetData.showSingleSelection) {
            BottomSheetSingleSelectAnswerView(
                options = openBottomSheetData.optionsDetailsValues,
                onItemClick = { index ->
                    openBottomSheetData.onItemClick(index)
                },
                onBottomSheetDismiss = {
                    openBottomSheetData.onBottomSheetDismiss()
                }
            )
        } else {
            // On save, checked values are joined with ", ", for example "Fever, Cough". If none
            // are checked, the text is empty and isAnswerAvailable becomes false, because it is
            // set after the text.
            BottomSheetMultiSelectAnswerView(
                assessmentViewModel = openBottomSheetData.assessmentViewModel,
                element = openBottomSheetData.element,
                onSave = {
                    openBottomSheetData.onSaveClick()
                },
                onDismiss = {
                    openBottomSheetData.onBottomSheetDismiss()
                }
            )
        }
    }
}
