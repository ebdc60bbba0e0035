/*
 * Renders a date answer for an assessment element: the text field shows the remembered date
 * string, and tapping it opens a bottom-sheet date picker through showDatePickerSheet. A picked
 * date comes back through the callback, which marks the element answered, writes the string into
 * element.answer, passes the element to the view model and updates local state so the field
 * redraws. Both the sheet's preselected date and its returned date use the "dd MMM yyyy" pattern.
 */
package com.quadevel.assessment.form.composeview.answer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentManager
import com.quadevel.androidcommons.datetime.DateUtil
import com.quadevel.androidcommons.widget.DatePickerBottomSheet
import com.quadevel.assessment.R
import com.quadevel.assessment.data.AssessmentViewModel
import com.quadevel.assessment.data.model.ElementsApi
import com.quadevel.designsystem.compose.atoms.renderStringTextInput
import com.quadevel.designsystem.compose.data.InputTextAttributesData
import com.quadevel.designsystem.compose.data.TextInputTextAttributesData
import java.util.Locale

@Composable
fun DatePickerAnswerView(manager: FragmentManager? = null, assessmentViewModel: AssessmentViewModel, element: ElementsApi) {
    val externalId = element.externalId
    val entity = assessmentViewModel.findElementEntity(externalId)

    // Seeded only from the stored entity's answer, not from element.answer; keying on externalId
    // resets it when this slot is reused for another element.
    var selectedDate by remember(externalId) {mutableStateOf(entity?.answer?: "")}

    val headerText = assessmentViewModel.getTitleText(element) ?: stringResource(id = R.string.date_input)

    val attributeData = InputTextAttributesData().apply {
        showDisabledBackgroundColor = false
        showCustomerHintModifier = true
        enableBasicTextField = true
        clickListener = {
            showDatePickerSheet(manager,headerText ,selectedDate, element){
                element.isAnswerAvailable = true
                element.answer = it
                assessmentViewModel.updateElement(element)
                selectedDate = it
            }

        }
    }

    renderStringTextInput(
            value = selectedDate,
            textInputTextAttributesData = TextInputTextAttributesData(
                    placeholder = assessmentViewModel.getPlaceHolderText(element) ?: stringResource(id = R.string.date_input),
                    inputTextAttributesData = attributeData,
                    leadingIcon = R.drawable.ic_date_picker,
            )
    ){
        // Typed edits change only the displayed state; nothing reaches the element or view model
        // on this path, only a picked date is saved.
        selectedDate = it
    }

}

fun showDatePickerSheet(manager: FragmentManager?, title:String,selectedDate: String, element: ElementsApi, datePickerValue: (item: String) -> Unit) {
    // A null manager makes this a no-op, so with the default argument of DatePickerAnswerView
    // tapping the field opens nothing.
    manager?.apply {
        val sheet = DatePickerBottomSheet.Builder().apply {
            setTitleText(title)
            setFutureDateSelectionDisabled(element.subType == "FUTURE_DATE_DISABLED")
            setDatePickerListener(object : DatePickerBottomSheet.IDatePickerListener {
                override fun onDateSelected(selectedDate: String) {
                    datePickerValue(selectedDate)
                }
            })

            // With no prior answer the picker opens on today's date, formatted in the device
            // locale with the same pattern the sheet is told to return.
            setSelectedDate(selectedDate.ifEmpty {
                DateUtil.getDateWithCustomFormat(Locale.getDefault(), "dd MMM yyyy", System.currentTimeMillis())
            })
            setSelectedDateFormat("dd MMM yyyy")
        }.build()
        sheet.show(this, "DatePickerAnswerView")

    }
}
