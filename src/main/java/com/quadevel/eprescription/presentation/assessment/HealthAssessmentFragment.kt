/*
 * Hosts the Compose detail screen for one health assessment, identified by the
 * prescription_record_id argument. Its HealthAssessmentViewModel is scoped to the activity, so it
 * shares state with HealthAssessmentListFragment, which requests the same class from the same
 * owner. onCreate obtains the view model, the composition reads its uiState, and onStop saves the
 * current assessment under the record id. If no repository is provided, vm stays null, the screen
 * draws nothing and nothing is saved.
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
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.presentation.assessment.compose.HealthAssessmentDetailContent
import com.quadevel.eprescription.presentation.viewmodel.factory.PrescriptionViewModelFactory

class HealthAssessmentFragment : Fragment() {

    private var vm: HealthAssessmentViewModel? = null
    private var mRecordId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mRecordId = arguments?.getString("prescription_record_id")
        val repository = Injection.providePrescriptionRepository(requireContext())
            ?: return

        vm = ViewModelProvider(
            requireActivity(),
            PrescriptionViewModelFactory(repository)
        ).get(HealthAssessmentViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        // The composition is disposed when the fragment's view lifecycle is destroyed, not when
        // the view is detached.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            MaterialTheme {
                detailContent()
            }
        }
    }

    @Composable
    private fun detailContent() {
        // vm is null only when the repository was missing; returning leaves the screen empty.
        val viewModel = vm ?: return
        val state by viewModel.uiState.collectAsStateWithLifecycle()
        // Done finishes the whole activity rather than popping this fragment, and note edits go
        // straight to the view model.
        HealthAssessmentDetailContent(
            state = state,
            assessmentId = mRecordId,
            viewModel = viewModel,
            onNoteChange = { vm?.updateDoctorNote(it) },
            onDoneClick = { activity?.finish() }
        )
    }

    private fun submitRequest() {
        val viewModel = vm ?: return
        // The save needs the view model, an assessment and a record id; if any one is missing it
        // returns without saving.
        val request = viewModel.uiState.value.assessment ?: return
        val recordId = mRecordId ?: return
        viewModel.saveAssessment(recordId, request)
    }

    override fun onStop() {
        super.onStop()
        // Saving on every onStop writes the assessment whenever the screen leaves view, including
        // after Done finishes the activity, and can write it more than once.
        submitRequest()
    }

    companion object
}
