/*
 * Drives the offline prescription screen, which switches between an empty placeholder, a loading
 * bar, a pager with a single summary tab, and a success panel shown after a consultation closes.
 * Most state changes arrive as EventBus events, which are subscribed from onAttach to onDetach.
 * These events switch between the empty view and the main container and record which consultation
 * sections were submitted. The presenter is built in onCreateView, and loading patient details is
 * scheduled on every resume and on every ShowCreatePrescriptionScreen event. After a close, the
 * success panel lists the sections the presenter reports; five seconds later the view is reset and
 * the presenter is asked to go back.
 */
package com.quadevel.doctor.offline.presentation.prescription

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.fragment.BaseFragment
import com.quadevel.androidcommons.helper.delayOnLifeCycle
import com.quadevel.doctor.Injection
import com.quadevel.doctor.R
import com.quadevel.doctor.consultation.util.TabManager
import com.quadevel.doctor.databinding.FragmentCreatePrescriptionBinding
import com.quadevel.doctor.events.clickEvents.OfflineDiscardEvent
import com.quadevel.doctor.events.updateEvents.HideCreatePrescriptionScreen
import com.quadevel.doctor.events.updateEvents.HideDiscardText
import com.quadevel.doctor.events.updateEvents.LaunchCreatePatientScreen
import com.quadevel.doctor.events.updateEvents.LaunchOfflineHistoryScreen
import com.quadevel.doctor.events.updateEvents.OfflineDiscardCompleteEvent
import com.quadevel.doctor.events.updateEvents.ShowApotikDialog
import com.quadevel.doctor.events.updateEvents.ShowCreatePatientScreen
import com.quadevel.doctor.events.updateEvents.ShowCreatePrescriptionScreen
import com.quadevel.doctor.events.updateEvents.ShowProgressBarOngoing
import com.quadevel.doctor.events.updateEvents.UpdateConsultationFeeSubmitted
import com.quadevel.doctor.events.updateEvents.UpdateDoctorNotesSubmitted
import com.quadevel.doctor.events.updateEvents.UpdateDoctorReferralSubmitted
import com.quadevel.doctor.events.updateEvents.UpdateFollowupSubmitted
import com.quadevel.doctor.events.updateEvents.UpdateMRSubmitted
import com.quadevel.doctor.events.updateEvents.UpdateTestRecommendationSubmitted
import com.quadevel.doctor.interfaces.ConsultationStatusListener
import com.quadevel.doctor.interfaces.FullScreenViewListener
import com.quadevel.doctor.offline.domain.usecase.UCDiscardConsultation
import com.quadevel.doctor.offline.domain.usecase.UCGetPatientDetail
import com.quadevel.doctor.offline.domain.usecase.UCOfflineSubmitPrescription
import com.quadevel.doctor.offline.presentation.prescription.medicinerecom.OfflineMedicineListFragment
import com.quadevel.doctor.offline.presentation.prescription.summary.NewOfflineSummaryFragment
import com.quadevel.doctor.runnables.KillableRunnable
import com.quadevel.doctor.util.ErrorUtils
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.domain.model.PrescriptionAcquirer
import com.quadevel.madura.events.ConsultationCloseSuccess
import com.quadevel.madura.events.OnRecommendationSubmitted
import kotlinx.coroutines.Job
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * Serves as both view and navigator for the presenter, and receives callbacks from the discard
 * confirmation, the expired-consultation dialog and the order prompt, all of which are shown in
 * childFragmentManager.
 */
class CreatePrescriptionFragment :
    BaseFragment(),
    CreatePrescriptionContract.View,
    CreatePrescriptionContract.Navigator,
    OfflineMedicineListFragment.OfflineMedicineListFragActionListener,
    ConfirmationDialogFragment.Callback,
    PPOrderPromptDialogFragment.IPPConfirmationDialogCallBacks {

    /**
     * Assigned in onCreateView, so every method that touches it, including event handlers, depends
     * on the view already existing; reading a lateinit property before assignment throws.
     */
    private lateinit var binding: FragmentCreatePrescriptionBinding
    /**
     * Resolved in onAttach, with the parent fragment taking precedence over the host activity;
     * onCreateView asks it whether a consultation is ongoing to choose the first layout.
     */
    private var consultationStatusListener: ConsultationStatusListener? = null
    /**
     * The success panel; it also serves as the handler on which the five-second timeout is posted,
     * so a null value means no timeout is scheduled.
     */
    private var submittedContainer: ViewGroup? = null

    /**
     * Written by setConsultationId; the summary tab and the order prompt turn null into "" when
     * they read it.
     */
    private var mConsultationId: String? = null
    /**
     * Filled from the "start_time" argument, which newInstance sets to an empty string.
     */
    private var mStartTime: String? = null
    /**
     * These five flags are set by the section-submitted events and read by the presenter through
     * the is...FieldVisible methods; resetSubmittedState clears them together.
     */
    private var hasMrSubmitted = false
    private var hasDRSubmitted = false
    private var hasTRSubmitted = false
    private var hasDFSubmitted = false
    private var hasDNSubmitted = false
    /**
     * Stays null until the presenter calls setPresenter, and every use is a safe call, so calls
     * made earlier do nothing.
     */
    private var mPresenter: CreatePrescriptionContract.Presenter? = null
    private var tabManager: TabManager? = null
    private var fullScreenViewListener: FullScreenViewListener? = null
    /**
     * Created on the first scheduleSubmittedTimeout and reused afterwards; onDestroyView marks it
     * not alive and drops it, so the next close builds a new one.
     */
    private var killableRunnable: KillableRunnable? = null
    /**
     * Holds only the most recent scheduled load; each scheduleStart overwrites it, so
     * onDestroyView cancels only that last job.
     */
    private var appLaunchJob: Job? = null

    /**
     * Whether the patient's prescription can already be ordered through a Quadevel (online)
     * consultation, in which case the partner-pharmacy order prompt is not needed. An offline
     * consultation has none.
     */
    private val isQuadevelConsultationAvailable = false

    /**
     * Joins one to four label resources with ", " and formats them into success_text_message; any
     * other count, including an empty list or a null presenter, gives empty_consultation. For
     * example, labels [A, B] produce the message with "A, B" inserted.
     */
    private fun buildSuccessMessage(): String {
        // Each element is passed to getString, so the presenter supplies string resource ids, not
        // text.
        val visibleFields = mPresenter?.getVisibleFieldLabels() ?: arrayListOf()
        val successText =
            when (visibleFields.size) {
                1 -> getString(R.string.success_text_message, getString(visibleFields[0]))
                2 ->
                    getString(
                        R.string.success_text_message,
                        getString(visibleFields[0]) + ", " + getString(visibleFields[1])
                    )
                3 ->
                    getString(
                        R.string.success_text_message,
                        getString(visibleFields[0]) + ", " + getString(visibleFields[1]) +
                            ", " + getString(visibleFields[2])
                    )
                4 ->
                    getString(
                        R.string.success_text_message,
                        getString(visibleFields[0]) + ", " + getString(visibleFields[1]) + ", " + getString(
                            visibleFields[2]
                        ) + ", " +
                            getString(visibleFields[3])
                    )
                else -> getString(R.string.empty_consultation)
            }
        return successText
    }

    private fun registerFragmentCallbacks() {
        // The false argument limits the callbacks to fragments directly in childFragmentManager,
        // leaving their own children out.
        childFragmentManager.registerFragmentLifecycleCallbacks(
            object : FragmentManager.FragmentLifecycleCallbacks() {
            },
            false
        )
    }

    /**
     * Finds the prompt that showPPOrderPromptDialog added under TAG and dismisses it even after
     * state is saved; if no fragment has that tag, nothing happens.
     */
    private fun dismissPPOrderDialog() {
        val ppOrderDialog = childFragmentManager.findFragmentByTag(TAG)
        if (ppOrderDialog != null) {
            (ppOrderDialog as PPOrderPromptDialogFragment).dismissAllowingStateLoss()
        }
    }

    private fun onDiscardConfirmed() {
        mPresenter?.discardConsultation()
    }

    private fun setSubmittedContainerVisibility(visibility: Int) {
        submittedContainer?.visibility = visibility
    }

    /**
     * Undoes showSuccessMessage, including full-screen mode, and clears every submitted flag so
     * the next success message starts empty.
     */
    private fun resetSubmittedState() {
        setSubmittedContainerVisibility(View.GONE)
        fullScreenViewListener?.exitFullScreen()
        hasMrSubmitted = false
        hasDRSubmitted = false
        hasTRSubmitted = false
        hasDFSubmitted = false
        hasDNSubmitted = false
    }

    /**
     * Every subscriber here uses ThreadMode.MAIN, so the flags and views change on the main thread
     * whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateTRSubmitted(updateTestRecommendationSubmitted: UpdateTestRecommendationSubmitted) {
        hasTRSubmitted = updateTestRecommendationSubmitted.isTRSubmitted
    }

    /**
     * These visibility queries return the matching submitted flag, which buildSuccessMessage
     * relies on through the presenter's label list.
     */
    override fun isMrFieldVisible(): Boolean {
        return hasMrSubmitted
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateMRSubmitted(updateMRSubmitted: UpdateMRSubmitted) {
        hasMrSubmitted = updateMRSubmitted.isMRSubmitted
    }

    override fun isDrFieldVisible(): Boolean {
        return hasDRSubmitted
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateDRSubmitted(updateDoctorReferralSubmitted: UpdateDoctorReferralSubmitted) {
        hasDRSubmitted = updateDoctorReferralSubmitted.isDRSubmitted
    }

    override fun isDfFieldVisible(): Boolean {
        return hasDFSubmitted
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateDFSubmitted(updateFollowupSubmitted: UpdateFollowupSubmitted) {
        hasDFSubmitted = updateFollowupSubmitted.isFollowUpSubmitted
    }

    override fun isDnFieldVisible(): Boolean {
        return hasDNSubmitted
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateDNSubmitted(updateDoctorNotesSubmitted: UpdateDoctorNotesSubmitted) {
        hasDNSubmitted = updateDoctorNotesSubmitted.isDNSubmitted
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCFSubmitted(updateConsultationFeeSubmitted: UpdateConsultationFeeSubmitted) {
        hasTRSubmitted = updateConsultationFeeSubmitted.isCFSubmitted
        Log.d(TAG, "updateCFSubmitted() returned: $hasTRSubmitted")
    }

    /**
     * Keeps the raw value but hands "" to the presenter for null; before onCreateView the
     * presenter is null, and the stored id reaches it through the constructor in initPresenter
     * instead.
     */
    fun setConsultationId(consultationId: String?) {
        mConsultationId = consultationId
        mPresenter?.setConsultationId(consultationId ?: "")
    }

    override fun setPresenter(presenter: CreatePrescriptionContract.Presenter) {
        mPresenter = presenter
    }

    /**
     * DIALOG_DISCARD with OK asks the presenter to discard; 422 is the request code that
     * showCancelError gives the expired dialog, and OK there leads back to create-patient. Any
     * other code or result is dropped.
     */
    override fun onResult(resultCode: Int, requestCode: Int, params: Bundle?) {
        when {
            requestCode == DIALOG_DISCARD && resultCode == Activity.RESULT_OK -> {
                onDiscardConfirmed()
            }

            requestCode == 422 && resultCode == Activity.RESULT_OK -> {
                onErrorDialogConfirmed()
            }
            // ignore other request codes
        }
    }

    /**
     * The consultation expired while the prescription was open: back to the empty screen and
     * create-patient, as after a discard.
     */
    private fun onErrorDialogConfirmed() {
        navigateAfterDiscard()
    }

    override fun onCancelled(requestCode: Int, params: Bundle?) {
        // ignore
    }

    /**
     * Clears the success state first, then posts the history launch before the create-patient
     * event, so subscribers receive them in that order.
     */
    override fun navigateBack() {
        resetSubmittedState()
        EventBus.getDefault().post(LaunchOfflineHistoryScreen())
        postShowCreatePatientEvent()
    }

    fun setLoadingVisible(isVisible: Boolean) {
        binding.pbLoading.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun showPatientDetails(data: PrescriptionAcquirer) {
        binding.idCard.bindWithNameVisibility(data, true)
    }

    /**
     * isQuadevelConsultationAvailable is fixed at false, so whether the prompt appears depends
     * only on isAdded, which guards the use of childFragmentManager.
     */
    override fun showApotikLiteDialog() {
        if (isAdded && !isQuadevelConsultationAvailable) {
            showPPOrderPromptDialog()
        }
        // else ignore which means continue as usual
    }

    /**
     * Both prompt buttons only dismiss the prompt; no choice is recorded here.
     */
    override fun onPositiveClicked() {
        dismissPPOrderDialog()
    }

    override fun onNegativeClicked() {
        dismissPPOrderDialog()
    }

    /**
     * Targets this fragment with request code 422 so the confirmation comes back through onResult.
     * A null dialog is skipped, and any throwable raised while building or showing it is printed
     * rather than propagated.
     */
    override fun showCancelError() {
        try {
            val dialogFragment =
                ErrorUtils.createConsultationExpiredDialog(context)
            dialogFragment?.showWithTarget(
                this,
                422,
                TAG
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Shared by discard completion and the expired-dialog confirmation: it posts the
     * create-patient launch, resets this view to empty, then posts the show event.
     */
    override fun navigateAfterDiscard() {
        EventBus.getDefault().post(LaunchCreatePatientScreen())
        resetView()
        postShowCreatePatientEvent()
    }

    /**
     * Shows the cancel-failure text as a toast; with no attached context the toast text is empty.
     */
    override fun hideCancelError() {
        val message =
            context?.getString(R.string.consultation_cancel_fail_message)
                ?: ""
        showToast(message)
    }

    private fun showToast(message: String) {
        android.widget.Toast
            .makeText(context, message, Toast.LENGTH_SHORT)
            .show()
    }

    /**
     * EventBus registration lasts from attach to detach, which is longer than the view's lifetime,
     * so handlers that use binding need events to arrive while the view exists.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FullScreenViewListener) {
            fullScreenViewListener = context as FullScreenViewListener
        }
        val parentFragment = parentFragment
        if (parentFragment is ConsultationStatusListener) {
            consultationStatusListener = parentFragment
        } else if (context is ConsultationStatusListener) {
            consultationStatusListener = context
        }
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The order matters here: the presenter needs requireContext and the current id, and
        // setupTabs must run before setupPager because the adapter reads tabManager.
        binding =
            FragmentCreatePrescriptionBinding.inflate(
                inflater,
                container,
                false
            )
        val view = binding.root
        submittedContainer = view.findViewById(R.id.submitted_container)
        initPresenter()
        setupTabs()
        setupPager()
        setupSummaryTab(view)
        // The comparison with true treats a missing listener as not ongoing, which shows the
        // loading bar with the container hidden; the empty screen is left as inflated.
        if (consultationStatusListener?.isConsultationOngoing() == true) {
            showContainer()
            setLoadingVisible(false)
            hideEmptyScreen()
        } else {
            hideContainer()
            setLoadingVisible(true)
        }
        setEmptyLayoutMessage()
        registerFragmentCallbacks()
        readStartTimeArgument()
        return view
    }

    private fun setEmptyLayoutMessage() {
        val emptyText = binding.inclLayoutEmpty.emptyLayoutText
        emptyText.text = context?.getString(R.string.no_in_progress_consultation)
    }

    /**
     * All three use cases share one repository instance. This fragment is passed as both view and
     * navigator, and start is called right away.
     */
    private fun initPresenter() {
        val offlineConsultationRepository =
            Injection
                .provideOfflineConsultationRepository(
                    requireContext()
                )
        // The presenter registers itself with this view through setPresenter
        CreatePrescriptionPresenter(
            mConsultationId,
            Injection.provideUseCaseHandler(),
            this,
            this,
            UCGetPatientDetail(offlineConsultationRepository),
            UCDiscardConsultation(offlineConsultationRepository),
            UCOfflineSubmitPrescription(offlineConsultationRepository),
            Injection.providePrescriptionWrapper(),
            Injection.provideApotikLiteInterceptor()
        ).start()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showProgressBar(event: ShowProgressBarOngoing) {
        setLoadingVisible(event.isVisible)
    }

    /**
     * The call's return value is discarded; the prompt appears only if showApotikLiteDialog is
     * invoked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showApotikDialogIfNeeded(event: ShowApotikDialog) {
        mPresenter?.isApotikLiteRequired()
    }

    /**
     * The summary fragment is built inside getFragment, so it uses the consultation id as it is
     * when the adapter asks, not as it was when the tab was added.
     */
    private fun setupTabs() {
        tabManager =
            TabManager().apply {
                this.addTab(
                    object : TabManager.TabItem {
                        override fun getFragment(): Fragment {
                            return NewOfflineSummaryFragment.newInstance(
                                this@CreatePrescriptionFragment.mConsultationId ?: "",
                                true,
                                false
                            )
                        }

                        override fun getTitle(fragPos: Int): CharSequence {
                            return getString(R.string.offline_summary_tab)
                        }
                    },
                    OFFLINE_SUMMARY_FRAG
                )
            }
    }

    /**
     * Sets the shared PrescriptionConfig singleton's serviceType before building the adapter. Each
     * call, from onCreateView and from initMainView, installs a fresh adapter; if tabManager is
     * null it does nothing.
     */
    private fun setupPager() {
        PrescriptionConfig.getInstance().serviceType = "offline_consultations"
        tabManager?.let { tabs ->

            val chatTabAdapter =
                OfflinePrescriptionTabAdapter(
                    childFragmentManager,
                    "",
                    tabs
                )
            binding.vpChatPager.adapter = chatTabAdapter
            binding.vpChatPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            })
        }
    }

    /**
     * Fills in the tab header views with resources from the consultation module, draws the icon in
     * its selected state and hides the right divider.
     */
    private fun setupSummaryTab(view: View) {
        view.findViewById<TextView>(
            com.quadevel.doctor.consultation.R.id
                .label
        )
            .text = getString(R.string.offline_summary_tab)
        view
            .findViewById<ImageView>(R.id.icon).setImageResource(
                com.quadevel.doctor.consultation.R.drawable.summary_tab_icon
            )
        view.findViewById<ImageView>(R.id.icon).isSelected = true
        view.findViewById<View>(com.quadevel.doctor.consultation.R.id.right_divider).visibility = View.GONE
    }

    /**
     * commitAllowingStateLoss only schedules the add, so setting the callbacks after the commit
     * still takes effect before the dialog runs.
     */
    private fun showPPOrderPromptDialog() {
        Timber.d(" show PPOrderPromptDialogFragment ")
        val dialog = PPOrderPromptDialogFragment.newInstance(mConsultationId?:"")
        val transaction = childFragmentManager.beginTransaction()
        transaction.add(dialog, TAG)
        transaction.commitAllowingStateLoss()
        dialog.setConfirmationCallBacks(this)
    }

    /**
     * Uses DIALOG_DISCARD as the request code so a positive answer reaches onResult and then
     * discardConsultation; any failure while building or showing the dialog is printed.
     */
    fun showDiscardDialog() {
        try {
            ConfirmationDialogFragment
                .newBuilder()
                .setMessage(
                    resources
                        .getString(R.string.confirm_discard_msg)
                )
                .setPositiveButtonText(getString(R.string.discard_confirm))
                .setNegativeButtonText(getString(R.string.discard_cancel))
                .setTheme(
                    R.style
                        .AppDialogStyle
                ).setRequestCode(DIALOG_DISCARD)
                .build()
                .show(childFragmentManager, TAG)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun hideContainer() {
        binding.container.visibility = View.GONE
    }

    fun showContainer() {
        binding.container.visibility = View.VISIBLE
    }

    fun hideEmptyScreen() {
        binding.emptyScreen.visibility = View.GONE
    }

    fun showEmptyScreen() {
        binding.emptyScreen.visibility = View.VISIBLE
    }

    /**
     * Reloads patient details on every resume, not only on the first one.
     */
    override fun onResume() {
        super.onResume()
        scheduleStart()
    }

    /**
     * The id is set first, so the presenter and the rebuilt pager see it before the load is
     * scheduled.
     */
    fun initMainView(consultationId: String?) {
        setConsultationId(consultationId)
        setupPager()
        scheduleStart()
    }

    /**
     * Keeps the returned job so onDestroyView can cancel a load that has not run yet.
     */
    private fun scheduleStart() {
        val fragment = this
        appLaunchJob =
            fragment.delayOnLifeCycle(0L) {
                mPresenter?.loadPatientDetails()
            }
    }

    /**
     * Returns to the empty placeholder; the submitted flags are left unchanged.
     */
    fun resetView() {
        setLoadingVisible(false)
        hideContainer()
        showEmptyScreen()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showDiscardWarningDialog(event: OfflineDiscardEvent) {
        showDiscardDialog()
    }

    /**
     * Shows the success panel first, then starts the five-second countdown back to the empty view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showSuccessScreenPostClosing(event: ConsultationCloseSuccess) {
        onConsultationClosed()
        scheduleSubmittedTimeout()
    }

    fun onConsultationClosed() {
        showSuccessMessage()
        EventBus.getDefault().post(HideDiscardText())
    }

    /**
     * Enters full-screen mode; resetSubmittedState is what leaves it.
     */
    private fun showSuccessMessage() {
        setSubmittedContainerVisibility(View.VISIBLE)
        fullScreenViewListener?.enterFullScreen()

        binding.submittedContainer.successMessage.text = buildSuccessMessage()
    }

    /**
     * Every call posts the same runnable again after 5000 ms without removing an earlier pending
     * post, so two closes within five seconds queue two runs.
     */
    fun scheduleSubmittedTimeout() {
        if (killableRunnable == null) {
            killableRunnable =
                object : KillableRunnable() {
                    override fun execute() {
                        onSubmittedTimeout()
                    }
                }
        }
        submittedContainer?.postDelayed(killableRunnable, 5000L)
    }

    /**
     * Hides the submission being showed to the user and asks the presenter to go back.
     */
    fun onSubmittedTimeout() {
        resetView()
        mPresenter?.goBack()
    }

    /**
     * With no arguments, mStartTime becomes null.
     */
    fun readStartTimeArgument() {
        val args = arguments
        mStartTime = args?.getString("start_time")
    }

    /**
     * Paired with the registration in onAttach.
     */
    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAnyRecommendationSubmitted(event: OnRecommendationSubmitted) {
        val anyRecommendationSubmitted =
            event.anyRecommendationSubmitted
    }

    /**
     * The presenter's prescription is reset before navigating, so create-patient starts from a
     * cleared prescription.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDiscardConsultatoin(event: OfflineDiscardCompleteEvent) {
        mPresenter?.resetPrescription()
        navigateAfterDiscard()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showEmptyView(event: HideCreatePrescriptionScreen) {
        resetView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showMainView(event: ShowCreatePrescriptionScreen) {
        showContainer()
        initMainView(event.consultationId)
        hideEmptyScreen()
        setLoadingVisible(false)
    }

    private fun postShowCreatePatientEvent() {
        EventBus.getDefault().post(ShowCreatePatientScreen())
    }

    /**
     * Work that would touch the view is stopped before super destroys it: the timeout runnable is
     * marked dead and the pending patient load is cancelled.
     */
    override fun onDestroyView() {
        killableRunnable?.setAlive(false)
        killableRunnable = null
        appLaunchJob?.cancel(null)
        super.onDestroyView()
    }

    companion object {
        /**
         * The order prompt, discard confirmation, expired dialog and log output all share this
         * tag.
         */
        private const val TAG = "CreatePrescriptionFragment"
        private const val DIALOG_DISCARD = 1002
        private const val OFFLINE_SUMMARY_FRAG = "offline_summary_frag"

        /**
         * start_time is stored as an empty string, so readStartTimeArgument yields "" rather than
         * null for instances made here.
         */
        @JvmStatic
        fun newInstance(): CreatePrescriptionFragment {
            val args = Bundle()
            val fragment = CreatePrescriptionFragment()
            args.putString("start_time", "")
            fragment.arguments = args
            return fragment
        }
    }
}
