package com.quadevel.doctor.prescriptionvalidation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.quadevel.doctor.Injection
import com.quadevel.doctor.consultation.detail.domain.ChatRoomNavigator

/**
 * Displays the prescription validation screen inside a [ComposeView].
 */
class PrescriptionValidationFragment : Fragment() {
    private var prescriptionValidationInterfaceListener: PrescriptionValidationInterface? = null
    /**
     * Lazy, so the ViewModel is first requested once the fragment is in use. Scoping the provider
     * to this fragment returns the same instance across configuration changes.
     */
    private val viewModel by lazy {
        createViewModel(this)
    }

    companion object {

        private fun createViewModel(fragmentActivity: PrescriptionValidationFragment):
                PrescriptionValidationViewModel {
            val factory = PrescriptionValidationViewModelFactory(
                Injection.provideActiveConsultationDataRepository()
            )
            return ViewModelProvider(fragmentActivity, factory)[PrescriptionValidationViewModel::class.java]
        }
    }

    /**
     * Creates the Compose host view for the prescription validation screen.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition together with the fragment's view, so a fragment kept on
            // the back stack without a view does not hold it.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                PrescriptionValidationScreen(
                    viewModel = this@PrescriptionValidationFragment.viewModel,
                    onItemClick = { validationItem ->
                        openChatRoom(validationItem)
                    },
                )
            }
        }
    }

    /**
     * Called when the Fragment is no longer resumed.  This is generally
     * tied to `Activity.onPause` of the containing
     * Activity's lifecycle.
     */
    override fun onPause() {
        super.onPause()
        // Polling runs only while the fragment is resumed. onResume starts it again.
        viewModel.stopPolling()
    }

    /**
     * Called when the fragment is visible to the user and actively running.
     * This is generally
     * tied to `Activity.onResume` of the containing
     * Activity's lifecycle.
     */
    override fun onResume() {
        super.onResume()
        viewModel.startPolling()
    }


    /**
     * Called immediately after [onCreateView] has returned, but before any saved state
     * has been restored in to the view.
     *
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation. Each observer is bound to viewLifecycleOwner, so it is
        // removed with the old view and never doubled.
        observeViewModel()
    }

    /**
     * Sets a listener interface for prescription validation events.
     * @param listener listener for validation changes
     */
    fun setPrescriptionValidationListener(listener: PrescriptionValidationInterface) {
        // Empty-state changes that arrive while no listener is set are dropped.
        this.prescriptionValidationInterfaceListener = listener
    }

    private fun observeViewModel() {
        viewModel.isValidationEmpty.observe(viewLifecycleOwner) {
            prescriptionValidationInterfaceListener?.onValidationChanged(it)
        }
    }

    /**
     * Opens the chat room for the specified validation item.
     * @param item ValidationItem containing consultation details
     */
    private fun openChatRoom(item: ValidationItem) {
        ChatRoomNavigator.navigateToChatRoom(
            consultationId = item.externalId.orEmpty(),
            lastReceivedUpdateTag = ""
        )
    }
}
