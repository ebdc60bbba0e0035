/*
 * Hosts the offline consultation screen: it puts one mobile fragment in the detail container,
 * connects presenters to it, and keeps the toolbar's discard and close actions in step with the
 * consultation state. onCreate builds the activity presenter and sets up the toolbar with both
 * actions hidden. It then registers a fragment lifecycle callback before showing the fragment, so
 * the mobile presenter is created only when that fragment's activity-created callback fires.
 * EventBus events received between onStart and onStop toggle the discard and close actions, record
 * whether a recommendation was submitted and fill in the patient name. Confirmation dialogs report
 * back through onResult, where the request code decides between a presenter call and finishing.
 */
package com.quadevel.doctor.offline.presentation.list

import android.app.Activity
import android.app.ProgressDialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.annotation.VisibleForTesting
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.fragment.FragmentUtils
import com.quadevel.androidcommons.utils.setViewBackgroundColor
import com.quadevel.doctor.BottomBarHelperActivity
import com.quadevel.doctor.Injection
import com.quadevel.doctor.R
import com.quadevel.doctor.consultation.util.DialogUtils
import com.quadevel.doctor.databinding.ActivityOfflineConsultationBinding
import com.quadevel.doctor.events.clickEvents.OfflineDiscardEvent
import com.quadevel.doctor.events.updateEvents.HideDiscardText
import com.quadevel.doctor.events.updateEvents.ShowDiscardText
import com.quadevel.doctor.interfaces.FullScreenViewListener
import com.quadevel.doctor.interfaces.ToolbarChangesListener
import com.quadevel.doctor.offline.domain.usecase.UCDiscardConsultation
import com.quadevel.doctor.offline.domain.usecase.UCGetConsultationDetail
import com.quadevel.doctor.offline.domain.usecase.UCSearchConsultation
import com.quadevel.doctor.offline.presentation.prescription.OfflineConsultationActivityContract
import com.quadevel.doctor.offline.presentation.prescription.OfflineConsultationActivityPresenter
import com.quadevel.doctor.offline.presentation.prescription.OfflineConsultationMobileFragment
import com.quadevel.doctor.util.ErrorUtils
import com.quadevel.doctor.util.TextUtil
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.domain.model.PrescriptionAcquirer
import com.quadevel.madura.events.ConsultationCloseClick
import com.quadevel.madura.events.OnRecommendationSubmitted
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as the presenter's view, the popup menu's click listener, the toolbar and full-screen
 * host for its fragment, and the receiver of confirmation dialog results.
 */
internal class OfflineConsultationActivity :
    BottomBarHelperActivity(),
    PopupMenu.OnMenuItemClickListener,
    OfflineConsultationActivityContract.View,
    ToolbarChangesListener,
    FullScreenViewListener,
    ConfirmationDialogFragment.Callback {
    private lateinit var binding: ActivityOfflineConsultationBinding

    /**
     * Assigned only through setPresenter. onStart guards it with isInitialized, but openTab,
     * onResult and initMobilePresenter read it directly and throw if it was never set.
     */
    private lateinit var presenter: OfflineConsultationActivityContract.Presenter
    /**
     * Every fragment shown by showDetailFragment replaces whatever currently sits in this one
     * container.
     */
    private val detailContainerId = R.id.detail_container
    private var offlineConsultationMobileFragment: OfflineConsultationMobileFragment? = null
    private var listOfflineConsultationFragment: OfflineHistoryFragment? = null
    private lateinit var toolbar: Toolbar

    /**
     * Falls back to -1 when no mobile fragment is held, so for example "not on page 0" is also
     * true before the fragment exists.
     */
    private val mobileFragmentState: Int
        get() =
            offlineConsultationMobileFragment?.getCurrentPageIndex()
                ?: -1

    /**
     * Created in onCreate and stopped in onStop, whereas onStart starts the contract-typed
     * presenter field instead.
     */
    lateinit var offlineConsultationActivityPresenter: OfflineConsultationActivityPresenter

    /**
     * Kept so that a later hideLoader, showCreatePrescription or onDestroy can dismiss the same
     * dialog.
     */
    private var progressDialog: ProgressDialog? = null

    private var isDNSubmitted = false

    private var isMRSubmitted = false

    /**
     * Drives three decisions here: whether the discard action may be shown, which confirmation
     * message appears, and how a positive answer to request 1003 is routed.
     */
    private var anyRecommendationSubmitted: Boolean = false

    companion object {
        private val TAG = OfflineConsultationActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOfflineConsultationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initPresenter()
        setupToolbar()
        applyBackgroundColor()
        // The callback is registered before showMobileFragment adds the fragment, so that
        // fragment's activity-created event is not missed.
        registerFragmentCallbacks()

        showMobileFragment()

        bindClickListeners()
        showWaitingBannerContent()

        // Show patient info if it is already available
        val patient = PrescriptionConfig.getInstance().prescriptionAcquirer
        patient?.let { updatePatientInfoAvailable(it) }
    }

    private fun bindClickListeners() {
        binding.tvDiscard.setOnClickListener {
            // The click is only broadcast; this activity has no subscriber for
            // OfflineDiscardEvent, so the discard itself is handled by whoever listens.
            EventBus.getDefault().post(OfflineDiscardEvent())
        }

        binding.ivBack.setOnClickListener {
            // Going through the dispatcher lets any registered back callbacks act before the
            // default behaviour.
            onBackPressedDispatcher.onBackPressed()
        }

        binding.tvClose.setOnClickListener {
            showCloseDialog()
        }
    }

    private fun registerFragmentCallbacks() {
        // Passing false limits the callback to fragments owned directly by the support fragment
        // manager, ignoring their child fragments.
        supportFragmentManager.registerFragmentLifecycleCallbacks(
            object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentActivityCreated(
                    fm: FragmentManager,
                    f: Fragment,
                    savedInstanceState: Bundle?
                ) {
                    super.onFragmentActivityCreated(fm, f, savedInstanceState)
                    if (f is OfflineConsultationMobileFragment) {
                        initMobilePresenter()
                    }
                }
            },
            false
        )
    }

    private fun applyBackgroundColor() {
        setViewBackgroundColor(
            this,
            binding.root,
            ContextCompat.getColor(this, com.quadevel.designsystem.R.color.accent_hds_accent_color_h4d)
        )
    }

    private fun setToolbarVisibility(visibility: Int) {
        toolbar.visibility = visibility
    }

    private fun initPresenter() {
        offlineConsultationActivityPresenter = OfflineConsultationActivityPresenter(
            Injection.provideUseCaseHandler(),
            this,
            UCSearchConsultation(Injection.provideOfflineConsultationRepository(this)),
            UCDiscardConsultation(Injection.provideOfflineConsultationRepository(this)),
            UCGetConsultationDetail(Injection.provideOfflineConsultationRepository(this))
        )
    }

    private fun setupToolbar() {
        hideDiscardButton()
        // Despite the call's name, this only hides the close action, so the toolbar starts with
        // both discard and close hidden.
        finishActivity()
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        updateTitle(getString(R.string.title_offline_consultation))
    }

    // region: Presenter Setup
    /**
     * This method is to initialize presenter for mobile.
     */
    private fun initMobilePresenter() {
        // Without a held mobile fragment there is nothing to attach, so the presenter is silently
        // not created.
        val view = offlineConsultationMobileFragment ?: return

        val parentPresenter = OfflineConsultationMobileFragmentPresenter(
            view,
            UCDiscardConsultation(Injection.provideOfflineConsultationRepository(this))
        )

        // The cast requires the presenter set through setPresenter to be an
        // OfflineConsultationActivityPresenter; any other implementation throws here.
        parentPresenter.setParentPresenter(presenter as OfflineConsultationActivityPresenter)

        // The child presenter is attached to the activity presenter before it is started.
        presenter.attachListPresenter(parentPresenter)
        parentPresenter.start()
    }

    private fun showDiscardConfirmation() {
        try {
            // Once a recommendation has been submitted, the same dialog asks a different question,
            // and onResult then creates a prescription instead of going back.
            val message = if (anyRecommendationSubmitted) {
                resources.getString(R.string.close_new_click)
            } else {
                resources.getString(R.string.confirm_discard_msg_tab_switch)
            }

            // Request code 1003 is the key onResult uses to recognise this dialog's answer.
            val dialog = ConfirmationDialogFragment.newBuilder()
                .setMessage(message)
                .setPositiveButtonText(getString(com.quadevel.qchat.R.string.yes))
                .setNegativeButtonText(getString(com.quadevel.qchat.R.string.no))
                .setRequestCode(1003)
                .setTheme(com.quadevel.madura.ui.R.style.ReviewNotesDialogStyle)
                .build()
            dialog.showFromActivity(
                this@OfflineConsultationActivity,
                TAG
            )
        } catch (ex: Throwable) {
            // Any failure while building or showing the dialog is printed, and no dialog appears.
            ex.printStackTrace()
        }
    }

    private fun showMobileFragment() {
        initMobileFragment()
    }

    private fun showDetailFragment(fragment: Fragment, tag: String) {
        FragmentUtils.replaceFragment(supportFragmentManager, fragment, tag, detailContainerId)
    }

    private fun initMobileFragment() {
        val fragment = supportFragmentManager.findFragmentByTag(
            "offlineConsultationMobileFragmentTag"
        )
        // Looking the fragment up by tag first lets an instance the fragment manager already holds
        // be reused instead of adding a second one.
        offlineConsultationMobileFragment = if (fragment != null) {
            fragment as OfflineConsultationMobileFragment
        } else {
            OfflineConsultationMobileFragment()
        }
        showDetailFragment(
            offlineConsultationMobileFragment!!,
            "offlineConsultationMobileFragmentTag"
        )
    }
    // endregion

    // region: Toolbar
    override fun enterFullScreen() {
        // Full-screen mode hides both the toolbar and the bottom bar, and exitFullScreen restores
        // both; toolbar must already be set by setupToolbar.
        setToolbarVisibility(View.GONE)
        hideBottomBar()
    }

    @VisibleForTesting
    fun showWaitingBannerContent(
        composeView: ComposeView = binding.waitingRequestBanner
    ) {
        // The default argument reads the binding, so this must run after the binding is inflated;
        // a test can pass its own ComposeView.
        composeView.setContent {
        }
    }

    fun showToolbarTitle() {
        showTitleOnly()
    }

    override fun exitFullScreen() {
        setToolbarVisibility(View.VISIBLE)
        showBottomBar()
    }

    fun showTitleOnly() {
        // Hides the patient detail block so only the title text remains visible.
        binding.patientDetailContainer.visibility = View.GONE
        binding.inclLayoutToolbar.textViewTitle.visibility = View.VISIBLE
    }

    override fun updateTitle(title: String) {
        binding.inclLayoutToolbar.textViewTitle.text = title
    }
    // endregion

    // region: View Lifecycle
    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.item_discard) {
            // The discard item only reaches the list fragment when that tagged fragment is present
            // in the detail container.
            if (hasFragment(
                        "listOfflineConsultationFragmentTag",
                        R.id.detail_container
                    )
            ) {
                listOfflineConsultationFragment = supportFragmentManager.findFragmentByTag(
                    "listOfflineConsultationFragmentTag"
                ) as? OfflineHistoryFragment
                listOfflineConsultationFragment?.showDiscardDialog()
            }
            // The discard item is reported as handled even when no list fragment was found; every
            // other item returns false.
            return true
        }
        return false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Respond to the action bar's Up/Home button
        if (android.R.id.home == item.itemId) {
            // The Up button finishes the activity directly rather than going through the back
            // dispatcher.
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with unregister in onStop, so the subscriber methods below
        // receive events only while the activity is started.
        EventBus.getDefault().register(this)
        // The presenter is only started once it has been attached
        if (this::presenter.isInitialized) {
            presenter.start()
        }
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        offlineConsultationActivityPresenter.stop()
        super.onStop()
    }

    override fun onDestroy() {
        // Dismissing here keeps an open progress dialog from outliving the activity's window.
        progressDialog?.dismiss()
        super.onDestroy()
    }

    override fun onResult(resultCode: Int, requestCode: Int, data: Bundle?) {
        // Request code 1003 belongs to the discard confirmation, so a positive answer to it takes
        // this branch and is routed by anyRecommendationSubmitted.
        when (requestCode) {
            1003 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (anyRecommendationSubmitted) {
                        presenter.onCreatePrescriptionClicked()
                    } else {
                        presenter.onBackPressed()
                    }
                }
            }
            // Request 422 finishes the screen on a positive result, and 1006 creates a
            // prescription; any other code, such as 1004 from showOfflineHistory, does nothing.
            422 -> {
                if (resultCode == Activity.RESULT_OK) {
                    finish()
                }
            }
            1006 -> {
                if (resultCode == Activity.RESULT_OK) {
                    presenter.onCreatePrescriptionClicked()
                }
            }
        }
    }

    override fun onCancelled(requestCode: Int, data: Bundle?) {
        // do nothing.
    }

    /**
     * Populates the menu.
     *
     * @param v The [View].
     */
    fun showMenu(v: View) {
        val popupMenu = PopupMenu(this@OfflineConsultationActivity, v)
        popupMenu.setOnMenuItemClickListener(this)
        popupMenu.inflate(R.menu.eps_offline_ongoing)
        popupMenu.show()
    }
    // endregion

    // region: Interface View Method Implementation
    override fun setPresenter(presenter: OfflineConsultationActivityContract.Presenter) {
        this.presenter = presenter
    }

    override fun openTab(position: Int) {
        // Leaving a later page for page 0 during an ongoing consultation first asks for
        // confirmation. For example, current index 1, position 0 and an ongoing consultation show
        // the dialog and skip the switch.
        if (mobileFragmentState != 0 && position == 0 && presenter.hasOngoingConsultation()) {
            showDiscardConfirmation()
            return
        }

        offlineConsultationMobileFragment?.switchToTab(position)

        // The index is read again after switchToTab, so the discard action is hidden whenever the
        // fragment then reports page 0 or 2.
        if (mobileFragmentState == 0 ||
            mobileFragmentState == 2
        ) {
            hideDiscardButton()
        }
    }

    override fun showError() {
        try {
            val dialog = ErrorUtils.createConsultationExpiredDialog(this@OfflineConsultationActivity)
            // The factory may return no dialog, in which case nothing is shown.
            dialog?.showFromActivity(
                this@OfflineConsultationActivity,
                TAG
            )
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    override fun showOfflineHistory() {
        try {
            val dialog = ConfirmationDialogFragment.newBuilder()
                .setMessage(
                    resources.getString(R.string.close_consultation_failure)
                )
                .setPositiveButtonText("OK")
                .setRequestCode(1004)
                .setTheme(com.quadevel.madura.ui.R.style.ReviewNotesDialogStyle)
                .build()
            dialog.showFromActivity(
                this@OfflineConsultationActivity,
                TAG
            )
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    /**
     * Method to interact with view to show
     * loading in progress.
     */
    override fun showLoader() {
        // do nothing
    }

    override fun hideLoader() {
        try {
            if (progressDialog != null) {
                // The reference is kept after dismissing, so a later showCreatePrescription or
                // onDestroy may dismiss it again.
                progressDialog!!.dismiss()
            }
        } catch (e: Exception) {
        }
    }

    override fun isTabEnabled(position: Int): Boolean {
        return false
    }

    override fun showCreatePrescription() {
        try {
            // Any previous dialog is dismissed first so that only one progress dialog is held at a
            // time.
            progressDialog?.dismiss()
            progressDialog = ProgressDialog.show(
                this, "",
                getString(com.quadevel.qchat.R.string.please_wait)
            )
        } catch (e: Exception) {
        }
    }
    // endregion

    // region: Discard button
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun hideDiscardText(hideDiscardText: HideDiscardText) {
        // The hide event removes both toolbar actions, mirroring the show event below, which adds
        // both.
        hideDiscardButton()
        finishActivity()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showDiscardText(showDiscardText: ShowDiscardText) {
        showDiscardButton()
        showCloseButton()
    }

    override fun hideToolbarActions() = hideDiscardButton()

    fun hideDiscardButton() {
        binding.tvDiscard.visibility = View.GONE
    }

    override fun showToolbarActions() {
        showDiscardButton()
        showCloseButton()
    }

    fun showDiscardButton() {
        // Once a recommendation has been submitted, discard stays hidden even when callers ask to
        // show it.
        if (!anyRecommendationSubmitted) binding.tvDiscard.visibility = View.VISIBLE
    }

    fun showCloseButton() {
        binding.tvClose.visibility = View.VISIBLE
    }

    override fun finishActivity() {
        // Only hides the close action; the activity keeps running.
        binding.tvClose.visibility = View.GONE
    }

    fun showCloseDialog() {
        DialogUtils.showCloseConsultationDialog(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAnyRecommendationSubmitted(onRecommendationSubmitted: OnRecommendationSubmitted) {
        // All three flags are copied from the event, but only anyRecommendationSubmitted affects
        // behaviour in this class.
        isDNSubmitted = onRecommendationSubmitted.isDNSubmitted
        isMRSubmitted = onRecommendationSubmitted.isMRSubmitted
        anyRecommendationSubmitted = onRecommendationSubmitted.anyRecommendationSubmitted

        if (anyRecommendationSubmitted) {
            hideDiscardButton()
        } else {
            // With nothing submitted, discard reappears only while the mobile fragment reports
            // page 1.
            if (mobileFragmentState == 1) {
                showDiscardButton()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updatePatientInfoAvailable(patient: PrescriptionAcquirer) {
        // Falls back to the phone number when the name is null or empty, as judged by TextUtil.
        // This handler is also called directly from onCreate with any patient already held by
        // PrescriptionConfig.
        binding.callRecipientName.text = if (TextUtil
                .isNullOrEmpty(patient.name)
        ) patient.phoneNumber else patient.name
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConsultationCloseClicked(consultationCloseClick: ConsultationCloseClick) {
        // The close event from elsewhere opens the same dialog as tapping the close action in the
        // toolbar.
        showCloseDialog()
    }
    // endregion
}
