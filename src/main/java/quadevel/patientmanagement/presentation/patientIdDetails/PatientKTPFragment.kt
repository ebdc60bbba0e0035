/*
 * A fragment that shows the KTP Compose screen and, when the user taps it, starts the verification
 * flow from PatientManagement, passing along the lab-source flag. The flag is stored in the
 * fragment arguments, and the getter reads it back each time it is used. A tap goes through
 * requestProfileSelection and runIfOnline, then launchProfileSelector, which starts the
 * activity-result launcher. The outcome comes back in handleInitialFlowResult. Only a cancelled
 * result whose data carries a true "intial_flow" extra closes the host activity; any other result
 * leaves the fragment in place.
 */
package quadevel.patientmanagement.presentation.patientIdDetails

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.androidcommons.utils.CommonUtils
import quadevel.patientmanagement.PatientManagement

class PatientKTPFragment(isLabSource: Boolean = false): Fragment() {
    init {
        // Kept in the arguments, which the system gives back when it rebuilds the fragment.
        arguments = bundleOf(IS_LAB_SOURCE to isLabSource)
    }

    /**
     * Reads the stored flag on every access instead of caching it, so a rebuilt instance sees the
     * value from its restored arguments.
     */
    private val isLabSource get() = requireArguments().getBoolean(IS_LAB_SOURCE)

    /**
     * Registered in a property initializer, so it is in place before the fragment is created, as
     * the result API requires.
     */
    private val selectedProfileResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> handleInitialFlowResult(result) }

    // A cancelled result from the initial flow closes the host activity with the same result.
    private fun handleInitialFlowResult(it: ActivityResult) {
        if (it.resultCode == Activity.RESULT_CANCELED) {
            val intent = it.data
            // Missing result data or a missing extra both count as false, so nothing happens.
            val intialFlow = intent?.getBooleanExtra("intial_flow", false) ?: false
            if (intialFlow) {
                activity?.setResult(Activity.RESULT_CANCELED,intent)
                activity?.finish()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the fragment's view lifecycle is destroyed, rather
            // than when the fragment itself is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                PatientKtpScreen(
                    onKtpClick = ::requestProfileSelection,
                )
            }
        }
    }

    private fun requestProfileSelection() {
        runIfOnline {
            launchProfileSelector()
        }
    }
    private fun launchProfileSelector() {
        val intent = PatientManagement.getKtpVerificationIntent(activity).apply {
            // Carries the lab-source flag on to the verification flow.
            putExtra(IS_LAB_SOURCE, isLabSource)
        }
        selectedProfileResultLauncher.launch(intent)
    }
    private fun runIfOnline(block: () -> Unit) {
        // The network check runs first, so the double-click check is not evaluated at all while
        // offline; both checks must pass for the block to run.
        if (ConnectivityUtils.isNetworkAvailable(activity?.applicationContext) && !CommonUtils.isDoubleClick()) {
            block()
        }
    }

    companion object {
        private const val IS_LAB_SOURCE = "IS_LAB_SOURCE"

        /**
         * Gives the same result as calling the constructor; the flag still ends up in the
         * arguments through init.
         */
        fun newInstance(isLabSource: Boolean): PatientKTPFragment {
            return PatientKTPFragment(isLabSource)
        }
    }
}
