/*
 * Shows a confirmation screen for revising one sent document of a consultation, and closes itself
 * with RESULT_OK when the view model reports approval. createIntent packs the consultation id,
 * document type, deadline text and flags into extras. It returns null for types outside
 * REVISABLE_TYPES. onCreate reads the extras back under the same keys. The view model is built
 * before the state collection and setContent, because the collector and the revise callback both
 * use it.
 */
package com.quadevel.doctor.consultation.summary.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.quadevel.doctor.consultation.Injection
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.summary.ReviseDocumentScreen
import com.quadevel.eprescription.constants.RecommendationType
import kotlinx.coroutines.launch

/**
 * Asks the doctor to confirm revising a sent document (doctor notes, eRx, rest letter or product
 * recommendation) before its revision deadline; on confirm it asks the back end whether the
 * revision is allowed and closes with RESULT_OK once it is approved.
 */
class ReviseDocumentActivity : ComponentActivity() {

    private lateinit var viewModel: ReviseDocumentViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing id becomes an empty string rather than null, and the view model and repository
        // are still created with it.
        val consultationId = intent.getStringExtra(EXTRA_CONSULTATION_ID).orEmpty()
        // An absent type falls back to DOCTOR_NOTES. A string that is not a RecommendationType
        // constant name makes valueOf throw IllegalArgumentException, so the extra must carry an
        // enum name, as createIntent writes it.
        val recommendationType = RecommendationType.valueOf(
            intent.getStringExtra(EXTRA_RECOMMENDATION_TYPE) ?: RecommendationType.DOCTOR_NOTES.name
        )
        // Fills the placeholder of revise_alert_description; without the extra the text gets an
        // empty string.
        val noteTime = intent.getStringExtra(EXTRA_NOTE_TIME).orEmpty()
        // When true, tapping revise only closes the screen and the view model is never asked.
        val isReadOnly = intent.getBooleanExtra(EXTRA_READ_ONLY, false)

        // ViewModelProvider keeps the view model across configuration changes, so this factory
        // runs only when none is stored yet for this activity.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ReviseDocumentViewModel(consultationId, Injection.provideSummaryRepository(consultationId)) as T
        })[ReviseDocumentViewModel::class.java]

        lifecycleScope.launch {
            // Runs in lifecycleScope and stops when the activity is destroyed; states other than
            // Approved and SystemApproved leave the screen open.
            viewModel.uiState.collect { state ->
                if (state == ReviseDocumentViewModel.ReviseConfirmUiState.Approved ||
                    state == ReviseDocumentViewModel.ReviseConfirmUiState.SystemApproved
                ) {
                    // The result is set before finish so the caller receives RESULT_OK. Closing
                    // through onClose or in read-only mode leaves the default RESULT_CANCELED.
                    setResult(RESULT_OK)
                    finish()
                }
            }
        }

        setContent {
            ReviseDocumentScreen(
                titleText = getString(R.string.revise_alert_title),
                descriptionText = getString(R.string.revise_alert_description, noteTime),
                onClose = { finish() },
                onRevise = {
                    if (isReadOnly) finish() else viewModel.confirmReviseDocument(recommendationType)
                }
            )
        }
    }

    companion object {
        private const val EXTRA_CONSULTATION_ID = "consultation_id"
        private const val EXTRA_RECOMMENDATION_TYPE = "recommendation_type"
        private const val EXTRA_NOTE_TIME = "note_time"
        private const val EXTRA_PRIMARY_DIAGNOSIS_CODE = "primary_diagnosis_code"
        private const val EXTRA_REDEMPTION_LEFT = "redemption_left"
        private const val EXTRA_NOT_VALID = "is_not_valid"
        private const val EXTRA_READ_ONLY = "is_read_only"

        private val REVISABLE_TYPES = setOf(
            RecommendationType.DOCTOR_NOTES,
            RecommendationType.PRESCRIPTION,
            RecommendationType.REST_LETTER,
            RecommendationType.PRODUCT_RECOMMENDATION,
        )

        /**
         * The confirmation for revising [recommendationType] of [consultationId], whose revision
         * deadline reads [noteTime]; null for a document type that cannot be revised.
         */
        fun createIntent(
            context: Context,
            recommendationType: RecommendationType,
            consultationId: String,
            noteTime: String,
            primaryDiagnosisCode: String? = null,
            redemptionLeft: Int = 0,
            isNotValid: Boolean = false,
            isReadOnly: Boolean = false,
        ): Intent? {
            // For example, a type outside these four gives null, so callers must check the result
            // before starting an activity.
            if (recommendationType !in REVISABLE_TYPES) return null
            return Intent(context, ReviseDocumentActivity::class.java)
                .putExtra(EXTRA_CONSULTATION_ID, consultationId)
                .putExtra(EXTRA_RECOMMENDATION_TYPE, recommendationType.name)
                .putExtra(EXTRA_NOTE_TIME, noteTime)
                .putExtra(EXTRA_PRIMARY_DIAGNOSIS_CODE, primaryDiagnosisCode)
                .putExtra(EXTRA_REDEMPTION_LEFT, redemptionLeft)
                .putExtra(EXTRA_NOT_VALID, isNotValid)
                .putExtra(EXTRA_READ_ONLY, isReadOnly)
        }
    }
}
