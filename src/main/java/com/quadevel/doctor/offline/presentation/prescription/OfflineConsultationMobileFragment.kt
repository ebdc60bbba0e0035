/*
 * Hosts the offline-consultation screen on mobile as a three-page, non-swipeable ViewPager, driven
 * by the shared ConsultationFragment base. onCreateView inflates the binding, then onViewCreated
 * calls setupViewPager, which can read pagerAdapter, pageChangeListener and viewPager. Reading
 * pagerAdapter creates the adapter and stores it in offlineConsultationMobileAdapter. The
 * presenter-facing callbacks (showLoading, showEmptyState, showOfflineConsultations) then act on
 * that adapter, and all of them use ?. so they do nothing before it exists. Page changes are
 * broadcast on the default EventBus so other screens can show or hide the discard text and refresh
 * history.
 */
package com.quadevel.doctor.offline.presentation.prescription

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.doctor.R
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.consultation.util.NonSwipeableViewPager
import com.quadevel.doctor.databinding.FragmentOfflineMobileBinding
import com.quadevel.doctor.events.updateEvents.HideDiscardText
import com.quadevel.doctor.events.updateEvents.RefreshOfflineHistoryView
import com.quadevel.doctor.events.updateEvents.ShowDiscardText
import com.quadevel.doctor.events.updateEvents.UpdateHistoryView
import com.quadevel.doctor.interfaces.ConsultationStatusListener
import com.quadevel.doctor.offline.ConsultationAdapter
import com.quadevel.doctor.offline.OfflineConsultationMobileFragmentContract
import com.quadevel.doctor.offline.domain.model.OfflineConsultation
import com.quadevel.doctor.offline.presentation.list.OfflineConsultationActivity
import com.quadevel.madura.events.TrackPageloadEvent
import org.greenrobot.eventbus.EventBus

class OfflineConsultationMobileFragment : ConsultationFragment(),
        ConsultationStatusListener,
        OfflineConsultationMobileFragmentContract.View {

    private lateinit var binding: FragmentOfflineMobileBinding
    /**
     * Holds the most recently created adapter from the pagerAdapter getter; null until that getter
     * has run.
     */
    private var offlineConsultationMobileAdapter: OfflineConsultationMobileAdapter? = null

    override fun showOfflineConsultations(offlineConsultationList: List<OfflineConsultation>) {
        super.showOfflineConsultations(offlineConsultationList)
        // After the list refreshes, the discard text is posted again only when a consultation is
        // ongoing and the second page (index 1) is visible, matching the rule in onPageSelected.
        if (isConsultationOngoing()) {
            binding.viewPager?.apply {
                if (currentItem == 1) {
                    EventBus.getDefault().post(ShowDiscardText())
                }
            }
        }
    }

    /**
     * Loading is shown by refreshing the prescription and create-patient pages rather than with a
     * progress view.
     */
    override fun showLoading() {
        offlineConsultationMobileAdapter?.refreshPrescription()
        offlineConsultationMobileAdapter?.refreshCreatePatient()
    }

    override fun hideLoading() {
    }

    override fun showEmptyState() {
        // getString and the child fragment manager need an attached fragment, and getString throws
        // IllegalStateException when the fragment is not attached, so the whole block is skipped
        // when the fragment is detached.
        if (isAdded) {
            if (!ConnectivityUtils.isNetworkAvailable(DoctorApp.getInstance())) {
                showConfirmationDialog(getString(R.string.error_no_internet))
            }
            // With no data the prescription page is made read-only, whether or not the no-internet
            // dialog was shown.
            offlineConsultationMobileAdapter?.setPrescriptionEditable(false)
            offlineConsultationMobileAdapter?.refreshCreatePatient()
        }
    }

    override fun setPresenter(presenter: OfflineConsultationMobileFragmentContract.Presenter) {
    }

    /**
     * Used only as the fragment tag for the confirmation dialog.
     */
    private val TAG = OfflineConsultationActivity::class.java.simpleName

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentOfflineMobileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewPager()
    }

    override val pagerAdapter: ConsultationAdapter
        get() {
            // Each read builds a new adapter with 3 pages (indices 0 to 2, the positions checked
            // in onPageSelected) and replaces the stored reference.
            offlineConsultationMobileAdapter = OfflineConsultationMobileAdapter(childFragmentManager, 3)
            return offlineConsultationMobileAdapter as ConsultationAdapter
        }

    override val pageChangeListener: ViewPager.OnPageChangeListener
        get() {
            // Each read creates a new listener.
            val onPageChangeListener = object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    onOfflineTabSelected(position)
                    if (position == 2) {
                        EventBus.getDefault().post(RefreshOfflineHistoryView())
                    }
                    // Traced cases: position 1 with an ongoing consultation posts ShowDiscardText,
                    // TrackPageloadEvent, then UpdateHistoryView; position 1 otherwise posts
                    // HideDiscardText then UpdateHistoryView; position 2 posts
                    // RefreshOfflineHistoryView then HideDiscardText; position 0 posts only
                    // HideDiscardText.
                    if (position == 1 && isConsultationOngoing()) {
                        EventBus.getDefault().post(ShowDiscardText())
                        EventBus.getDefault().post(TrackPageloadEvent())
                    } else {
                        EventBus.getDefault().post(HideDiscardText())
                    }

                    if (position == 1) {
                        EventBus.getDefault().post(UpdateHistoryView())
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            }
            // Runs the page-0 handling once before the listener is returned, so reading this
            // property calls onOfflineTabSelected(0) and posts HideDiscardText.
            onPageChangeListener.onPageSelected(0)
            return onPageChangeListener
        }

    override val viewPager: NonSwipeableViewPager
        get() = binding.viewPager

    /**
     * Returns the pager's current index, or -1 only when the pager reference is null.
     */
    fun getCurrentPageIndex(): Int = binding.viewPager?.currentItem ?: -1

    /**
     * Shows a confirmation dialog with the given message.
     */
    private fun showConfirmationDialog(body: String) {
        // Any Throwable from building or showing the dialog, such as showing it after state was
        // saved, is printed and swallowed, so showEmptyState still goes on to update the adapter.
        try {
            ConfirmationDialogFragment
                .newBuilder()
                .setMessage(body)
                .setPositiveButtonText(getString(com.quadevel.qchat.R.string.button_ok))
                .setTheme(R.style.AppDialogStyle)
                .setRequestCode(1000)
                .build()
                .show(childFragmentManager, TAG)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    companion object {
        internal const val DIALOG_DISCARD = 1001
    }
}
