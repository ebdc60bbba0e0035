/*
 * Draws the bottom buttons of one assessment form page and routes their taps to the form's
 * callbacks. The current page comes from the view model's LiveData. It is compared with the last
 * index of the view model's form list to decide which buttons show. Next and Submit run their
 * action through a required-answer check against the view model's current form. A failed check
 * sets local state that opens the error sheet, and closing that sheet clears it again.
 */
package com.quadevel.assessment.form.composeview

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import com.quadevel.assessment.R
import com.quadevel.assessment.data.AssessmentViewModel
import com.quadevel.assessment.data.model.FormInterface
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.secondaryButton
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight

/**
 * The form's CTA row: Previous from the second form on, then Next until the last form, where
 * Submit takes its place. Next and Submit first check that every required question of the form
 * is answered, and show the missing-answer sheet when one is not.
 */
@Composable
fun ctaView(
    assessmentViewModel: AssessmentViewModel,
    formInterface: FormInterface,
    formGroupSource: String?,
) {
    // observeAsState(0) can still yield null when the LiveData holds null, hence the extra
    // fallback to 0; each page change recomposes this view.
    val page = assessmentViewModel.currentPage.observeAsState(0).value ?: 0
    // With three forms lastPage is 2: page 0 shows Next only, page 1 shows Previous and Next, and
    // page 2 shows Previous and Submit. With no forms it is -1, so every page counts as the last
    // and gets Submit.
    val lastPage = assessmentViewModel.formGroupsApi.forms.size - 1
    val padding = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp)
    // Kept across recompositions; it is true only between a failed check and the sheet being
    // closed.
    var answersMissing by remember { mutableStateOf(false) }
    // Runs action only when no element of the view model's current form is both non-optional and
    // unanswered; otherwise the action is skipped and the sheet opens. A form with no elements
    // passes.
    val checkRequired: (() -> Unit) -> Unit = { action ->
        if (assessmentViewModel.currentForm.elements.any { !it.isOptional && !it.isAnswerAvailable }) {
            answersMissing = true
        } else {
            action()
        }
    }
    if (answersMissing) {
        // The missing-answer variant of the submit error sheet ("4433"): its one button closes it.
        BottomSheetSubmitErrorView("4433", onDismissClick = { answersMissing = false }, onRetryClick = { answersMissing = false })
    }
    Row(modifier = Modifier.fillMaxWidth().padding(padding)) {
        // Previous skips the required-answer check and calls onComplete directly.
        if (page > 0) {
            secondaryButton(
                modifier = Modifier.weight(1f).padding(end = padding).testTag("FormModule_screen_buttonPrevious_identifier"),
                buttonAttributes = ButtonAttributes(
                    buttonHeight = ButtonHeight.LARGE,
                    text = stringResource(R.string.assessment_previous),
                    isEnabled = true,
                    onClick = { formInterface.onComplete() },
                ),
            )
        }
        if (page < lastPage) {
            PrimaryButtonCompose(
                modifier = Modifier.weight(1f).testTag("FormModule_screen_buttonNext_identifier"),
                enabled = true,
                buttonAttributes = ButtonAttributes(
                    buttonHeight = ButtonHeight.LARGE,
                    text = stringResource(R.string.assessment_next),
                    isEnabled = true,
                    onClick = { checkRequired { formInterface.onSubmitClicked() } },
                ),
            )
        } else {
            PrimaryButtonCompose(
                modifier = Modifier.weight(1f).testTag("FormModule_screen_buttonSubmit_identifier"),
                enabled = true,
                buttonAttributes = ButtonAttributes(
                    buttonHeight = ButtonHeight.LARGE,
                    text = stringResource(R.string.assessment_submit),
                    isEnabled = true,
                    onClick = {
                        // With a summary the answers are reviewed there first; otherwise the group is
                        // submitted at once.
                        checkRequired {
                            if (assessmentViewModel.summaryEnabled) formInterface.onClearAnswers() else formInterface.onDismiss()
                        }
                    },
                ),
            )
        }
    }
}
