/*
 * Lays out treatment notes as a vertically scrolling white column of titled sections, where the
 * notes' status string decides which attributes appear. renderScreen picks the sections and hands
 * each title and value to renderSection. renderSection draws a spacer, the title and the value,
 * with a dash for missing text. A null notes object or a null status yields a lone dash instead.
 * Every text uses the same grey, size and Nunito weight, resolved through a downloadable Google
 * Fonts provider.
 */
package com.quadevel.doctor.consultation.waitingscreen.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R
import com.quadevel.designsystem.compose.atoms.getProvider
import com.quadevel.doctor.consultation.summary.domain.TreatmentNotes

/**
 * Each section begins with its own spacer, which also supplies the gap above the first section
 * because the column has no top padding.
 */
@Composable
private fun renderSection(title: String, value: String?) {
    Spacer(
        modifier = Modifier.height(
            dimensionResource(id = R.dimen.margin_16dp)
        )
    )
    // Title and value share an identical style, so the only difference between them is position,
    // with the title above the value.
    Text(
        text = title,
        style = TextStyle(
            color = colorResource(id = R.color.color_666666),
            fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
            fontFamily = FontFamily(
                Font(
                    googleFont = GoogleFont("Nunito"),
                    fontProvider = getProvider(),
                    weight = FontWeight.Normal
                )
            )
        )
    )
    // Only null and the empty string become a dash; a whitespace-only value such as "  " is drawn
    // as is and appears blank.
    Text(
        text = if (value.isNullOrEmpty()) "-" else value,
        style = TextStyle(
            color = colorResource(id = R.color.color_666666),
            fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
            fontFamily = FontFamily(
                Font(
                    googleFont = GoogleFont("Nunito"),
                    fontProvider = getProvider(),
                    weight = FontWeight.Normal
                )
            )
        )
    )
}

@Composable
fun renderScreen(treatmentNotes: TreatmentNotes?) {
    // Remembered so that the scroll offset survives recomposition.
    val scrollState = rememberScrollState()
    // Modifier order matters here. The background fills the full width behind the scroll, and
    // because the padding is applied after verticalScroll it belongs to the scrolled content, so
    // the bottom padding appears only after the last section.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .verticalScroll(scrollState)
            .padding(
                start = dimensionResource(id = com.quadevel.eprescription.R.dimen.dp_16),
                end = dimensionResource(id = com.quadevel.eprescription.R.dimen.dp_16),
                bottom = dimensionResource(id = com.quadevel.eprescription.R.dimen.dp_16)
            ),
    ) {
        // Null either when treatmentNotes is null or when its status is null.
        val status = treatmentNotes?.status
        // A matching status implies treatmentNotes is non-null, but the compiler cannot infer this,
        // so the branches use safe calls. Active notes show progress, completed notes show final results, and
        // both show important notes. Initial notes show symptoms, medical history and goals. A
        // non-null status that matches none of these renders an empty column.
        when (status) {
            "active_treatment_note" -> {
                // The progress and important-note titles come from the consultation module's
                // strings, while the initial-note titles below come from the eprescription
                // strings.
                val progressKey = stringResource(id = com.quadevel.doctor.consultation.R.string.treatment_notes_progress)
                renderSection(progressKey, treatmentNotes?.attributes?.progress)
                val importantNoteKey = stringResource(id = com.quadevel.doctor.consultation.R.string.treatment_notes_imp_note)
                renderSection(importantNoteKey, treatmentNotes?.attributes?.importantNotes)
            }
            "completed_treatment_note" -> {
                val finalResultKey = stringResource(id = com.quadevel.doctor.consultation.R.string.treatment_notes_final_result)
                // Completed notes replace progress with final results but keep the same
                // important-notes section.
                renderSection(finalResultKey, treatmentNotes?.attributes?.finalResults)
                val importantNoteKey = stringResource(id = com.quadevel.doctor.consultation.R.string.treatment_notes_imp_note)
                renderSection(importantNoteKey, treatmentNotes?.attributes?.importantNotes)
            }
            "initial_treatment_note" -> {
                val symptomsKey = stringResource(id = com.quadevel.eprescription.R.string.symptoms)
                // These are three fixed sections, so an initial note with every attribute missing
                // still shows three titles, each above a dash.
                renderSection(symptomsKey, treatmentNotes?.attributes?.symptoms)
                val medicalHistoryKey = stringResource(id = com.quadevel.eprescription.R.string.medical_history)
                renderSection(medicalHistoryKey, treatmentNotes?.attributes?.medicalHistory)
                val treatmentGoalsKey = stringResource(id = com.quadevel.eprescription.R.string.treatment_goals)
                renderSection(treatmentGoalsKey, treatmentNotes?.attributes?.treatmentGoals)
            }
        }

        // Render a placeholder if status is not present
        if (status == null) {
            // This dash is drawn without a spacer or title, so it sits at the top edge, inset only
            // by the side padding.
            Text(
                text = "-",
                style = TextStyle(
                    color = colorResource(id = R.color.color_666666),
                    fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
                    fontFamily = FontFamily(
                        Font(
                            googleFont = GoogleFont("Nunito"),
                            fontProvider = getProvider(),
                            weight = FontWeight.Normal
                        )
                    )
                )
            )
        }
    }
}
