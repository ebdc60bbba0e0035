package com.quadevel.doctor.consultation.detail.presentation

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import com.quadevel.doctor.consultation.R

/**
 * The popup telling the doctor that AIDA is still assessing the patient, so the summary cannot be
 * written yet; a medicine consultation (pd eRx) gets its own wording. [isHealthQuestionnaireStatus]
 * is whether the patient has finished the health questionnaire, which the wording does not change.
 */
@Composable
fun AidaAssessmentOngoingView(
    onDismiss: () -> Unit,
    isPdErxConsultation: Boolean,
    isHealthQuestionnaireStatus: Boolean,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.aida_still_assessing_title)) },
        text = {
            Text(
                stringResource(
                    if (isPdErxConsultation) R.string.aida_still_assessing_popup_body_medcon
                    else R.string.aida_still_assessing_popup_body
                )
            )
        },
        confirmButton = {
            TextButton(onClick = onDismiss, content = ComposableSingletonsAidaAssessmentOngoingPopupComposeViewKt.buttonText)
        },
    )
}

/**
 * Shows [AidaAssessmentOngoingView] in a screen's dialog host until the doctor dismisses it.
 */
object AidaAssessmentOngoingDialog {
    fun showAidaAssessmentDialog(
        host: ComposeView,
        isPdErxConsultation: Boolean = false,
        isHealthQuestionnaireStatus: Boolean = false,
    ) {
        host.setContent {
            var visible by remember { mutableStateOf(true) }
            if (visible) {
                AidaAssessmentOngoingView({ visible = false }, isPdErxConsultation, isHealthQuestionnaireStatus)
            }
        }
    }
}
