package com.quadevel.eprescription.presentation.rest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.presentation.rest.compose.RestRecommendationScreen
import com.quadevel.eprescription.presentation.viewmodel.factory.PrescriptionViewModelFactory

/**
 * RestRecommendationFragment: Hosts the Compose-based rest recommendation screen.
 * Uses a shared ViewModel via the parent Activity's ViewModelProvider.
 */
class RestRecommendationFragment : Fragment() {

    companion object {
        private const val ARG_RECORD_ID = "prescription_record_id"
    }

    /**
     * Creates the view hierarchy for the fragment.
     *
     * Initializes the shared ViewModel, loads data for the record ID if one is provided,
     * and sets up a ComposeView that hosts the rest recommendation screen.
     * Returns an empty ComposeView when no repository is available.
     *
     * @param inflater The LayoutInflater object that can be used to inflate views
     * @param container If non-null, this is the parent view that the fragment's UI should be attached to
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state
     * @return The root view of the fragment
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A missing argument becomes an empty string, which skips the fetch below but still shows
        // the screen.
        val recordId = arguments?.getString(ARG_RECORD_ID).orEmpty()
        val repository = Injection.providePrescriptionRepository(requireContext())
        // The factory needs a repository, so without one a blank view is returned instead.
        if (repository == null) {
            return ComposeView(requireContext())
        }
        // Scoped to the activity rather than the fragment, so other fragments in it share one
        // instance and its state outlives this view.
        val sharedViewModel = ViewModelProvider(
            requireActivity(),
            PrescriptionViewModelFactory(repository)
        )[RestRecommendationViewModel::class.java]

        // Runs on every view creation, so recreating the view fetches again.
        if (recordId.isNotEmpty()) {
            sharedViewModel.fetchConsultation(recordId)
        }

        return ComposeView(requireContext()).apply {
            // Ties disposal to the view's lifecycle, so the composition is freed when the view is
            // destroyed even if the fragment stays alive.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                MaterialTheme {
                    RestRecommendationScreen(
                        viewModel = sharedViewModel,
                        consultationId = recordId,
                        fragmentManager = this@RestRecommendationFragment.childFragmentManager
                    )
                }
            }
        }
    }
}
