/*
 * Shows the screen for a failed identity-card profile verification as a Compose view, then hands
 * the user's choice back to the host activity. The view is created first; `onViewCreated` then
 * runs `initView`, which fills the fields from the arguments and the host activity. It also logs
 * analytics and may show a bottom sheet before setting the content. The button callbacks read
 * those same fields, so they depend on `initView` having run.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import quadevel.patientmanagement.util.AnalyticsLogger
import quadevel.patientmanagement.util.Constant
import quadevel.patientmanagement.util.PMMCommonUtil

class ProfileVerificationFailureFragment : Fragment() {
    private var statusCode: Int? = null
    private var nameDobMismatch: Boolean? = null
    private var isUploadKtpSource = false
    private var isSourceInsurance: Boolean? = null

    companion object {
        private val TAG = ProfileVerificationFailureFragment::class.java.simpleName
        private val ktpStatusCode = "ktp_status_code"
        private val nameDobMismatchState = "name_dob_mismatch"
        private val sourceIsInsurance = "source_is_insurance"

        fun getTag(): String = TAG

        /**
         * Factory method to create a new instance of ProfileVerificationFailureFragment
         */
        @JvmStatic
        fun newInstance(
            statusCode: Int? = null,
            nameDobMismatch: Boolean? = false,
            isSourceInsurance: Boolean? = false
        ): ProfileVerificationFailureFragment {
            val fragment = ProfileVerificationFailureFragment()
            val args = Bundle()
            // A null argument is left out of the bundle rather than stored. `initView` then reads
            // the defaults instead: 0 for the status code and false for the flags.
            statusCode?.let { args.putInt(ktpStatusCode, it) }
            nameDobMismatch?.let { args.putBoolean(nameDobMismatchState, it) }
            isSourceInsurance?.let { args.putBoolean(sourceIsInsurance, it) }
            fragment.arguments = args
            return fragment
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
        return ComposeView(requireContext()).apply {
            // Discards touches that arrive while another visible window covers this view.
            filterTouchesWhenObscured = true
            // Keeps the composition alive until the fragment's view lifecycle is destroyed, not
            // until the view is detached.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    private fun initView(view: View) {
        arguments?.let {
            statusCode = it.getInt(ktpStatusCode)
            nameDobMismatch = it.getBoolean(nameDobMismatchState)
            isSourceInsurance = it.getBoolean(sourceIsInsurance)
            // The tag lookup stops a second sheet being stacked when the view is recreated, since
            // a restored sheet is still in `childFragmentManager`.
            if (statusCode == 422 && childFragmentManager.findFragmentByTag(TAG) == null) {
                val ktpMaximumAttemptBottomSheet = KtpMaximumAttemptBottomSheet()
                ktpMaximumAttemptBottomSheet.show(childFragmentManager, TAG)
            }
        }

        (activity as? ProfileVerificationResponseActivity)?.let {
            // This flag comes only from the host activity, so it stays false if the fragment is
            // hosted by any other activity.
            isUploadKtpSource = it.isUploadKtpSource
        }

        // `initView` runs on every view creation, so these events are logged again each time the
        // view is rebuilt.
        if (isUploadKtpSource) {
            AnalyticsLogger.getInstance().logKtpOcrFailed()
        } else {
            if (nameDobMismatch != true) {
                AnalyticsLogger.getInstance().logKtpVerifyFailedView()
            }
        }

        (view as ComposeView).setContent {
            renderContent(this@ProfileVerificationFailureFragment)
        }
    }

    @Composable
    private fun renderContent(fragment: ProfileVerificationFailureFragment) {
        ProfileVerificationFailureScreenCompose(
            isCardFailure = fragment.isUploadKtpSource,
            isNameDobMismatch = fragment.nameDobMismatch == true,
            showChatHeidy = fragment.isSourceInsurance == true,
            onRetakePhotoClick = { fragment.finishWithResult() },
            onTryAgainClick = { fragment.continueFlow() }
        )
    }

    /**
     * Finishes with `intial_flow` false, whereas `continueFlow` sets it true. Both paths report
     * `RESULT_CANCELED`.
     */
    private fun finishWithResult() {
        val intent = Intent()
        intent.putExtra("intial_flow", false)
        activity?.setResult(Activity.RESULT_CANCELED, intent)
        activity?.finish()
    }

    private fun continueFlow() {
        // On the insurance path the activity is not finished; it only opens the chat and logs the
        // click.
        if (isSourceInsurance == true) {
            PMMCommonUtil.openWhatsAppChat(activity)
            AnalyticsLogger.getInstance().logChatWithHeidyClick(getAnalyticsPageName())
        } else {
            val intent = Intent()
            intent.putExtra("intial_flow", true)
            intent.putExtra(Constant.KTP_SUCCESS_CASE_FLOW, true)
            activity?.setResult(Activity.RESULT_CANCELED, intent)
            activity?.finish()
        }
    }

    /**
     * The order of checks sets precedence: with both a name/DOB mismatch and an upload source, the
     * result is `dob_does_not_match_page`.
     */
    private fun getAnalyticsPageName(): String = when {
        nameDobMismatch == true -> "dob_does_not_match_page"
        isUploadKtpSource -> "ocr_failed_page"
        else -> "verification_failed_page"
    }
}
