/*
 * Draws the possible-diagnosis block of the notes screen: a required primary diagnosis and a list
 * of secondary diagnoses, each shown as a bordered card. PossibleDiagnosisSection reads its data
 * from StateFlows on NotesComposableViewModel and recomposes whenever any of them emits. It passes
 * each code to DiagnosisCodeItem, which looks up extra patient text through ICDUtils. Adding or
 * editing is not handled here; those taps go to the two callbacks from the caller. Removing a
 * secondary code is the one change made directly, through viewModel.removeSecondaryDiagnosis.
 */
package com.quadevel.eprescription.presentation.compose.notes.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.data.source.remote.ICDUtils
import com.quadevel.eprescription.presentation.viewmodel.NotesComposableViewModel

/**
 * Only the primary "add from ICD-10" button carries this tag, so UI tests can find it with
 * testTag; the secondary add button has no tag.
 */
const val TAG_DOCTOR_NOTES_ADD_PRIMARY_ICD = "doctor_notes_add_primary_icd"

/**
 * Renders a single diagnosis code item with an optional remove button
 */
@Composable
fun DiagnosisCodeItem(
    diagnosisCode: DiagnosisCode,
    hideRemoveIcon: Boolean,
    onRemove: (() -> Unit)?,
    description: String?,
) {
    // The application context is what this item passes to ICDUtils; it is read again on every
    // recomposition.
    val context = LocalContext.current.applicationContext
    // This runs during composition without remember, so the lookup repeats on every recomposition
    // of the item; a null or empty result hides the patient-description label and text below.
    val diagnosisPatientDescription = ICDUtils.getDiagnosisPatientDescription(context, diagnosisCode)
    
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(
                    vertical = dimensionResource(R.dimen.margin_4dp),
                ).clickable {},
    ) {
        // The border is applied before the padding, so the 10dp inset lies inside the grey rounded
        // outline; swapping the two would draw the outline tight around the text.
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .border(
                        width = 1.dp,
                        color = colorResource(id = com.quadevel.eprescription.R.color.grey),
                        shape = RoundedCornerShape(4.dp),
                    ).padding(
                        horizontal = dimensionResource(R.dimen.margin_10dp),
                        vertical = dimensionResource(R.dimen.margin_10dp),
                    ),
        ) {
            // SpaceBetween keeps the code text at the left edge and pushes the close icon, when
            // present, to the right edge of the card.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = diagnosisCode.code,
                    color = colorResource(id = com.quadevel.eprescription.R.color.color_999999),
                    style =
                        TextStyle(
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = FontFamily.SansSerif,
                        ),
                )
                // The icon needs both a false hideRemoveIcon and a non-null callback. The primary
                // card passes true and null, so it never shows a remove icon. Each secondary card
                // passes false and a lambda, so it always shows one.
                if (!hideRemoveIcon && onRemove != null) {
                    IconButton(
                        onClick = onRemove,
                        modifier = Modifier.size(18.dp),
                        content = {
                            Icon(
                                imageVector = Icons.Default.Close,
                                contentDescription = null,
                            )
                        },
                    )
                }
            }
            // A null description becomes an empty Text, which still takes up its 4dp top padding
            // under the code row.
            Text(
                text = description ?: "",
                modifier =
                    Modifier
                        .padding(
                            top = dimensionResource(R.dimen.margin_4dp),
                        ),
                color = colorResource(id = com.quadevel.eprescription.R.color.color_53565A),
                style =
                    TextStyle(
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = FontFamily.SansSerif,
                    ),
            )
            // Render patient description when available
            if (!diagnosisPatientDescription.isNullOrEmpty()) {
                // The label and the patient text after it share the same isNullOrEmpty check, so
                // they appear together or not at all.
                Text(
                    text = stringResource(com.quadevel.eprescription.R.string.patient_description),
                    modifier =
                        Modifier
                            .padding(top = dimensionResource(R.dimen.margin_10dp)),
                    color = colorResource(id = com.quadevel.eprescription.R.color.color_999999),
                    style =
                        TextStyle(
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = FontFamily.SansSerif,
                        ),
                )
                // Inside this branch the nullable result has been smart-cast to a non-empty
                // String, so it can be passed straight to Text.
                Text(
                    text = diagnosisPatientDescription,
                    modifier =
                        Modifier
                            .padding(
                                top = dimensionResource(R.dimen.margin_4dp),
                            ),
                    color = colorResource(id = com.quadevel.eprescription.R.color.color_53565A),
                    style =
                        TextStyle(
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = FontFamily.SansSerif,
                        ),
                )
            }
        }
    }
}

/**
 * Possible diagnosis section with primary and secondary diagnoses
 */

@Composable
fun PossibleDiagnosisSection(
    viewModel: NotesComposableViewModel,
    onAddPrimaryDiagnosis: () -> Unit,
    onAddSecondaryDiagnosis: () -> Unit
) {
    // Collect state values from viewModel
    val statePrimaryDiagnosisCode = viewModel.getStatePrimaryDiagnosisCode().collectAsState()
    // The no-argument collectAsState works only on a StateFlow, so each getter here returns one
    // whose current value is used on first composition.
    val stateSecondaryDiagnosisCodes = viewModel.getStateSecondaryDiagnosisCodes().collectAsState()
    val statePrimaryDiagnosisDescription = viewModel.getStatePrimaryDiagnosisDescription().collectAsState()
    // When this revise flag is true, neither assisted-by-Aida badge is shown, whatever the two
    // generated flags below say.
    val isAssisted = viewModel.getReviseFlow().collectAsState()
    // The primary and secondary diagnoses have separate generated flags, so each list's badge is
    // decided on its own.
    val isAidaGeneratedPrimaryDiagnosis = viewModel.getIsAidaGeneratedPrimaryDiagnosis().collectAsState()
    val isAidaGeneratedSecondaryDiagnosis = viewModel.getIsAidaGeneratedSecondaryDiagnosis().collectAsState()
    
    // Main content
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(com.quadevel.eprescription.R.dimen.dp_16),
                    top = dimensionResource(R.dimen.margin_20dp),
                    end = dimensionResource(com.quadevel.eprescription.R.dimen.dp_16),
                ),
    ) {
        // Primary Diagnosis Label
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The label and the red asterisk sit in their own Row so that SpaceBetween in the
            // outer Row treats them as one unit on the left and the Edit action on the right.
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(com.quadevel.eprescription.R.string.possible_diagnosis),
                    color = colorResource(R.color.light_black),
                    style =
                        TextStyle(
                            fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = FontFamily.SansSerif,
                        ),
                )
                // The red asterisk only marks the field as required; nothing in this composable
                // blocks progress when the primary diagnosis is missing.
                Text(
                    text = "*",
                    modifier = Modifier.padding(start = dimensionResource(com.quadevel.eprescription.R.dimen.dp_4)),
                    color = colorResource(com.quadevel.eprescription.R.color.red),
                )
            }
            // Edit action when a primary diagnosis exists
            if (statePrimaryDiagnosisCode.value != null) {
                // Edit calls the same onAddPrimaryDiagnosis callback as the empty-state button, so
                // one handler both picks the first primary code and replaces an existing one.
                Row(
                    modifier =
                        Modifier
                            .clickable { onAddPrimaryDiagnosis() }
                            .padding(dimensionResource(R.dimen.margin_8dp)),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        painter = painterResource(id = com.quadevel.eprescription.R.drawable.possible_diagonosis_edit),
                        contentDescription = "Edit",
                        modifier = Modifier.size(dimensionResource(com.quadevel.eprescription.R.dimen.dp_16)),
                        tint = colorResource(id = com.quadevel.eprescription.R.color.blue_green),
                    )
                    // The label repeats the parent Row's click handler, so a tap on the text and a
                    // tap on the icon both end in onAddPrimaryDiagnosis.
                    Text(
                        text = stringResource(com.quadevel.eprescription.R.string.edit_button),
                        modifier =
                            Modifier
                                .clickable { onAddPrimaryDiagnosis() }
                                .padding(start = dimensionResource(R.dimen.margin_8dp)),
                        color = colorResource(id = com.quadevel.eprescription.R.color.blue_green),
                        style =
                            TextStyle(
                                fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = FontFamily.SansSerif,
                            ),
                    )
                }
            }
        }
        // Primary Diagnosis Content
        if (statePrimaryDiagnosisCode.value == null) {
            // Show add from icd button when no primary diagnosis
            Button(
                onClick = { onAddPrimaryDiagnosis() },
                modifier =
                    Modifier
                        .testTag(TAG_DOCTOR_NOTES_ADD_PRIMARY_ICD)
                        .fillMaxWidth()
                        .padding(
                            top = dimensionResource(R.dimen.margin_10dp),
                        ),
                border = BorderStroke(width = 1.dp, color = colorResource(id = com.quadevel.eprescription.R.color.blue_green)),
                colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = com.quadevel.eprescription.R.color.white)),
                content = {
                    Text(
                        text = stringResource(com.quadevel.eprescription.R.string.add_from_icd_10),
                        color = colorResource(id = com.quadevel.eprescription.R.color.blue_green),
                    )
                },
            )
        } else {
            // State.value cannot be smart-cast, so let captures a non-null DiagnosisCode even
            // though the else branch already knows the value was not null.
            statePrimaryDiagnosisCode.value?.let {
                // The primary card has no remove control and takes its description from the view
                // model's primary-description flow, not from ICDUtils as the secondary cards do.
                DiagnosisCodeItem(
                    diagnosisCode = it,
                    hideRemoveIcon = true,
                    onRemove = null,
                    description = statePrimaryDiagnosisDescription.value,
                )
            }
            // Example: a generated primary with the revise flag false shows the badge; if the
            // revise flag turns true, the next recomposition hides it.
            if (isAidaGeneratedPrimaryDiagnosis.value && !isAssisted.value) {
                AssistedByAidaComponent()
            }
        }
        // Secondary Diagnosis Section
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(R.dimen.margin_16dp)),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Secondary diagnoses have no asterisk, unlike the primary label, and this label's top
            // and bottom padding set the gap from the primary block above.
            Text(
                text = stringResource(com.quadevel.eprescription.R.string.secondary_diagnosis),
                modifier =
                    Modifier.padding(
                        top = dimensionResource(R.dimen.margin_20dp),
                        bottom = dimensionResource(R.dimen.margin_12dp),
                    ),
                color = colorResource(R.color.light_black),
                style =
                    TextStyle(
                        fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = FontFamily.SansSerif,
                    ),
            )
            // Add button while fewer than five secondary diagnoses are selected
            if (stateSecondaryDiagnosisCodes.value.isNotEmpty() &&
                stateSecondaryDiagnosisCodes.value.size < 5
            ) {
                // Trace by list size: 0 shows the full-width button further down and no row here;
                // 1 to 4 show this compact Add row; 5 or more show no add control anywhere in this
                // composable.
                Row(
                    modifier =
                        Modifier
                            .clickable { onAddSecondaryDiagnosis() }
                            .padding(dimensionResource(R.dimen.margin_8dp)),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The plus icon is sized from margin_16dp while the primary Edit icon uses
                    // dp_16, so each takes its size from a different dimension resource.
                    Icon(
                        painter = painterResource(id = com.quadevel.eprescription.R.drawable.hd_ic_plus),
                        contentDescription = "Add",
                        modifier = Modifier.size(dimensionResource(R.dimen.margin_16dp)),
                        tint = colorResource(id = com.quadevel.eprescription.R.color.blue_green),
                    )
                    Text(
                        text = stringResource(com.quadevel.eprescription.R.string.secondary_add_button),
                        modifier = Modifier.padding(start = dimensionResource(R.dimen.margin_8dp)),
                        color = colorResource(id = com.quadevel.eprescription.R.color.blue_green),
                        style =
                            TextStyle(
                                fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = FontFamily.SansSerif,
                            ),
                    )
                }
            }
        }
        // Secondary Diagnosis Content
        if (stateSecondaryDiagnosisCodes.value.isEmpty()) {
            // This full-width button stands in for the empty list and goes to the same
            // onAddSecondaryDiagnosis callback as the compact Add row.
            Button(
                onClick = { onAddSecondaryDiagnosis() },
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(
                            start = dimensionResource(R.dimen.margin_16dp),
                            top = dimensionResource(R.dimen.margin_4dp),
                            end = dimensionResource(R.dimen.margin_16dp),
                        ),
                border = BorderStroke(width = 1.dp, color = colorResource(id = com.quadevel.eprescription.R.color.blue_green)),
                colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = com.quadevel.eprescription.R.color.white)),
                content = {
                    Text(
                        text = stringResource(com.quadevel.eprescription.R.string.add_from_icd_10),
                        color = colorResource(id = com.quadevel.eprescription.R.color.blue_green),
                    )
                },
            )
        } else {
            // Show secondary diagnosis list
            val secondaryDiagnosisList = stateSecondaryDiagnosisCodes.value
            // Cards follow the list's own order, and no key is used, so each card is matched to
            // its item by position across recompositions.
            for (item in secondaryDiagnosisList) {
                // Each onRemove lambda captures its own item and passes it to
                // viewModel.removeSecondaryDiagnosis; the card leaves the screen only when the
                // secondary-codes flow emits a list without it.
                DiagnosisCodeItem(
                    diagnosisCode = item,
                    hideRemoveIcon = false,
                    onRemove = {
                        viewModel.removeSecondaryDiagnosis(item)
                    },
                    description =
                        ICDUtils.getDiagnosisDescription(
                            LocalContext.current.applicationContext,
                            item,
                        ),
                )
            }
            // This single badge covers the whole secondary list and appears below the last card
            // only when the list is non-empty, the secondary flag is true and the revise flag is
            // false.
            if (isAidaGeneratedSecondaryDiagnosis.value && !isAssisted.value) {
                AssistedByAidaComponent()
            }
        }
    }
}
