/*
 * Renders the advice part of the doctor notes screen. It shows a label with a character counter, a
 * bordered multi-line text field with a placeholder, a loading overlay while an Aida request is
 * loading, and an Aida-assisted badge. AdviceSection collects five view model flows as Compose
 * state and reads them on each recomposition. Edits go through onAdviceTextChanged, which writes
 * the advice back to the view model and saves the notes together with the stored symptoms and
 * diagnosis. The field only displays what the advice flow holds, so typed text appears on screen
 * only after setAdvice updates that flow.
 */
package com.quadevel.eprescription.presentation.compose.notes.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadevel.androidcommons.R
import com.quadevel.designsystem.utils.AVLoadingIndicatorViewCompose
import com.quadevel.eprescription.domain.model.AidaRequestStatus
import com.quadevel.eprescription.presentation.viewmodel.NotesComposableViewModel

/**
 * Upper bound on advice length in characters. onAdviceTextChanged enforces it, and the counter
 * uses it to pick its colour.
 */
private const val MAX_ADVICE_LENGTH = 2048

/**
 * Test tag attached to the advice text field so UI tests can find it.
 */
internal const val TAG_DOCTOR_NOTES_ADVICE = "doctor_notes_advice"

@Composable
internal fun AdviceSection(viewModel: NotesComposableViewModel) {
    // The State objects, not their values, are passed to the helpers and the change callback, so
    // each one reads the value current at call time rather than one captured during composition.
    val adviceState = viewModel.getAdvice().collectAsState()
    val isAssistedByAidaState = viewModel.getIsAidaGeneratedAdvice().collectAsState()
    val reviseState = viewModel.getReviseFlow().collectAsState()
    val adviceHeightState = viewModel.getAdviceHeight().collectAsState()
    val aidaRequestStatusState = viewModel.getAidaRequestStatus().collectAsState()

    val focusManager = LocalFocusManager.current
    val interactionSource = remember { MutableInteractionSource() }
    // Focus is tracked so the placeholder is hidden while the field is focused, even when it is
    // empty.
    val isAdviceFieldFocused by interactionSource.collectIsFocusedAsState()

    val adviceText: String = getAdviceText(adviceState)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = dimensionResource(id = com.quadevel.eprescription.R.dimen.dp_16),
                top = dimensionResource(id = R.dimen.margin_14dp),
                end = dimensionResource(id = com.quadevel.eprescription.R.dimen.dp_16),
                bottom = 0.dp
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(com.quadevel.eprescription.R.string.advice),
                color = colorResource(id = com.quadevel.eprescription.R.color.light_black_color),
                style = TextStyle(
                    fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily.SansSerif,
                )
            )
            // Shows current length against the cap. The colour turns red once the length reaches
            // the cap: 2048 characters is red, 2047 is grey.
            Text(
                text = "${adviceText.length}/${MAX_ADVICE_LENGTH}",
                modifier = Modifier.padding(
                    end = dimensionResource(id = R.dimen.margin_6dp),
                ),
                color = colorResource(
                    id = if (adviceText.length >= MAX_ADVICE_LENGTH) {
                        com.quadevel.eprescription.R.color.red
                    } else {
                        com.quadevel.eprescription.R.color.grey
                    }
                ),
                style = TextStyle(
                    fontSize = dimensionResource(id = R.dimen.textsize_10sp).value.sp,
                    fontFamily = FontFamily.SansSerif,
                )
            )
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = dimensionResource(id = com.quadevel.eprescription.R.dimen.dp_10)),
            contentAlignment = Alignment.TopStart
        ) {
            // A controlled field: it displays adviceText from state, and every edit is routed
            // through onAdviceTextChanged instead of being applied locally.
            BasicTextField(
                value = adviceText,
                onValueChange = {
                    onAdviceTextChanged(
                        maxLength = MAX_ADVICE_LENGTH,
                        adviceText = it,
                        viewModel = viewModel,
                        isAdviceAidaGenerated = isAssistedByAidaState,
                        adviceStateData = adviceState
                    )
                },
                modifier = Modifier
                    .testTag(TAG_DOCTOR_NOTES_ADVICE)
                    .fillMaxWidth()
                    .heightIn(min = dimensionResource(id = R.dimen.margin_200dp))
                    .border(
                        width = 1.dp,
                        color = colorResource(id = com.quadevel.eprescription.R.color.grey),
                        shape = RoundedCornerShape(4.dp)
                    )
                    .padding(dimensionResource(id = com.quadevel.eprescription.R.dimen.dp_10)),
                textStyle = TextStyle(
                    color = colorResource(id = R.color.black),
                    fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
                    fontFamily = FontFamily.SansSerif,
                ),
                keyboardOptions = KeyboardOptions.Default.copy(
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(
                    onDone = {
                        clearFocusOnDone(focusManager)
                    }
                ),
                interactionSource = interactionSource
            )

            // The placeholder is drawn over the empty field in the same Box and hidden while the
            // field has focus.
            if (adviceText.isEmpty() && !isAdviceFieldFocused) {
                Text(
                    text = stringResource(com.quadevel.eprescription.R.string.please_add_some_advices_if_necessary),
                    modifier = Modifier
                        .padding(dimensionResource(id = com.quadevel.eprescription.R.dimen.dp_10))
                        .align(Alignment.TopStart),
                    style = TextStyle(
                        color = colorResource(id = com.quadevel.eprescription.R.color.grey),
                        fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
                        fontFamily = FontFamily.SansSerif,
                    )
                )
            }

            // Overlay covering the advice field while an Aida request is loading
            if (isAidaInProgress(aidaRequestStatusState)) {
                // Drawn after the text field, so it sits on top of it. It uses the field's minimum
                // height, is centred, and holds a loading indicator.
                Box(
                    modifier = Modifier
                        .height(dimensionResource(id = R.dimen.margin_200dp))
                        .align(Alignment.Center)
                        .background(
                            color = colorResource(id = com.quadevel.eprescription.R.color.disabled_grey_cccccc)
                        )
                        .padding(dimensionResource(id = com.quadevel.eprescription.R.dimen.dp_6))
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    AVLoadingIndicatorViewCompose(
                        modifier = Modifier,
                        color = colorResource(id = com.quadevel.eprescription.R.color.loading_color),
                        size = dimensionResource(id = R.dimen.margin_8dp)
                    )
                }
            }
        }

        // The badge shows only when the advice is flagged as Aida-generated and the revise flag is
        // false.
        if (isAssistedByAida(isAssistedByAidaState) && !reviseState.value
        ) {
            AssistedByAidaComponent()
        }
    }
}


/**
 * Reads the collected advice value. Because it takes the State, callers get the value at the
 * moment of the call.
 */
private fun getAdviceText(adviceState: State<String>): String {
    return adviceState.value
}

/**
 * True only for the Loading status; every other status hides the overlay.
 */
private fun isAidaInProgress(aidaRequestStatusState: State<AidaRequestStatus>): Boolean {
    return getAidaRequestStatus(aidaRequestStatusState) == AidaRequestStatus.Loading
}

/**
 * Reads the collected Aida-generated flag at call time.
 */
private fun isAssistedByAida(
    isAdviceAidaGenerated: State<Boolean>
): Boolean {
    return isAdviceAidaGenerated.value
}

private fun getAidaRequestStatus(aidaRequestStatusState: State<AidaRequestStatus>): AidaRequestStatus {
    return aidaRequestStatusState.value
}


/**
 * Called from the keyboard Done action; it clears focus, which also lets the placeholder reappear
 * if the field is empty.
 */
private fun clearFocusOnDone(focusManager: FocusManager) {
    focusManager.clearFocus()
}


/**
 * Applies one edit. It stores the text, persists the notes, may clear the Aida-generated flag, and
 * marks the advice field as edited, in that order.
 */
private fun onAdviceTextChanged(
    maxLength: Int,
    adviceText: String,
    viewModel: NotesComposableViewModel,
    isAdviceAidaGenerated: State<Boolean>,
    adviceStateData: State<String>
) {
    // Edits longer than the cap are dropped whole, not truncated. For example, pasting 2100
    // characters into an empty field leaves it empty, because setAdvice is never called and the
    // field keeps showing the old state value.
    if (adviceText.length <= maxLength) {
        viewModel.setAdvice(adviceText)
        // When getNotesInfo returns null, symptoms and diagnosis are saved as empty strings. The
        // advice saved is the new text, not the collected state.
        viewModel.saveNotes(
            viewModel.getNotesInfo()?.symptoms ?: "",
            viewModel.getNotesInfo()?.diagnosis ?: "",
            adviceText,
            viewModel.getCorrectProfileSelected()
        )
        // Compares the new text with the value held in the collected advice state. When they
        // differ on an Aida-generated advice, the flag is cleared, which hides the badge on the
        // next recomposition.
        if (isAssistedByAida(isAdviceAidaGenerated) &&
            adviceText != getAdviceText(adviceStateData)
        ) {
            viewModel.setIsAidaGeneratedAdvice(false)
        }
        // Runs for every accepted edit, including ones that leave the Aida flag unchanged.
        viewModel.markFieldEdited("advice")
    }
}
