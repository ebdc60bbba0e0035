/*
 * Shows one element's options as a radio group, taking the labels and initial choice from the
 * assessment view model and sending each tap back with the element, option list and screen data.
 * Observing the current page and a refresh timestamp makes changes to either recompose the view.
 */
package com.quadevel.assessment.form.composeview.answer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.colorResource
import com.quadevel.assessment.data.AssessmentViewModel
import com.quadevel.assessment.data.model.ElementsApi
import com.quadevel.assessment.data.model.FormModuleScreenData
import com.quadevel.designsystem.compose.atoms.RadioButton
import com.quadevel.designsystem.compose.data.RadioButtonAttributesData

@Composable
internal fun RadioButtonAnswerView(
    assessmentViewModel: AssessmentViewModel,
    element: ElementsApi,
    formModuleScreenData: FormModuleScreenData
) {
    // With no initial value this state is null until the LiveData emits.
    val selectedOption = assessmentViewModel.currentPage.observeAsState()
    // Until the first emission the timestamp reads 0.
    val refreshTimestamp = assessmentViewModel.refreshTimestamp.observeAsState(0L)
    val list = assessmentViewModel.getAllOptionDetails(element)
    // The same list is later passed to selectRadioOption, so a tapped index points into it.
    val optionDetails = assessmentViewModel.getDetailValues(list)

    // Read again on every recomposition, so the view model's stored default drives the selection.
    var selectedIndex = assessmentViewModel.getDefaultOptionIndex(element.externalId)
    LaunchedEffect(Unit) {
        selectedIndex = assessmentViewModel.getDefaultOptionIndex(element.externalId)
    }
    val radioButtonAttributesData = RadioButtonAttributesData()
    radioButtonAttributesData.buttonAlignment = Alignment.CenterVertically
    RadioButton(
        enabled = true,
        color = colorResource(id = com.quadevel.designsystem.R.color.hds_button_color_h4c),
        radioOptions = optionDetails,
        selectedIndex = selectedIndex,
        // Combined key of element, page, selection and refresh time
        contentDescription = "${element.externalId}_${selectedOption.value}_${selectedIndex}_${refreshTimestamp.value}"
    ) { it ->

        assessmentViewModel.selectRadioOption(element, list, it, formModuleScreenData)
    }
}
