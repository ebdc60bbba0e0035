/*
 * Renders a required yes/no question asking whether the selected patient profile is correct,
 * drawing from three flows of the notes view model that are collected as Compose state. Clicking
 * either radio button stores the answer in the view model and then saves the current symptoms,
 * diagnosis and advice together with that same answer. When the answer is no and the consultation
 * type is one of two values, PatientProfileCorrectionFields appear below the buttons.
 * AssistedByAidaComponent may follow those fields, depending on two more flows.
 */
package com.quadevel.eprescription.presentation.compose.notes.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadevel.androidcommons.R
import com.quadevel.eprescription.presentation.viewmodel.NotesComposableViewModel

/**
 * These values are set as test tags on the yes and no radio buttons, so test code can find each
 * button by these exact strings.
 */
const val TAG_PROFILE_VERIFICATION_YES = "profile_verification_yes"
const val TAG_PROFILE_VERIFICATION_NO = "profile_verification_no"

@Composable
fun ProfileSelectionComponent(
    viewModel: NotesComposableViewModel
){
    // Later checks use == true and == false, so if this value is ever null, neither button is
    // selected and the correction fields stay hidden.
    val isCorrectProfileSelected by viewModel.isCorrectProfileSelectedFlow().collectAsState()
    val isAidaGeneratedProfile by viewModel.getIsAidaGeneratedProfile().collectAsState()
    // Read only in the AssistedByAidaComponent check, where it must be exactly false for that
    // component to show.
    val reviseFlow by viewModel.getReviseFlow().collectAsState()
    Column(
        modifier = Modifier.fillMaxWidth()
            .padding(
                start = dimensionResource(id = com.quadevel.eprescription.R.dimen.dp_16),
                top = dimensionResource(id = R.dimen.margin_24dp),
                end = dimensionResource(id = com.quadevel.eprescription.R.dimen.dp_26)
            )
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
        ) {
            Text(
                text = stringResource(id = com.quadevel.eprescription.R.string.profile_verification_text),
                style = TextStyle(
                    fontFamily = FontFamily.SansSerif,
                    fontWeight = FontWeight.Normal,
                    fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp
                ),
                color = colorResource(id = com.quadevel.eprescription.R.color.light_black_color),
            )
            // A red asterisk next to the label marks the question as required.
            Text(
                text = "*",
                modifier = Modifier.padding(start = dimensionResource(id = com.quadevel.eprescription.R.dimen.dp_4)),
                color = colorResource(id = com.quadevel.eprescription.R.color.red),
            )
        }
        Text(
            text = stringResource(id = com.quadevel.eprescription.R.string.profile_selected),
            modifier = Modifier.padding(top = dimensionResource(id = R.dimen.margin_2dp)),
            style = TextStyle(
                fontFamily = FontFamily.SansSerif,
                fontWeight = FontWeight.Medium,
                fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp
            ),
            color = colorResource(id = com.quadevel.eprescription.R.color.grey)
        )

        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
        ) {
            // This button is selected only when the collected answer is exactly true. A click does
            // not set this directly: it appears selected only after the flow behind
            // isCorrectProfileSelected emits the new value.
            RadioButton(
                selected = isCorrectProfileSelected == true,
                onClick = { onVerificationYesSelected(viewModel) },
                modifier = Modifier
                    .testTag(TAG_PROFILE_VERIFICATION_YES)
                    .size(18.dp)
                    .wrapContentSize()
                    .align(Alignment.CenterVertically),
                colors = RadioButtonDefaults.colors(
                    selectedColor = colorResource(id = com.quadevel.eprescription.R.color.blue_green),
                    unselectedColor = colorResource(id = com.quadevel.eprescription.R.color.grey)
                )
            )

            Text(
                text = stringResource(id = com.quadevel.eprescription.R.string.yes),
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(start = dimensionResource(id = R.dimen.margin_4dp)),
                style = TextStyle(
                    fontFamily = FontFamily.SansSerif,
                    fontWeight = FontWeight.Medium,
                    fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp
                )
            )

            // A fixed gap keeps the yes pair visually apart from the no pair.
            Spacer(
                modifier = Modifier
                    .width(dimensionResource(id = R.dimen.margin_30dp))
            )

            // This button mirrors the yes button and is selected only when the collected answer is
            // exactly false.
            RadioButton(
                selected = isCorrectProfileSelected == false,
                onClick = { onVerificationNoSelected(viewModel) },
                modifier = Modifier
                    .testTag(TAG_PROFILE_VERIFICATION_NO)
                    .size(18.dp)
                    .wrapContentSize()
                    .align(Alignment.CenterVertically),
                colors = RadioButtonDefaults.colors(
                    selectedColor = colorResource(id = com.quadevel.eprescription.R.color.blue_green),
                    unselectedColor = colorResource(id = com.quadevel.eprescription.R.color.grey)
                )
            )

            Text(
                text = stringResource(id = com.quadevel.eprescription.R.string.no),
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(start = dimensionResource(id = R.dimen.margin_4dp)),
                style = TextStyle(
                    fontFamily = FontFamily.SansSerif,
                    fontWeight = FontWeight.Medium,
                    fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp
                )
            )
        }
        // Worked example: if the answer is false and flowType is "online" or
        // "pd_erx_consultation", the fields are shown. If the answer is true or null, or the type
        // is anything else, nothing is drawn below the buttons.
        val flowType = viewModel.consultationType
        // Profile correction fields are only offered for online and e-prescription consultations
        if (isCorrectProfileSelected == false && ("online" == flowType || "pd_erx_consultation" == flowType)) {
            PatientProfileCorrectionFields(
                viewModel,
                Modifier.padding(top = dimensionResource(id = R.dimen.margin_12dp))
            )

            // Both flows must match exactly. For example, an Aida-generated value of true with
            // reviseFlow false shows the component, while a reviseFlow of true or null hides it.
            if (isAidaGeneratedProfile == true && reviseFlow == false) {
                Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.margin_8dp)))
                AssistedByAidaComponent()
            }
        }
    }
}

/**
 * Stores a yes answer, then saves the notes. Each text field is read again from getNotesInfo and
 * falls back to an empty string when that returns null, so saveNotes gets non-null text even
 * before any notes exist. The last argument repeats the answer just set, so the saved flag and the
 * view model state agree.
 */
private fun onVerificationYesSelected(
    viewModel: NotesComposableViewModel
) {
    viewModel.setCorrectProfileSelected(true)
    viewModel.saveNotes(
        viewModel.getNotesInfo()?.symptoms ?: "",
        viewModel.getNotesInfo()?.diagnosis ?: "",
        viewModel.getNotesInfo()?.advice ?: "",
        true
    )
}

/**
 * This is the same sequence as the yes handler, but with false. The answer is set before saving,
 * and saveNotes gets false as its flag, matching the stored selection.
 */
private fun onVerificationNoSelected(
    viewModel: NotesComposableViewModel
) {
    viewModel.setCorrectProfileSelected(false)
    viewModel.saveNotes(
        viewModel.getNotesInfo()?.symptoms ?: "",
        viewModel.getNotesInfo()?.diagnosis ?: "",
        viewModel.getNotesInfo()?.advice ?: "",
        false
    )
}
