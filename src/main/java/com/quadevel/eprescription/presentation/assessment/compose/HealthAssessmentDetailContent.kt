/*
 * Shows one health assessment as a card with its title and description, a notes input, and a done
 * button that sits below a scrolling area. The public composable adds a lifecycle observer that
 * saves the assessment through the view model when the screen stops, then passes everything else
 * to a private composable that has no state of its own. Note edits go out through onNoteChange,
 * and the field shows state.doctorNote, so typed text appears only after the caller updates the
 * state. Whether the done button is enabled comes from state.isDoneEnabled.
 */
package com.quadevel.eprescription.presentation.assessment.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.quadevel.eprescription.R
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.TextFieldState
import com.quadevel.designsystem.compose.atoms.renderStringTextInput
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.designsystem.compose.data.InputTextAttributesData
import com.quadevel.designsystem.compose.data.TextInputTextAttributesData
import com.quadevel.eprescription.presentation.assessment.HealthAssessmentState
import com.quadevel.eprescription.presentation.assessment.HealthAssessmentViewModel

@Composable
internal fun HealthAssessmentDetailContent(
    state: HealthAssessmentState,
    assessmentId: String?,
    viewModel: HealthAssessmentViewModel,
    onNoteChange: (String) -> Unit,
    onDoneClick: () -> Unit,
    modifier: Modifier = Modifier,
    values: PaddingValues = PaddingValues(0.dp),
) {
    // The effect is keyed on the lifecycle owner, so a new owner removes the old observer and
    // registers a fresh one.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Saves the current assessment when the screen is stopped
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_STOP) {
                // The assessment is read from the view model when ON_STOP fires, not from the
                // state parameter, so the save uses the latest value even though the lambda was
                // created in an earlier composition.
                val current = viewModel.uiState.value.assessment
                // Nothing is saved if either the loaded assessment or the id is null.
                if (current != null && assessmentId != null) {
                    viewModel.saveAssessment(assessmentId, current)
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer here stops a composition that has left the screen from saving
        // again on later stop events.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    HealthAssessmentDetailContentUI(
        state = state,
        onNoteChange = onNoteChange,
        onDoneClick = onDoneClick,
        modifier = modifier,
        values = values,
    )
}

@Composable
private fun HealthAssessmentDetailContentUI(
    state: HealthAssessmentState,
    onNoteChange: (String) -> Unit,
    onDoneClick: () -> Unit,
    modifier: Modifier = Modifier,
    values: PaddingValues = PaddingValues(0.dp),
) {
    // One font family built from the shared commons resource is used by all three text styles
    // below.
    val typeface = FontFamily(Font(com.quadevel.androidcommons.R.font.roboto_medium))

    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(values)
            .padding(dimensionResource(R.dimen.margin_16dp)),
    ) {
        // The weight of 1f gives the scrolling column all the height the button box leaves, so the
        // button stays at the bottom while the content scrolls.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
        ) {
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .semantics(mergeDescendants = false) {
                        // Each test tag set through semantics lets UI tests find this node. The
                        // descendants are not merged, so the child tags stay reachable.
                        testTag = "cv_detail"
                    },
                colors =
                    CardDefaults.cardColors(
                        containerColor = colorResource(id = R.color.white),
                    ),
            ) {
                Column(modifier = Modifier.padding(10.dp)) {
                    // Before an assessment is loaded, the title and description show as empty text
                    // instead of failing on null.
                    Text(
                        text = state.assessment?.title ?: "",
                        modifier = Modifier.semantics(mergeDescendants = false) {
                            testTag = "tv_assessment_title"
                        },
                        style =
                            TextStyle(
                                color = colorResource(id = R.color.search_text_color),
                                fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp,
                                fontFamily = typeface,
                            ),
                    )
                    Text(
                        text = state.assessment?.description ?: "",
                        modifier = Modifier
                            .padding(top = dimensionResource(R.dimen.dp_4))
                            .semantics(mergeDescendants = false) {
                            testTag = "tv_assessment_description"
                        },
                        style =
                            TextStyle(
                                color = colorResource(id = R.color.search_text_color),
                                fontSize = dimensionResource(R.dimen.textsize_12sp).value.sp,
                                fontFamily = typeface,
                            ),
                    )
                }
            }

            Column(
                modifier = Modifier
                    .padding(top = 24.dp)
                    .semantics(mergeDescendants = false) {
                    testTag = "ll_assessment_notes"
                },
            ) {
                // The label uses grey text while the card texts use the search text colour, which
                // sets the notes section apart from the assessment details.
                Text(
                    text = stringResource(R.string.notes_button),
                    modifier = Modifier.semantics(mergeDescendants = false) {
                        testTag = "tv_assessment_note"
                    },
                    style =
                        TextStyle(
                            color = colorResource(id = R.color.grey),
                            fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp,
                            fontFamily = typeface,
                        ),
                )
                // The value comes only from state, so an edit the lambda below rejects leaves the
                // field showing its previous text.
                renderStringTextInput(
                    value = state.doctorNote,
                    textInputTextAttributesData = TextInputTextAttributesData(
                        state = TextFieldState.Default,
                        placeholder = stringResource(R.string.assissment_note_hint),
                        modifier = Modifier
                            .fillMaxWidth()
                            .semantics(mergeDescendants = false) {
                                testTag = "et_diagnosis"
                            },
                        inputTextAttributesData = InputTextAttributesData(),
                    ),
                ) { newText ->
                    // Notes are limited to 200 characters
                    if (newText.length <= 200) onNoteChange(newText)
                }
            }
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = dimensionResource(R.dimen.margin_16dp)),
        ) {
            // state.isDoneEnabled is passed both as the enabled argument and as isEnabled inside
            // the button attributes, so both places follow the same flag.
            PrimaryButtonCompose(
                modifier = Modifier.semantics(mergeDescendants = false) {
                    testTag = "bt_notes_done"
                },
                enabled = state.isDoneEnabled,
                buttonAttributes = ButtonAttributes(
                    buttonHeight = ButtonHeight.LARGE,
                    text = stringResource(R.string.done),
                    isEnabled = state.isDoneEnabled,
                    isH4dButton = true,
                    onClick = onDoneClick,
                ),
            )
        }
    }
}
