/*
 * Shows one consultation's rest letter in Compose. The consultation id comes from the launching
 * intent, the view model loads it from the prescription repository, and the screen redraws from
 * the view model's state. The screen's back button and the registered back-press callback both
 * finish with a slide-out animation, and the up item goes through the back dispatcher. The revise
 * action packs the consultation id, a formatted deadline and fixed values into a Bundle for the
 * configured action executor.
 */
package com.quadevel.eprescription.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quadevel.androidcommons.misc.addBackPressCallback
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.R
import com.quadevel.eprescription.RecommendationActionType
import com.quadevel.eprescription.network.model.formatDate
import com.quadevel.eprescription.presentation.rest.RestLetterUiState
import com.quadevel.eprescription.presentation.rest.RestRecommendationViewModel
import com.quadevel.eprescription.presentation.viewmodel.factory.PrescriptionViewModelFactory
import com.quadevel.eprescription.ui.activity.compose.RestRecommendationDetailContent

class RestRecommendationDetailActivity : ComponentActivity() {

    /**
     * Null when the intent has no "consultation_id" extra. In that case nothing is fetched and the
     * revise bundle carries a null id.
     */
    private var consultationId: String? = null

    /**
     * This runs at the end of onCreate, so it is skipped when no repository is provided.
     */
    private fun registerBackPressHandler() {
        addBackPressCallback {
            finish()
            overridePendingTransition(R.anim.no_anim, R.anim.slide_out)
        }
    }

    @Composable
    private fun ThemedContent(viewModel: RestRecommendationViewModel) {
        MaterialTheme {
            RestRecommendationDetailScreen(viewModel)
        }
    }

    @Composable
    private fun RestRecommendationDetailScreen(viewModel: RestRecommendationViewModel) {
        // The state is collected only while the lifecycle is at least started. restLetter is
        // nullable and is passed to the content unchanged.
        val uiState by viewModel.uiState.collectAsStateWithLifecycle()
        val restLetter = uiState.restLetter

        RestRecommendationDetailContent(
            letter = restLetter,
            onBackClick = { finishScreen() },
            onReviseClick = { openReviseAlert(uiState) }
        )
    }

    private fun finishScreen() {
        finish()
        overridePendingTransition(R.anim.no_anim, R.anim.slide_out)
    }

    private fun openReviseAlert(uiState: RestLetterUiState) {
        val bundle = Bundle()
        bundle.putString("consultation_id", consultationId)
        // Falls back to the current time when the letter has no parsable revise deadline
        val defaultMaxReviseDate = uiState.restLetter?.maxReviseNoteTime?.toLongOrNull() ?: System.currentTimeMillis()
        // The deadline is sent as text already formatted in the "EEE, dd MMM, HH:mm" pattern, not
        // as a number.
        bundle.putString(
            "max_revise_date",
            defaultMaxReviseDate.formatDate("EEE, dd MMM, HH:mm")
        )
        // These three values are the same for every rest letter and do not depend on uiState.
        bundle.putString("recommendation_type", "REST_LETTER")
        bundle.putInt("redemption_left", 1)
        bundle.putLong("pres_expiry", 0)

        // With no executor set, the ?. call does nothing, so the tap has no effect. The
        // synchronous result is discarded.
        PrescriptionConfig.getInstance().actionExecutor?.executeSync<Any?>(
            RecommendationActionType.REVISE_ALERT_SCREEN,
            bundle
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Up arrow on the window action bar (none under a NoActionBar theme).
        actionBar?.setDisplayHomeAsUpEnabled(true)

        consultationId = intent.getStringExtra("consultation_id")

        // Returning here leaves the activity open with no content and no back callback.
        val repository =
            Injection.providePrescriptionRepository(applicationContext) ?: return
        val factory = PrescriptionViewModelFactory(repository)
        val viewModel = ViewModelProvider(
            this,
            factory
        )[RestRecommendationViewModel::class.java]

        // This runs on every onCreate, so a recreated activity fetches again into the retained
        // view model.
        consultationId?.let { viewModel.fetchConsultation(it) }

        setContent {
            ThemedContent(viewModel)
        }
        registerBackPressHandler()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Sends the up arrow through the same dispatcher as system back, so the registered
            // callback handles both.
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {

        /**
         * A null id is stored as a null extra and is read back as null.
         */
        fun createIntent(consultationId: String?, context: Context): Intent {
            return Intent(context, RestRecommendationDetailActivity::class.java).apply {
                putExtra("consultation_id", consultationId)
            }
        }
    }
}
