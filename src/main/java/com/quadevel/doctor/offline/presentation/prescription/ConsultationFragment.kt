/*
 * Provides the shared base for a three-page consultation pager: page 0 is patient creation, page 1
 * is the prescription and page 2 is offline history. It tracks whether an offline consultation is
 * ongoing and moves between pages in response to EventBus events. Subclasses supply the pager,
 * adapter and page listener and call setupViewPager. A fetch result in showOfflineConsultations
 * and a callback in onConsultationCreated both lead to startPrescriptionForConsultation. The host
 * context gets tab and toolbar updates only if it implements the matching listener interfaces.
 */
package com.quadevel.doctor.offline.presentation.prescription

import android.content.Context
import android.os.Bundle

import androidx.annotation.StringRes
import androidx.viewpager.widget.ViewPager

import com.quadevel.doctor.R
import com.quadevel.doctor.consultation.util.NonSwipeableViewPager
import com.quadevel.doctor.events.updateEvents.HideCreatePatientScreen
import com.quadevel.doctor.events.updateEvents.HideCreatePrescriptionScreen
import com.quadevel.doctor.events.updateEvents.LaunchCreatePatientScreen
import com.quadevel.doctor.events.updateEvents.LaunchOfflineHistoryScreen
import com.quadevel.doctor.events.updateEvents.ShowCreatePatientScreen
import com.quadevel.doctor.events.updateEvents.ShowCreatePrescriptionScreen
import com.quadevel.doctor.events.updateEvents.ShowProgressBarOngoing
import com.quadevel.doctor.events.updateEvents.UpdatePrescriptionCreatedOrDiscarded
import com.quadevel.doctor.interfaces.ConsultationStatusListener
import com.quadevel.doctor.interfaces.ToolbarChangesListener
import com.quadevel.doctor.offline.ConsultationAdapter
import com.quadevel.doctor.offline.domain.model.OfflineConsultation
import com.quadevel.doctor.online.home.TabChangeListener
import com.quadevel.doctor.ui.ConsultationBaseFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class ConsultationFragment: ConsultationBaseFragment(), ConsultationStatusListener {
    /**
     * Set in onAttach only when the host context implements the interface; while it is null, tab
     * selection is only applied to the pager.
     */
    private var tabChangeListener: TabChangeListener? = null
    private var toolbarChangesListener: ToolbarChangesListener? = null

    /**
     * Becomes true on a non-empty fetch or a started prescription, and false on an empty fetch or
     * UpdatePrescriptionCreatedOrDiscarded. It is the only flag written to saved state.
     */
    private var isConsultationOngoing = false
    /**
     * Becomes true once any fetch result arrives or a prescription starts. It is not saved, so
     * after recreation it stays false until one of those runs again.
     */
    private var isOnGoingConsultationResultFetched = false
    private var consultationId: String? = null

    protected abstract val viewPager: NonSwipeableViewPager
    protected abstract val pageChangeListener: ViewPager.OnPageChangeListener
    protected abstract val pagerAdapter: ConsultationAdapter

    private fun hideToolbarButtons() {
        toolbarChangesListener?.hideToolbarActions()
    }

    private fun showOngoingToolbarButtons() {
        // Show the toolbar buttons only while a consultation is ongoing.
        if (isConsultationOngoing) {
            toolbarChangesListener?.showToolbarActions()
        }
    }

    /**
     * When the fragment has no context, the title falls back to an empty string rather than
     * failing.
     */
    private fun setToolbarTitle(@StringRes res: Int) {
        toolbarChangesListener?.let {
            it.updateTitle(context?.getString(res) ?: "")
        }
    }

    /**
     * Both flags must hold. For example, after recreation a restored ongoing flag of true still
     * yields false here until a fresh result sets the fetched flag.
     */
    override fun hasActiveConsultation(): Boolean {
        return isOnGoingConsultationResultFetched && isConsultationOngoing
    }

    /**
     * Hides the progress bar first. Only the first entry is used: with two consultations, the
     * first one's id is kept, the patient screen is hidden and the pager jumps to tab 1. An empty
     * list marks nothing ongoing, hides the prescription screen and shows the patient screen.
     */
    open fun showOfflineConsultations(offlineConsultationList: List<OfflineConsultation>) {
        EventBus.getDefault().post(ShowProgressBarOngoing(false))
        isOnGoingConsultationResultFetched = true
        if (offlineConsultationList.isNotEmpty()) {
            isConsultationOngoing = true
            consultationId = offlineConsultationList[0].consultationId
            EventBus.getDefault().post(HideCreatePatientScreen())
            startPrescriptionForConsultation(offlineConsultationList[0].consultationId)
        } else {
            isConsultationOngoing = false
            EventBus.getDefault().post(HideCreatePrescriptionScreen())
            EventBus.getDefault().post(ShowCreatePatientScreen())
        }
    }

    /**
     * A newly created consultation goes straight to the prescription tab with its id.
     */
    override fun onConsultationCreated(consultationId: String, startTime: String) {
        startPrescriptionForConsultation(consultationId)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (savedInstanceState != null) {
            // The fetched flag is deliberately left false here; see
            // hasActiveConsultation.
            isConsultationOngoing = savedInstanceState.getBoolean(KEY_ONGOING_CONSULTATION_AVAILABLE)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        EventBus.getDefault().register(this)
        if (context is TabChangeListener) {
            tabChangeListener = context
        }
        if (context is ToolbarChangesListener) {
            toolbarChangesListener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Only the ongoing flag is persisted; consultationId and the fetched flag are rebuilt from
     * later results.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(KEY_ONGOING_CONSULTATION_AVAILABLE, isConsultationOngoing)
        super.onSaveInstanceState(outState)
    }

    /**
     * Moves the pager first and then asks the host to highlight the same index, keeping pager and
     * tab bar in step.
     */
    fun switchToTab(index: Int) {
        viewPager.setCurrentItem(index)
        tabChangeListener?.selectTab(index)
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, which the pager change inside switchToTab
     * needs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun switchToCreatePatientScreen(launchCreatePatientScreen: LaunchCreatePatientScreen) {
        switchToTab(0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun switchToOfflineHistoryScreen(launchOfflineHistoryScreen: LaunchOfflineHistoryScreen) {
        switchToTab(2)
    }

    /**
     * Clears only the ongoing flag; the fetched flag stays true, so hasActiveConsultation turns
     * false at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updatePrescriptionCreated(updatePrescriptionCreatedOrDiscarded: UpdatePrescriptionCreatedOrDiscarded) {
        isConsultationOngoing = false
    }
    
    override fun isConsultationOngoing(): Boolean {
        return isConsultationOngoing
    }

    /**
     * With three pages, an offscreenPageLimit of 2 keeps every page alive on either side of the
     * current one, so switching tabs does not recreate them.
     */
    protected fun setupViewPager() {
        with(viewPager) {
            adapter = pagerAdapter
            addOnPageChangeListener(pageChangeListener)
            offscreenPageLimit = 2
        }
    }

    /**
     * Sets both flags so hasActiveConsultation is true immediately. A null id is posted as an
     * empty string through orEmpty.
     */
    protected fun startPrescriptionForConsultation(consultationId: String?) {
        isConsultationOngoing = true
        isOnGoingConsultationResultFetched = true
        switchToTab(1)
        EventBus.getDefault().post(ShowCreatePrescriptionScreen(consultationId.orEmpty()))
    }

    /**
     * Acts only when this instance is an OfflineConsultationMobileFragment. Toolbar actions appear
     * only on position 1, and then only if a consultation is ongoing; positions 0 and 2 hide them;
     * any other position changes nothing.
     */
    protected fun onOfflineTabSelected(position: Int) {
        if (this is OfflineConsultationMobileFragment) {
            when(position) {
                0 -> {
                    hideToolbarButtons()
                    setToolbarTitle(R.string.patient_detail)
                }
                1 -> {
                    showOngoingToolbarButtons()
                    setToolbarTitle(R.string.summary_small)
                }
                2 -> {
                    hideToolbarButtons()
                    setToolbarTitle(R.string.consultation_history)
                }
            }
        }
    }

    companion object {
        /**
         * The same key is used to write the ongoing flag in onSaveInstanceState and to read it
         * back in onActivityCreated.
         */
        private const val KEY_ONGOING_CONSULTATION_AVAILABLE = "isConsultationOngoing"
    }
}
