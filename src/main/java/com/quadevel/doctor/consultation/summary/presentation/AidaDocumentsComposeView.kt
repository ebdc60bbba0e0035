/*
 * Builds the Compose pieces of the consultation summary screen that show an AI-assisted assessment
 * and the doctor's prescription choices. renderAidaAssessmentDocuments reads the first aidaSummary
 * of a consultation, fills null fields with defaults and passes an AssessmentSummaryData to
 * renderDoctorNotesCard. renderAidaAssessmentNotesButton shows the symptoms through an inflated
 * classic View layout. Unless the consultation is approved, it adds the suggestion sentence, the
 * two action buttons and a warning banner. Button clicks go to the caller through
 * AidaDocumentsViewListener. renderChipSelectionRow and joinOrderItemNames are standalone helpers
 * that callers use to pick a document screen and to build a medicine list string.
 */
package com.quadevel.doctor.consultation.summary.presentation

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.atoms.ChipType
import com.quadevel.designsystem.compose.atoms.ChipsHeight
import com.quadevel.designsystem.compose.atoms.chipCompose
import com.quadevel.designsystem.compose.molecules.Banner
import com.quadevel.designsystem.compose.molecules.BannerData
import com.quadevel.designsystem.compose.molecules.BannerType
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.summary.data.AssessmentSummaryData
import com.quadevel.madura.chat.messagetypes.miniconsultationprescription.MiniConsultationOrderItem
import kotlin.Pair

/**
 * Renders one sentence in three styled spans: a lead-in, a verdict and a closing question. A null
 * isPrescribing is treated like false, so both the colour and the wording fall back to the
 * not-prescribing branch.
 */
@Composable
private fun renderAidaSuggestionText(isPrescribing: Boolean?) {
    val context = LocalContext.current
    val textColor = colorResource(id = R.color.summary_text_color)
    // Fonts are loaded through loadFontOrDefault, and Typeface.DEFAULT is used whenever it returns
    // null, so a missing font never stops the text from rendering.
    val nunitoSemiBoldFontFamily = FontFamily(
        context.loadFontOrDefault(com.quadevel.androidcommons.R.font.nunito_semibold)
            ?: Typeface.DEFAULT
    )
    // The dimension resource is read as a Dp and its raw number is reused as sp. For example, a 14
    // value becomes 14.sp, so the size does not follow the user's font scaling the way a true sp
    // resource would.
    val fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_14sp).value.sp
    // Only an explicit true selects color_07875a. Both false and null select color_e0340b.
    val suggestionTextColor = if (isPrescribing == true) {
        colorResource(id = R.color.color_07875a)
    } else {
        colorResource(id = R.color.color_e0340b)
    }
    // Despite its name, this family is built from the nunito_bold font.
    val boldNunitoSemiBoldFontFamily = FontFamily(
        context.loadFontOrDefault(com.quadevel.androidcommons.R.font.nunito_bold)
            ?: Typeface.DEFAULT
    )

    // All appended text sits inside a SpanStyle that sets its own fontFamily. The span families
    // therefore win over the nunito family passed to Text below.
    Text(
        text = buildAnnotatedString {
            withStyle(style = SpanStyle(
                color = textColor,
                fontSize = fontSize,
                fontFamily = nunitoSemiBoldFontFamily
            )) {
                // The trailing space here and the leading space before how_want_to_proceed
                // separate the three spans. Removing either one joins the words together.
                append("${stringResource(id = R.string.aida_suggests)} ")
            }
            withStyle(style = SpanStyle(
                color = suggestionTextColor,
                fontSize = fontSize,
                fontFamily = boldNunitoSemiBoldFontFamily)
            ) {
                if (isPrescribing == true) {
                    append(stringResource(id = R.string.prescribing_the_medicine))
                } else {
                    append(stringResource(id = R.string.not_prescribing_the_medicine))
                }
            }
            withStyle(style = SpanStyle(
                color = textColor,
                fontSize = fontSize,
                fontFamily = nunitoSemiBoldFontFamily
            )) {
                append(" ${stringResource(id = R.string.how_want_to_proceed)}")
            }
        },
        modifier = Modifier.padding(
            start = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_16dp),
            top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_12dp),
            end = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_14dp),
            bottom = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_8dp)
        ),
        style = MaterialTheme.typography.bodyMedium,
        fontFamily = FontFamily(
            context.loadFontOrDefault(com.quadevel.androidcommons.R.font.nunito)
                ?: Typeface.DEFAULT
        ),
    )
}

/**
 * Draws a horizontally scrollable row of chips, one per (label, DocumentScreenType) pair, and
 * reports the pair's type back through onClick. If type is null, or matches no pair, no chip is
 * shown as selected. If two pairs share the selected type, both appear selected.
 */
@Composable
fun renderChipSelectionRow(
    chipItems: List<Pair<String, DocumentScreenType>>,
    type: DocumentScreenType?,
    onClick: (DocumentScreenType) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 8.dp)
    ) {

        chipItems.forEachIndexed { index, pair ->
            val label = pair.first
            val chipType = pair.second
            val isSelected = chipType == type
            // Selection is shown only through the chip type.
            val chipTypeToShow = if (isSelected) ChipType.H4D_SELECTED else ChipType.H4C_UNSELECTED
            // Only chips before the last one get an 8dp end gap. With three chips, indices 0 and 1
            // are padded and index 2 is not, so the row ends flush with its own horizontal
            // padding.
            Box(
                modifier = Modifier
                    .padding(end = if (index < chipItems.lastIndex) 8.dp else 0.dp),
            ) {
                chipCompose(
                    chipText = label,
                    iconLeft = null,
                    iconRight = null,
                    height = ChipsHeight.DEFAULT,
                    chipType = chipTypeToShow,
                    onClick = {
                        onClick(chipType)
                    },
                )
            }
        }
    }
}

/**
 * Maps each order item to its name and joins the names with a comma and space. For example, items
 * named A and B give "A, B", and an empty list gives an empty string.
 */
fun joinOrderItemNames(miniConsultationOrderItem: List<MiniConsultationOrderItem>): String {
    val drugNames = miniConsultationOrderItem.map { it.name }
    return drugNames.joinToString(", ")
}

/**
 * Draws two equal-width buttons. The reject_prescription button calls listener.onRetryClick, and
 * the accept_prescription button calls listener.onDismissClick. Their enabled state and colours
 * come only from the two flags.
 */
@Composable
private fun renderAidaActionButtons(isAccepted: Boolean, isRejected: Boolean, listener: AidaDocumentsViewListener) {
    // The accept button needs both flags true. For example, (true, false) enables only the reject
    // button, (true, true) enables both, and (false, any) enables neither.
    val bothAreSelected = isAccepted && isRejected

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_8dp),
                top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_6dp),
                end = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_8dp),
                bottom = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_12dp),
            ),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // The reject button's border and label turn color_209286 exactly when it is enabled, and
        // are grey otherwise.
        val rejectPrescriptionTextColor = if (!isAccepted) {
            Color.Gray
        } else {
            colorResource(id = R.color.color_209286)
        }
        // The accept button's border follows the same enabled condition, bothAreSelected, so its
        // outline matches its enabled state.
        val acceptPrescriptionTextColor = if (!bothAreSelected) {
            Color.Gray
        } else {
            colorResource(id = R.color.color_209286)
        }
        Button(
            onClick = {
                listener.onRetryClick()
            },
            modifier = Modifier
                .weight(1f)
                .padding(
                    end = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_4dp)
                ),
            enabled = isAccepted,
            shape = RoundedCornerShape(15),
            colors = ButtonColors(
                Color.White,
                Color.Unspecified,
                Color.White,
                Color.Gray,
            ),
            border = BorderStroke(
                dimensionResource(id = R.dimen.dp_1),
                rejectPrescriptionTextColor
            ),
        ) {
            Text(
                text = stringResource(id = R.string.reject_prescription),
                color = rejectPrescriptionTextColor,
                fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_12sp).value.sp,
                fontFamily = FontFamily(
                    LocalContext.current.loadFontOrDefault(com.quadevel.androidcommons.R.font.nunito_semibold)
                        ?: Typeface.DEFAULT
                ),
            )
        }

        Button(
            onClick = {
                listener.onDismissClick()
            },
            modifier = Modifier
                .weight(1f)
                .padding(
                    start = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_4dp)
                ),
            enabled = bothAreSelected,
            shape = RoundedCornerShape(15),
            colors = ButtonColors(
                colorResource(id = R.color.color_209286),
                Color.Unspecified,
                Color.White,
                Color.Gray,
            ),
            border = BorderStroke(dimensionResource(id = R.dimen.dp_1), acceptPrescriptionTextColor),
        ) {
            Text(
                text = stringResource(id = R.string.accept_prescription),
                color = if (!bothAreSelected) {
                    Color.Gray
                } else {
                    Color.White
                },
                fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_12sp).value.sp,
                fontFamily = FontFamily(
                    LocalContext.current.loadFontOrDefault(com.quadevel.androidcommons.R.font.nunito_semibold)
                        ?: Typeface.DEFAULT
                ),
            )
        }
    }
}

/**
 * Renders nothing but the padded Box unless the consultation has at least one aidaSummary. Only
 * the first summary is used. Any null flag, text or attribute is replaced by a default before it
 * reaches AssessmentSummaryData.
 */
@Composable
fun renderAidaAssessmentDocuments(
    data: AidaAssessmentDocumentsData
) {
    val consultationDetail = data.consultationDetail
    val isHistory = data.isHistory
    val isApproved = data.isApproved
    val startTime = data.startTime
    val isFromValidation = data.isFromValidation
    val prescriptionImageUrl = data.prescriptionImageUrl
    val patientProfileEditState = data.patientProfileEditState
    val patientProfileEditListener = data.patientProfileEditListener
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Box(
            modifier = Modifier
                .padding(
                    top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_14dp),
                    bottom = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_14dp),
                )
        ) {
            // The safe-call chain yields null if consultationDetail, consultationNotes or the list
            // is missing, or if the list is empty. Each of these cases skips the card.
            val aidaSummary = consultationDetail?.consultationNotes?.aidaSummary?.firstOrNull()
            if (aidaSummary != null) {
                // Inside this branch consultationDetail is smart-cast to non-null, because
                // aidaSummary could only be found through it.
                val patientAttributes = consultationDetail.consultation?.attributes
                val isPatientAllergicTo = aidaSummary.isAllergic ?: false
                val isPatientPregnant = aidaSummary.isPregnant ?: false
                val isPatientBreastFeeding = aidaSummary.isBreastfeeding ?: false
                val patientSymptoms = aidaSummary.symptoms ?: ""
                val requestedMedicines = joinOrderItemNames(consultationDetail.orderItem ?: emptyList())

                val isApprovedByDoctor = isApproved ?: false
                // The age is parsed leniently: "34" gives 34, while a missing value or "34y" gives
                // null, which is passed on as-is.
                val patientAge = patientAttributes?.resolvedPatientAge?.toIntOrNull()
                val patientGender = patientAttributes?.resolvedPatientGender ?: ""
                // The weight falls back to 0f, not null. For example, "72.5" gives 72.5f, and
                // "abc" or a missing attribute both give 0f.
                val weightKg = patientAttributes?.resolvedPatientWeight?.toFloatOrNull() ?: 0f
                val patientName = patientAttributes?.resolvedPatientName

                renderDoctorNotesCard(
                    assessmentSummaryData = AssessmentSummaryData(
                        isPatientAllergicTo,
                        isPatientPregnant,
                        isPatientBreastFeeding,
                        patientSymptoms,
                        requestedMedicines,
                        false,
                        isApprovedByDoctor,
                        startTime,
                        isHistory,
                        age = patientAge,
                        gender = patientGender,
                        weight = weightKg,
                        prescribedFor = patientName
                    ),
                    isFromValidation = isFromValidation,
                    prescriptionImageUrl = prescriptionImageUrl,
                    patientProfileEditState = patientProfileEditState,
                    patientProfileEditListener = patientProfileEditListener
                )
            }
        }
    }
}

/**
 * Shows the symptoms card. When isApproved is not true, it also shows the decision area. The
 * defaults isHistory = true and isFromHistory = null hide both the suggestion sentence and the
 * warning banner unless the caller passes other values.
 */
@Composable
fun renderAidaAssessmentNotesButton(
    isApproved: Boolean?,
    isPrescribing: Boolean?,
    symptoms: String?,
    listener: AidaDocumentsViewListener,
    isFromValidation: Boolean,
    isHistory: Boolean = true,
    isFromHistory: Boolean? = null
) {
    val context = LocalContext.current
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .background(Color.White),
    ) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_6dp)),
            shape = RectangleShape,
            colors = CardColors(
                Color.White,
                Color.Unspecified,
                Color.Unspecified,
                Color.Unspecified,
            ),
            elevation = CardDefaults.cardElevation(
                defaultElevation = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_8dp),
            ),
        ) {
            // The factory inflates doctor_notes_item_view once. The update block sets the
            // visibility and text of every view it touches each time it runs, so the reused view
            // picks up new symptoms after a recomposition.
            AndroidView(
                factory = {
                    View.inflate(context, R.layout.doctor_notes_item_view, null)
                },
                modifier = Modifier
                    .padding(
                        start = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_14dp),
                        end = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_14dp),
                        bottom = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_10dp),
                    ),
                update = { view ->
                    val doctorNotesIconView = view.findViewById<LinearLayout>(R.id.doctorNotesIconContainer)
                    val doctorNotesTitleTextView = view.findViewById<TextView>(R.id.tvDoctorNotesTitle)
                    val doctorNotesTextView = view.findViewById<TextView>(R.id.tvDoctorNotes)

                    doctorNotesIconView.visibility = View.GONE
                    doctorNotesTitleTextView.apply {
                        visibility = View.VISIBLE
                        text = context.getString(R.string.aida_symptoms)
                    }
                    doctorNotesTextView.apply {
                        visibility = View.VISIBLE
                        // Null and empty symptoms both show the this_is_a_medicine_consultation
                        // text instead.
                        if (!symptoms.isNullOrEmpty()) {
                            text = symptoms
                        } else {
                            text = context.getString(R.string.this_is_a_medicine_consultation)
                        }
                        // The height is forced to WRAP_CONTENT so that longer symptom text can
                        // grow the view. The params are assigned back so the platform requests a
                        // new layout. If layoutParams is null, for example before the view is
                        // attached, this step is skipped.
                        layoutParams?.let { it.height = ViewGroup.LayoutParams.WRAP_CONTENT; layoutParams = it }
                    }
                },
            )
        }
        // Both null and false show the decision area. It is hidden only when isApproved is exactly
        // true.
        if (isApproved != true) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .background(Color.White),
            ) {
                // Only an explicit false counts as the summary screen. Both null and true hide the
                // suggestion sentence.
                val isSummaryScreen = isFromHistory == false
                if (isSummaryScreen) {
                    renderAidaSuggestionText(
                        isPrescribing = isPrescribing
                    )
                }
                // isFromValidation is passed as isAccepted and isHistory as isRejected. With the
                // default isHistory = true, the accept button therefore depends only on
                // isFromValidation.
                renderAidaActionButtons(isFromValidation, isHistory, listener)
                // The patient_profile_incomplete_warning banner appears only when isHistory is
                // false.
                if (!isHistory) {
                    val bannerData = BannerData(
                        bannerType = BannerType.WARNING,
                        leftIcon = R.drawable.hd_ic_warning_gold,
                        bannerTitle = stringResource(id = R.string.patient_profile_incomplete_warning)
                    )
                    Banner(
                        bannerData = bannerData
                    )
                }
            }
        }
    }
}
