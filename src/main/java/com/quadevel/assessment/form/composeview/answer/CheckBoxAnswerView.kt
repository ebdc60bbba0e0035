/*
 * Shows one checkbox for each option label of a form element, with the ticked state of each box
 * held in a Compose list. That list is kept across recompositions while the form and element ids
 * stay the same. Its first values come from the stored element entity when one is found, and from
 * the option details otherwise. Once the number of ticked boxes reaches the view model's limit,
 * the unticked boxes are disabled. Each change is written into the option details and into the
 * element's options and answer flag, then passed to updateElement.
 */
package com.quadevel.assessment.form.composeview.answer

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.quadevel.androidcommons.R
import com.quadevel.assessment.data.AssessmentViewModel
import com.quadevel.assessment.data.model.ElementsApi
import com.quadevel.assessment.data.model.FormsApi
import com.quadevel.designsystem.compose.atoms.AppSource
import com.quadevel.designsystem.compose.atoms.CheckBox
import com.quadevel.designsystem.compose.atoms.CheckBoxAttributes
import kotlinx.coroutines.runBlocking

@Composable
fun CheckBoxAnswerView(
    assessmentViewModel: AssessmentViewModel,
    currentForm: FormsApi,
    element: ElementsApi,
) {
    val optionsList =
        remember(currentForm.externalId, element.externalId) {
            assessmentViewModel.getAllOptionDetails(element)
        }
    // This lookup is not inside remember, so it runs on every composition, but its result only
    // seeds selectionStates the first time.
    val elementEntity = runBlocking { element.let { assessmentViewModel.findElementEntity(it.externalId) } }
    val values =
        remember(currentForm.externalId, element.externalId) {
            assessmentViewModel.getDetailValues(optionsList)
        }
    // With no limit from the view model, the limit is the label count, so with 3 labels a box is
    // only disabled once all 3 are ticked, when none is left unticked.
    val maxSelectedCount = assessmentViewModel.getMaxSelectCount() ?: values.size

    val selectionStates =
        remember(currentForm.externalId, element.externalId) {
            // Position i in this list is read for label i and for element.options[i], so the
            // seeding source must have an entry for each of those positions.
            mutableStateListOf<Boolean>().apply {
                addAll(
                    elementEntity?.options?.map { it.isSelected }
                        ?: optionsList.map { it.isSelected },
                )
            }
        }

    // A lambda, so each call counts the list as it is now, including a tick just made in
    // onCheckedChange.
    val totalSelected = { selectionStates.count { it } }

    Column {
        values.forEachIndexed { index, item ->
            val isMaxReached = totalSelected() >= maxSelectedCount
            // Unchecked options are disabled once the selection limit is reached
            val disabledOption = !selectionStates[index] && isMaxReached
            // With a limit of 2 and two boxes ticked, the third box is disabled, while the ticked
            // ones stay enabled so they can be unticked.
            CheckBox(
                checkBoxAttributes =
                    CheckBoxAttributes(
                        appSource = AppSource.H4C,
                        checked = selectionStates[index],
                        text = item,
                        enabledState = !disabledOption,
                        onCheckedChange = { isChecked ->
                            if (!disabledOption) {
                                selectionStates[index] = isChecked
                                optionsList[index].isSelected = isChecked
                                val answerAvailable = totalSelected() > 0
                                element.isAnswerAvailable = answerAvailable
                                // Options are matched by position, so element.options must be no
                                // longer than selectionStates.
                                element.options.forEachIndexed { index, options ->
                                    options.isSelected = selectionStates[index]
                                }
                                assessmentViewModel.updateElement(element)
                            }
                        },
                    ),
            )
            // Spacers go only between boxes, never after the last one.
            if (index < values.size - 1) {
                Spacer(modifier = Modifier.size(dimensionResource(R.dimen.margin_12dp)))
            }
        }
    }
}
