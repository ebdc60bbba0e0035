/*
 * Hosts the technical-issue screen in a Compose view and turns its two callbacks into activity
 * actions. Back sets a cancelled result carrying a false extra and finishes the host activity.
 * Help asks the shared action executor to run the help action and only logs the outcome.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment

import com.quadevel.androidcommons.action.ActionExecutorProtocol

import quadevel.patientmanagement.util.PMMConfig
import quadevel.patientmanagement.util.PatientManagementActionTypes

import timber.log.Timber

class TechnicalIssueFragment : Fragment() {

    companion object {
        val TAG: String = TechnicalIssueFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): TechnicalIssueFragment {
            return TechnicalIssueFragment()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val composeView = ComposeView(requireContext())
        // Touches are dropped while another window covers this view.
        composeView.filterTouchesWhenObscured = true
        // The composition is disposed together with the fragment's view lifecycle.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        composeView.setContent {
            ShowTechnicalIssue(this@TechnicalIssueFragment)
        }
        return composeView
    }

    @Composable
    private fun ShowTechnicalIssue(fragment: TechnicalIssueFragment) {
        // remember, keyed on the fragment, keeps the same lambda instances across recompositions.
        val onBack = remember(fragment) { { onBackClick(fragment) } }
        val onHelp = remember(fragment) { { onHelpClick(fragment) } }
        TechnicalIssueScreen(
            onBack,
            onHelp
        )
    }

    private fun onBackClick(fragment: TechnicalIssueFragment) {
        fragment.finishWithResult()
    }

    private fun onHelpClick(fragment: TechnicalIssueFragment) {
        fragment.initiateHelpActivity()
    }

    private fun finishWithResult() {
        val intent = Intent()
        intent.putExtra("intial_flow", false)
        // activity is null once the fragment is detached, and both calls are then skipped.
        activity?.setResult(Activity.RESULT_CANCELED, intent)
        activity?.finish()
    }

    private fun initiateHelpActivity() {
        // An empty Bundle is sent. Success and error are only logged, so this screen stays as it
        // is.
        PMMConfig.getInstance().actionExecutorProtocol.executeAsync(
            PatientManagementActionTypes.HELP_INTENT_FOR_PMM,
            Bundle(),
            object : ActionExecutorProtocol.Callback<Any, Error> {
                override fun onSuccess(response: Any) {
                    Timber.d(response.toString())
                }

                override fun onError(error: Error) {
                    Timber.e(error.message)
                }
            }
        )
    }
}
