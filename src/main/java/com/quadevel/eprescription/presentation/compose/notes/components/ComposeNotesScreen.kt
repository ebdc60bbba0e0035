/*
 * Builds the scrollable notes screen for a consultation as one column of sections, each fed by the
 * shared NotesComposableViewModel. Which sections appear depends on view-model checks, the
 * consultation type, and the observed ICD and revise state. The screen only reads state; user
 * actions leave through the four callbacks, or through view-model calls made from the
 * replace-context dialog. SectionDivider separates the sections, and the dialog is drawn after the
 * column, outside the scrolling content.
 */
package com.quadevel.eprescription.presentation.compose.notes.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp

import com.quadevel.eprescription.R
import com.quadevel.eprescription.presentation.viewmodel.NotesComposableViewModel
import com.quadevel.eprescription.util.Utils

@Composable
internal fun composeNotesScreen(
    viewModel: NotesComposableViewModel,
    consultaionType: String,
    onAddPrimaryDiagnosis: () -> Unit,
    onAddSecondaryDiagnosis: () -> Unit,
    onSaveClick: () -> Unit,
    onTncCLick: () -> Unit
) {
    // Remembered so the scroll position survives recomposition; it is passed to verticalScroll
    // below.
    val scrollState = rememberScrollState()
    // collectAsState without an initial value reads a StateFlow's current value, and each new
    // emission recomposes the screen, which may swap or add sections.
    val isIcdEnabled by viewModel.isIcdEnabledFlow().collectAsState()
    val reviseFlow by viewModel.getReviseFlow().collectAsState()
    val showReplaceContext by viewModel.getShowReplaceContextDialog().observeAsState()

    // The bottom padding follows verticalScroll, so it is added to the end of the scrolled content
    // rather than to the viewport.
    Column(modifier = Modifier
        .semantics {
            // Exposes test tags as resource ids for UI tests
            testTagsAsResourceId = true
        }
        .fillMaxWidth()
        .fillMaxHeight()
        .background(Color.White)
        .verticalScroll(scrollState)
        .padding(bottom = dimensionResource(id = R.dimen.dp_16)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Without a consultation type the Aida section is always hidden; with one, it shows only
        // when isAirbenderRxEnabled returns false for the application context.
        val shouldShowAida = if (viewModel.hasConsultationType()) {
            Utils.isAirbenderRxEnabled(LocalContext.current.applicationContext).not()
        } else {
            false
        }

        if (shouldShowAida) {
            aidaSection(viewModel)
        }

        if (viewModel.isOnlineOrPdConsultation()) {
            ProfileSelectionComponent(viewModel)
        }

        SectionDivider()
        SymptomsInputSection(viewModel)

        SectionDivider()
        if (viewModel.isOnlineOrPdConsultation()) {
            // The media section gets a no-op callback, so its Int and Boolean events are ignored
            // here.
            PatientMediaSection(viewModel) { _: Int, _: Boolean -> }
            SectionDivider()
        }

        // A true ICD flag gives the diagnosis section that forwards the primary and secondary add
        // callbacks; otherwise the non-ICD section receives only the view model.
        if (isIcdEnabled) {
            PossibleDiagnosisSection(
                viewModel = viewModel,
                onAddPrimaryDiagnosis = onAddPrimaryDiagnosis,
                onAddSecondaryDiagnosis = onAddSecondaryDiagnosis
            )
        } else {
            NonICDPossibleDiagnosisSection(viewModel)
        }

        SectionDivider()

        if (Utils.isDigitalClinic(consultaionType)) {
            DCQuestionsSection(viewModel)
            SectionDivider()
        }

        AdviceSection(viewModel)

        SectionDivider()
        // The revise-reason section and its divider appear only while the revise flow is true.
        if (reviseFlow) {
            reviseReasonScreen(viewModel)
            SectionDivider()
        }

        SaveComposeNotes(
            viewModel,
            onSaveClick = { onSaveClick.invoke() },
            onTncCLick = { onTncCLick.invoke() }
        )
    }

    // observeAsState is null until the LiveData emits, so only an explicit true shows the dialog.
    // Replace (confirm) regenerates the Aida summary; Cancel (dismiss) only hides it.
    if (showReplaceContext == true) {
        replaceContextDialog(
            onConfirm = { viewModel.regenerateAidaSummary() },
            onDismiss = { viewModel.dismissReplaceContextDialog() }
        )
    }
}

/**
 * Gives a 16dp-tall separator: 4dp of space, an 8dp full-width grey band, then 4dp of space.
 */
@Composable
private fun SectionDivider() {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(4.dp))
        Box(
            modifier = Modifier
                .height(8.dp)
                .fillMaxWidth()
                .background(color = colorResource(id = R.color.color_f2f2f2))
        )
        Spacer(modifier = Modifier.height(4.dp))
    }
}
