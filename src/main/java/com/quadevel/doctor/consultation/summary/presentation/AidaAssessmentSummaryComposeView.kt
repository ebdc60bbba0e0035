/*
 * Draws the AIDA assessment card in Compose, both on the consultation summary and, through
 * renderAidaAssessmentSummary, as a read-only card for validation. renderDoctorNotesCard lays out
 * a header, the yes/no answers and a single patient line. Depending on its flags, it then shows
 * either a link into the patient profile editor or the editor itself, and after that the
 * prescription photo. The card's only state of its own is whether the full-screen photo is open.
 * The editor's values live in PatientProfileEditState and every change leaves through
 * PatientProfileEditListener, so the caller owns the edit flow. The full-screen dialog keeps its
 * zoom and pan in state that is created fresh each time it opens.
 */
package com.quadevel.doctor.consultation.summary.presentation

import android.graphics.Typeface
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.atoms.TextFieldState
import com.quadevel.designsystem.compose.atoms.renderStringTextInput
import com.quadevel.designsystem.compose.data.InputTextAttributesData
import com.quadevel.designsystem.compose.data.TextInputTextAttributesData
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.summary.data.AssessmentSummaryData

/**
 * The AIDA assessment summary of a validation: the same card as the consultation summary's, read
 * only. The history flag travels inside the data.
 */
@Composable
fun renderAidaAssessmentSummary(
    aidaAssessmentSummaryDataInput: AssessmentSummaryData,
    isFromHistory: Boolean,
    showEditLinerLayout: Boolean,
    prescriptionImageUrl: String?,
    recommendationPrescriptionId: String?,
) {
    // The data's own isFromHistory wins when it is set; the parameter is used only when it is
    // null. The photo is passed only when showEditLinerLayout is true. Because the listener is
    // null, the edit section of the card never appears here.
    renderDoctorNotesCard(
        assessmentSummaryData = aidaAssessmentSummaryDataInput.copy(
            isFromHistory = aidaAssessmentSummaryDataInput.isFromHistory ?: isFromHistory
        ),
        isFromValidation = recommendationPrescriptionId != null,
        prescriptionImageUrl = prescriptionImageUrl.takeIf { showEditLinerLayout },
        patientProfileEditState = SummaryViewModel.PatientProfileEditState(),
        patientProfileEditListener = null,
    )
}

/**
 * The patient's answers to the AIDA assessment, the patient the prescription is for, and the
 * prescription photo when the patient sent one. Outside validation, with a listener, the patient
 * profile can be corrected: the edit link loads the profile into the editor (onConfirm), the
 * fields report each change, and the save button (onCancel of the listener) sends it.
 */
@Composable
fun renderDoctorNotesCard(
    assessmentSummaryData: AssessmentSummaryData,
    isFromValidation: Boolean,
    prescriptionImageUrl: String?,
    patientProfileEditState: SummaryViewModel.PatientProfileEditState,
    patientProfileEditListener: PatientProfileEditListener?,
) {
    val context = LocalContext.current
    // loadFontOrDefault may return null, so Typeface.DEFAULT is the last fallback for both font
    // families.
    val fontFamily = FontFamily(
        context.loadFontOrDefault(com.quadevel.androidcommons.R.font.nunito) ?: Typeface.DEFAULT
    )
    val boldFontFamily = FontFamily(
        context.loadFontOrDefault(com.quadevel.androidcommons.R.font.nunito_bold) ?: Typeface.DEFAULT
    )
    val textColor = colorResource(id = R.color.summary_text_color)
    // Uses remember, not rememberSaveable, so an open photo dialog does not survive a
    // configuration change.
    var showFullScreenImage by remember { mutableStateOf(false) }

    // A local composable so every answer row uses the same layout: a grey 12sp label above a bold
    // 14sp value, with 8dp above.
    @Composable
    fun row(label: String, value: String) {
        Column(modifier = Modifier.padding(top = 8.dp)) {
            Text(text = label, color = Color.Gray, fontSize = 12.sp, fontFamily = fontFamily)
            Text(text = value, color = textColor, fontSize = 14.sp, fontFamily = boldFontFamily)
        }
    }

    // Resolved once here so the three boolean rows below share the same two strings.
    val yes = stringResource(id = com.quadevel.androidcommons.R.string.yes)
    val no = stringResource(id = com.quadevel.androidcommons.R.string.no)
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_14dp)),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Column(modifier = Modifier.padding(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_14dp))) {
            // The title takes weight 1f, which pushes the assessment time to the end of the row.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = stringResource(id = R.string.aida_assessment),
                    color = textColor,
                    fontSize = 16.sp,
                    fontFamily = boldFontFamily,
                    modifier = Modifier.weight(1f),
                )
                assessmentSummaryData.aidaAssessmentTime?.let {
                    Text(text = it, color = Color.Gray, fontSize = 12.sp, fontFamily = fontFamily)
                }
            }
            if (assessmentSummaryData.isAidaApproved) {
                Text(
                    text = stringResource(id = R.string.aida_assessment_approved),
                    color = colorResource(id = R.color.color_07875a),
                    fontSize = 12.sp,
                    fontFamily = fontFamily,
                )
            }
            row(stringResource(id = R.string.aida_symptoms), assessmentSummaryData.symptoms)
            row(stringResource(id = R.string.aida_requested_medicines), assessmentSummaryData.requestedMedicines)
            // Each boolean answer is shown as the yes or no string, never as a raw value.
            row(stringResource(id = R.string.aida_allergy), if (assessmentSummaryData.allergy) yes else no)
            row(stringResource(id = R.string.aida_pregnant), if (assessmentSummaryData.pregnant) yes else no)
            row(stringResource(id = R.string.aida_breastfeeding), if (assessmentSummaryData.breastfeeding) yes else no)

            // Prescribed for: name, then age, gender and weight where known (0 kg means unknown).
            val patient = listOfNotNull(
                assessmentSummaryData.prescribedFor?.takeIf { it.isNotBlank() },
                assessmentSummaryData.age?.let { "$it ${stringResource(id = R.string.years)}" },
                assessmentSummaryData.gender?.takeIf { it.isNotBlank() },
                assessmentSummaryData.weight?.takeIf { it > 0f }?.let { "${it.toInt()} kg" },
            ).joinToString(", ")
            // The row is left out when every part is blank, null or zero. For example, a blank
            // name, age 30, gender female and weight 62.7f give "30 <years>, female, 62 kg", since
            // toInt truncates the weight.
            if (patient.isNotEmpty()) {
                row(stringResource(id = R.string.prescribed_for), patient)
            }

            val listener = patientProfileEditListener
            // All three conditions must hold: a listener is given, the card is not for validation,
            // and the history flag is not true. A null history flag counts as not history.
            if (listener != null && !isFromValidation && assessmentSummaryData.isFromHistory != true) {
                // The card never switches to the editor by itself. It shows the editor only once
                // the state it is handed reports isEditing.
                if (patientProfileEditState.isEditing) {
                    patientProfileEditor(patientProfileEditState, listener)
                } else {
                    // Only reports the tap; the listener has to set isEditing for the editor to
                    // appear.
                    TextButton(onClick = { listener.onConfirm() }) {
                        Text(
                            text = stringResource(id = R.string.patient_profile),
                            color = colorResource(id = R.color.color_209286),
                            fontFamily = boldFontFamily,
                        )
                    }
                }
            }

            // The thumbnail is cropped to a 160dp-high strip, and a tap on it opens the
            // full-screen dialog.
            prescriptionImageUrl?.let { url ->
                AsyncImage(
                    model = url,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .fillMaxWidth()
                        .height(160.dp)
                        .clickable { showFullScreenImage = true },
                )
                // The dialog sits inside the url block, so it closes if the url turns null even
                // while the flag is still true.
                if (showFullScreenImage) {
                    fullScreenImageDialog(url) { showFullScreenImage = false }
                }
            }
        }
    }
}

/**
 * Holds no text of its own. Each field shows the value from state, so typed text appears only
 * after the listener updates the state and the card recomposes.
 */
@Composable
private fun patientProfileEditor(
    state: SummaryViewModel.PatientProfileEditState,
    listener: PatientProfileEditListener,
) {
    // A null value is shown as an empty field. The label string is passed both as the positional
    // argument and as labelText.
    @Composable
    fun field(label: String, value: String?, keyboardType: KeyboardType, onChange: (String) -> Unit) {
        renderStringTextInput(
            value = value.orEmpty(),
            textInputTextAttributesData = TextInputTextAttributesData(
                TextFieldState.Default,
                label,
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                labelText = label,
                inputTextAttributesData = InputTextAttributesData(
                    keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
                ),
            ),
            onValueChange = onChange,
        )
    }
    Column(modifier = Modifier.padding(top = 8.dp)) {
        field(stringResource(id = R.string.prescribed_for), state.name, KeyboardType.Text, listener::onNameChanged)
        GenderSelector(
            gender = state.gender,
            onGenderSelected = listener::onGenderChanged,
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
        )
        // The number keyboard only changes what the user is offered to type. Age and weight still
        // reach the listener as raw strings.
        field(stringResource(id = R.string.age), state.age, KeyboardType.Number, listener::onAgeChanged)
        field(stringResource(id = R.string.weight), state.weight, KeyboardType.Number, listener::onWeightChanged)
        Row(horizontalArrangement = Arrangement.End, modifier = Modifier.fillMaxWidth()) {
            // Cancel leaves the editor through onDismiss.
            TextButton(onClick = { listener.onDismiss() }) {
                Text(text = stringResource(id = R.string.aida_cancel))
            }
            TextButton(onClick = { listener.onCancel() }) {
                Text(text = stringResource(id = R.string.aida_save))
            }
        }
    }
}

/**
 * The photo over the whole screen; a double tap zooms to 2.5x and back.
 */
@Composable
private fun fullScreenImageDialog(url: String, onDismiss: () -> Unit) {
    // Both values are created when the dialog enters composition, so every opening starts at 1x
    // with no offset.
    val scale = remember { mutableFloatStateOf(1f) }
    val offset = remember { mutableStateOf(Offset.Zero) }
    // usePlatformDefaultWidth false lets the dialog span the full screen width instead of the
    // platform's default dialog width.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
            // pointerInput is keyed on Unit, so its handler is installed once and receives the
            // state holders themselves to update. graphicsLayer reads their current values, so
            // each change redraws the image.
            AsyncImage(
                model = url,
                contentDescription = null,
                contentScale = ContentScale.Fit,
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(Unit, AidaAssessmentSummaryComposeViewKtFullScreenImageDialog(scale, offset))
                    .graphicsLayer(
                        scaleX = scale.floatValue,
                        scaleY = scale.floatValue,
                        translationX = offset.value.x,
                        translationY = offset.value.y,
                    ),
            )
            // Declared after the image inside the Box, so it is drawn on top of it in the top-end
            // corner.
            IconButton(onClick = onDismiss, modifier = Modifier.align(Alignment.TopEnd)) {
                ComposableSingletonsAidaAssessmentSummaryComposeViewKt.clearIconLambda()
            }
        }
    }
}
