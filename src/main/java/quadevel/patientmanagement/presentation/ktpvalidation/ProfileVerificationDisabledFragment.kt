/*
 * Hosts the Compose screen shown when profile verification is disabled, and handles its single
 * contact button. newInstance stores a boolean under "SOURCE_INSURANCE", and onCreateView reads it
 * back and passes it to the screen. The screen uses the flag to pick the button label, and
 * onContactClick uses it to pick the action. When the flag is true, the button opens a WhatsApp
 * chat and logs an analytics click. When it is false, the button fires the help action
 * asynchronously, tracks a CS event, returns RESULT_CANCELED with extras to the caller, and
 * finishes the host activity.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import com.quadevel.androidcommons.action.ActionExecutorProtocol
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.nias.Nias
import com.quadevel.nias.event.Plugins
import quadevel.patientmanagement.util.AnalyticsLogger
import quadevel.patientmanagement.util.Constant
import quadevel.patientmanagement.util.PMMCommonUtil
import quadevel.patientmanagement.util.PMMConfig
import quadevel.patientmanagement.util.PatientManagementActionTypes

class ProfileVerificationDisabledFragment : Fragment() {

    private var isSourceInsurance: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The value falls back to false when arguments are absent, for example when the fragment
        // is built without newInstance. In that case the help-center branch is used.
        isSourceInsurance = arguments?.getBoolean("SOURCE_INSURANCE")?:false

        return ComposeView(requireContext()).apply {
            // Touches are discarded while another window covers this view.
            filterTouchesWhenObscured = true
            // The composition is disposed when the view tree's lifecycle is destroyed, so it
            // follows the fragment's view rather than the fragment itself.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                ProfileVerificationDisabledScreenCompose(
                    isSourceInsurance = isSourceInsurance,
                    onContactClick = { onContactClick() }
                )
            }
        }
    }

    /**
     * Both callbacks are empty, so the outcome of the action and any UCError are ignored. The
     * caller goes on to finish the activity without waiting for it.
     */
    private fun initiateHelpActivity() {
        val action = PMMConfig.getInstance().actionExecutorProtocol
        action.executeAsync(
            PatientManagementActionTypes.HELP_INTENT_FOR_PMM,
            Bundle(),
            object : ActionExecutorProtocol.Callback<Any, UCError> {
                override fun onSuccess(response: Any) {
                }

                override fun onError(ucError: UCError) {
                }
            }
        )
    }

    private fun onContactClick() {
        if (isSourceInsurance) {
            // A null activity is passed through unchanged if the fragment is detached.
            PMMCommonUtil.openWhatsAppChat(activity)
            AnalyticsLogger.getInstance().logChatWithHeidyClick("verification_disabled_page")
        } else {
            initiateHelpActivity()
            trackContactCsClick()
            // The result must be set before finish() so that the caller receives RESULT_CANCELED
            // with both extras. If activity is null, no result is set and nothing finishes.
            Intent().also {
                it.putExtra("intial_flow", true)
                it.putExtra(Constant.KTP_SUCCESS_CASE_FLOW, true)
                activity?.setResult(Activity.RESULT_CANCELED, it)
            }
            activity?.finish()
        }

    }

    private fun trackContactCsClick() {
        val attributes = hashMapOf<String, Any>(
            "pagescreen_name" to "contact_cs_clicked",
            "pagescreen_location" to "ktp_verify_profile_disabled",
        )
        // The event is sent only to the CleverTap plugin.
        Nias.trackNamedEvent(
            "cs_call",
            attributes,
            listOf(Plugins.CLEVERTAP)
        )
    }

    companion object {

        private val TAG = ProfileVerificationDisabledFragment::class.java.simpleName
        fun getTag(): String {
            return TAG
        }

        /**
         * The flag is written under the same key that onCreateView reads.
         */
        @JvmStatic
        fun newInstance(isSourceInsurance: Boolean): ProfileVerificationDisabledFragment {
            return ProfileVerificationDisabledFragment().also {
                it.arguments = Bundle().apply {
                    putBoolean("SOURCE_INSURANCE", isSourceInsurance)
                }
            }
        }

    }

}
