package com.quadevel.eprescription.presentation.compose.notes.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.quadevel.androidcommons.R
import com.quadevel.eprescription.presentation.viewmodel.NotesComposableViewModel

/**
 * Shows a label with a red required star, a live character counter and an outlined text field for
 * the diagnosis, and sends every edit through updateDiagnosisText, so the field only ever shows
 * text the view model has accepted.
 */
@Composable
fun NonICDPossibleDiagnosisSection(
    viewModel: NotesComposableViewModel,
    modifier: Modifier = Modifier,
) {
    // collectAsState turns the view model's diagnosis flow into Compose State, and every new value
    // recomposes the counter and the field below.
    val diagnosis = viewModel.getDiagnosis().collectAsState()
    Column(modifier = Modifier.fillMaxWidth().padding(
                start = dimensionResource(com.quadevel.eprescription.R.dimen.dp_16),
                top =   dimensionResource(R.dimen.margin_14dp),
                end = dimensionResource(com.quadevel.eprescription.R.dimen.dp_16)
            ),
           verticalArrangement = Arrangement.Top
        ) {
        Row(modifier = Modifier.fillMaxWidth(),
           verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(com.quadevel.eprescription.R.string.possible_diagnosis),
                color = colorResource(com.quadevel.eprescription.R.color.light_black_color),
                style = TextStyle(
                        fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp,
                        fontFamily = FontFamily.SansSerif,
                        fontWeight = FontWeight.Normal
                    )
            )
            // With weight(1f, false), the star may take up to the leftover row width but is not
            // stretched to fill it.
            Text(
                text =  "*",
                modifier = Modifier
                    .padding(start = dimensionResource(com.quadevel.eprescription.R.dimen.dp_4))
                    .weight(1f,false),
                color = colorResource(com.quadevel.eprescription.R.color.red),
            )
            // The counter reads the same state as the field, so 37 characters show "37/200" in
            // grey. At exactly 200 it turns red, and because longer edits are dropped it does not
            // go past 200 through this field.
            Text(
                modifier = Modifier.padding(end = dimensionResource(id = R.dimen.margin_6dp)),
                text = "${diagnosis.readText().length}/200",
                style = TextStyle(
                    fontSize = dimensionResource(R.dimen.textsize_10sp).value.sp,
                    fontFamily = FontFamily.SansSerif,
                ),
                color = if (diagnosis.readText().length >= 200) {
                    colorResource(com.quadevel.eprescription.R.color.red)
                } else {
                    colorResource(com.quadevel.eprescription.R.color.grey)
                },
            )
        }
        // The field is fully controlled. Its value comes only from the state, so an edit that
        // updateDiagnosisText rejects leaves the displayed text as it was.
        OutlinedTextField(
            modifier = Modifier.fillMaxWidth()
                .height(dimensionResource(id = com.quadevel.eprescription.R.dimen.margin_104dp))
                .padding(top = dimensionResource(id = R.dimen.margin_10dp)),
            value = diagnosis.readText(),
            onValueChange = {
                updateDiagnosisText(
                    200,
                    viewModel,
                    it,
                )
            },
            placeholder = { Text(stringResource(id = com.quadevel.eprescription.R.string.possible_diagnosis_hint)) },
            colors = TextFieldDefaults.outlinedTextFieldColors(
                focusedBorderColor = colorResource(com.quadevel.eprescription.R.color.disabled_grey_cccccc),
                unfocusedBorderColor = colorResource(com.quadevel.eprescription.R.color.disabled_grey_cccccc)
            ),
            textStyle = TextStyle(
                fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp
            )
        )
    }
}

/**
 * Keeps text only when its length is at most maxCount. Oversized input is dropped whole, not cut
 * down: pasting text that makes 201 characters leaves the old text in place.
 */
private fun updateDiagnosisText(
    maxCount: Int,
    viewModel: NotesComposableViewModel,
    newText: String,
) {
    if (newText.length <= maxCount) {
        // Updating the view model's diagnosis is what makes the field recompose with the typed
        // text, so skipping this line would make typing appear to do nothing.
        viewModel.setDiagnosis(newText)
        // Every accepted keystroke also saves the whole note. The current symptoms, advice and
        // profile are read back from the view model so they go along with the new diagnosis.
        viewModel.saveNotes(
            viewModel.getSymptomsValue(),
            newText,
            viewModel.getAdviceValue(),
            viewModel.getCorrectProfileSelected()
        )
    }
}

/**
 * Reading value inside a composable registers the read, so changes to the state recompose the
 * callers.
 */
private fun State<String>.readText() = value
