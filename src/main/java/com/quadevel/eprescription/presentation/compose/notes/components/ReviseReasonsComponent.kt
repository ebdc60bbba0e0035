/*
 * Renders the revise-reason section of the notes screen: a required label, one radio row per
 * reason, and a free-text box when the "other" reason is picked. Reasons come from the
 * prescription compose configuration when it supplies a non-empty list, else from four built-in
 * string resources. Picking a fixed reason stores it in the view model and at once re-saves the
 * notes with the current symptoms, diagnosis, advice and selected profile. Picking the last reason
 * clears the stored reason, and the text then typed into the box (at most 200 characters) is
 * stored and saved on every accepted change.
 */
package com.quadevel.eprescription.presentation.compose.notes.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.R
import com.quadevel.eprescription.presentation.viewmodel.NotesComposableViewModel

/**
 * Whole-row radio control: the entire row, not just the icon, takes the click, and the icon only
 * swaps between the checked and unchecked drawables by selected, so the caller must update its own
 * state in onClick for the visual to change.
 */
@Composable
fun CustomRadioButton(
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    text: String = "",
) {
    Row(
        modifier = modifier
            .clickable(onClick = onClick)
            .padding(horizontal = 0.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    )
    {
        Image(
            painter = if (selected) painterResource(R.drawable.radio_button_checked_green_white) else painterResource(
                R.drawable.radio_button_unchecked_green_white
            ),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = text)
    }
}

/**
 * Lays out the label, the reason list and the optional free-text box, wiring every user choice
 * straight into viewModel storage and a notes save.
 */
@Composable
fun reviseReasonScreen(viewModel: NotesComposableViewModel) {
    // Only the value at first composition is used below, as the seed for selectedReason; later
    // emissions do not reset the local selection.
    val reviseReason = viewModel.getReviseReason().collectAsState()
    val focusManager = LocalFocusManager.current
    val interactionSource = remember { MutableInteractionSource() }
    // Shared with the text field below so the placeholder can hide while the field has focus.
    val isFocused by interactionSource.collectIsFocusedAsState()

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(
                start = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_22dp),
                top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_20dp),
                end = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_26dp)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    )
    {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(id = R.string.Revise_reason),
                modifier = Modifier.padding(bottom = dimensionResource(R.dimen.dp_6)),
                style = TextStyle(
                    fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_14sp).value.sp,
                    fontFamily = FontFamily.SansSerif,
                    fontWeight = FontWeight.Medium,
                ),
                color = colorResource(id = com.quadevel.androidcommons.R.color.color_333333)
            )
            Text(
                text = "*",
                modifier = Modifier.padding(start = dimensionResource(R.dimen.dp_6),bottom = dimensionResource(id = R.dimen.dp_6)),
                color = colorResource(id = R.color.red)
            )
        }
        // Kept across recompositions by remember, so the highlighted radio follows user clicks
        // rather than the view model.
        var selectedReason by remember { mutableStateOf(reviseReason.value) }
        // A null stored reason is turned into an empty string so comparisons are against a String.
        if (selectedReason == null) selectedReason = ""
        val reasons = getReviseReasons()
        Column {
            reasons.forEach { reason ->
                CustomRadioButton(
                    modifier = Modifier.fillMaxWidth(),
                    selected = selectedReason == reason,
                    onClick = {
                        selectedReason = reason
                        // The last reason is the free-text option, saved from the text field instead
                        val isOtherSelected = selectedReason == reasons.last()
                        if (!isOtherSelected) {
                            // Fixed reasons are persisted immediately; missing notes info falls
                            // back to empty strings for symptoms, diagnosis and advice.
                            viewModel.setReviseReason(selectedReason)
                            viewModel.saveNotes(
                                viewModel.getNotesInfo()?.symptoms ?: "",
                                viewModel.getNotesInfo()?.diagnosis ?: "",
                                viewModel.getNotesInfo()?.advice ?: "",
                                viewModel.getCorrectProfileSelected()
                            )
                        } else {
                            // Choosing the free-text option blanks the stored reason until the
                            // user types something.
                            viewModel.setReviseReason("")
                        }
                    },
                    text = reason
                )
            }
        }
        // The box appears only when the selection equals the localized other-reason string.
        if (selectedReason == stringResource(id = R.string.other_revise_reason)) {
            // Starts empty each time the box enters composition; remember drops it when another
            // reason is picked, so returning to "other" shows an empty box while the view model
            // keeps whatever was last stored.
            val otherReason = remember { mutableStateOf("") }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(100.dp)
                    .padding(start = dimensionResource(R.dimen.dp_32), top = dimensionResource(id = R.dimen.dp_10)),
                contentAlignment = Alignment.TopStart
            ) {
                BasicTextField(
                    value = otherReason.value,
                    onValueChange = {
                        if (it.length <= 200) {
                            otherReason.value = it
                            // Every accepted keystroke stores the reason and saves the notes, so
                            // the saved reason always matches the visible text.
                            viewModel.setReviseReason(it)
                            viewModel.saveNotes(
                                viewModel.getNotesInfo()?.symptoms ?: "",
                                viewModel.getNotesInfo()?.diagnosis ?: "",
                                viewModel.getNotesInfo()?.advice ?: "",
                                viewModel.getCorrectProfileSelected()
                            )
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_200dp))
                        .border(1.dp, colorResource(R.color.grey), RoundedCornerShape(4.dp))
                        .padding(dimensionResource(id = R.dimen.dp_10)),
                    textStyle = TextStyle(
                        color = colorResource(id = com.quadevel.androidcommons.R.color.black),
                        fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_14sp).value.sp,
                        fontFamily = FontFamily.SansSerif,
                    ),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = {
                        focusManager.clearFocus()
                    }),
                    interactionSource = interactionSource
                )

                // Acts as a placeholder: shown only while the box is empty and unfocused, drawn
                // over the field at the same padding.
                if (otherReason.value.isEmpty() && !isFocused) {
                    Text(
                        text = stringResource(R.string.type_the_reason),
                        color = colorResource(R.color.grey),
                        modifier = Modifier.padding(dimensionResource(id = R.dimen.dp_10)).align(Alignment.TopStart),
                        style = TextStyle(
                            fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_14sp).value.sp,
                            fontFamily = FontFamily.SansSerif
                        )
                    )
                }
            }
        }
    }
}

/**
 * Maps each configured reason to its display name for the current context; a null anywhere in the
 * chain or an empty list falls back to the defaults, e.g. a configuration with zero reasons yields
 * the four built-in ones.
 */
@Composable
fun getReviseReasons(): List<String> {
    return Prescription.prescriptionConfig?.getComposeConfigInfo()
        ?.prescriptionComposeConfiguration
        ?.reviseReasons?.map { it.getLocalizedDisplayName(LocalContext.current) }?.takeIf { it.isNotEmpty() }
        ?: getDefaultReviseReasonsList()
}

/**
 * Order matters: the click handler treats the last entry as the free-text option, and here that is
 * the other-reason string the text box checks for.
 */
@Composable
private fun getDefaultReviseReasonsList(): List<String> {
    return listOf(
        stringResource(R.string.need_to_adjust_information),
        stringResource(R.string.regulatory_changes),
        stringResource(R.string.received_additional_information_from_patient),
        stringResource(R.string.other_revise_reason)
    )
}
