/*
 * Shows the available health assessments from the activity-scoped HealthAssessmentViewModel. On a
 * tap it turns the chosen AssessmentConfig into a HealthAssessmentRequest and passes it to the
 * view model's updateAssessment. getLocalizedText at the end picks a DisplayText's string by the
 * country of the device locale.
 */
package com.quadevel.eprescription.presentation.assessment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.domain.model.HealthAssessmentRequest
import com.quadevel.eprescription.network.model.DisplayText
import com.quadevel.eprescription.presentation.assessment.compose.HealthAssessmentListContent
import com.quadevel.eprescription.presentation.viewmodel.factory.PrescriptionViewModelFactory
import java.util.Locale

class HealthAssessmentListFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            MaterialTheme {
                listContent()
            }
        }
    }

    @Composable
    private fun listContent() {
        // A missing repository draws nothing. Using requireActivity() as the store owner returns
        // the same view model instance that HealthAssessmentFragment uses.
        val repository = Injection.providePrescriptionRepository(requireContext()) ?: return
        val viewModel: HealthAssessmentViewModel = viewModel(
            viewModelStoreOwner = requireActivity(),
            factory = PrescriptionViewModelFactory(repository)
        )
        val state by viewModel.uiState.collectAsStateWithLifecycle()
        HealthAssessmentListContent(
            assessmentList = state.assessmentList,
            onItemClick = { config ->
                viewModel.updateAssessment(
                    HealthAssessmentRequest().apply {
                        // Title and description are resolved to plain strings here, so the request
                        // keeps the text for the locale in effect at tap time.
                        this.title = config.title.getLocalizedText()
                        this.description = config.message.getLocalizedText()
                        this.assessmentUrl = config.assessmentLink
                        this.assessmentKey = config.assessmentKey
                        this.icon = config.icon
                    }
                )
            }
        )
    }

    companion object
}

fun DisplayText.getLocalizedText(): String {
    // This matches the locale's country, not its language: English with country ID lowercases to
    // id and gets the id text, while Indonesian with no country set gets default.
    return when (Locale.getDefault().country.lowercase()) {
        "id" -> id.takeUnless { it.isNullOrEmpty() } ?: default.orEmpty()
        else -> default.orEmpty()
    }
}
