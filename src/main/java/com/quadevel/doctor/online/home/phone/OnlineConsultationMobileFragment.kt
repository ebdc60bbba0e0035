/*
 * Hosts the phone layout of the online consultation screen: a view pager whose adapter is built on
 * the child fragment manager. It supplies the new, in-progress and completed tab fragments to the
 * base host class, swapping the new tab for AutoBreakFragment when auto-break applies. A child
 * back stack listener posts a refresh event for whichever tab ends up on top. EventBus
 * subscription and network speed tracking run only between onResume and onPause, and the back
 * stack listener added in onViewCreated is removed in onDestroyView.
 */
package com.quadevel.doctor.online.home.phone

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.quadevel.doctor.app.DataManager
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.autobreak.AutoBreakFragment
import com.quadevel.doctor.databinding.FragmentMobileOnlineConsultationBinding
import com.quadevel.doctor.events.updateEvents.RefreshOnlineHistoryView
import com.quadevel.doctor.events.updateEvents.RefreshOnlineInProgressConsultationView
import com.quadevel.doctor.events.updateEvents.RefreshOnlineNewConsultationView
import com.quadevel.doctor.notifications.events.ConsultationCompletedEvent
import com.quadevel.doctor.online.history.CompletedConsultationsFragment
import com.quadevel.doctor.online.home.InProgressFragment
import com.quadevel.doctor.online.home.OnlineConsultationHostFragment
import com.quadevel.doctor.online.home.OnlineConsultationViewPagerAdapter
import com.quadevel.doctor.online.newconsultations.presentation.ui.NewConsultationFragment
import com.quadevel.doctor.services.NetworkSpeedTrackerService
import com.quadevel.doctor.ui.onlineConsultationMobileFragment.OnlineConsultationMobileFragmentContract
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class OnlineConsultationMobileFragment : OnlineConsultationHostFragment(),
        OnlineConsultationMobileFragmentContract.View {

    /**
     * This is set in onCreateView and read by initViews, so any earlier access throws because the
     * property is lateinit.
     */
    private lateinit var binding: FragmentMobileOnlineConsultationBinding

    private var mDataManager: DataManager? = null
    /**
     * This is read from the arguments in onCreate. It is 0 when there are no arguments or no
     * INTENT_EXTRA_TAB_ID entry.
     */
    private var tabId: Int = 0
    private var presenter: OnlineConsultationMobileFragmentContract.Presenter? = null
    /**
     * The listener is kept so onDestroyView can remove exactly the one it added. onViewCreated
     * adds a new listener each time the view is recreated, so without removal the old ones would
     * keep firing and post duplicate refreshes.
     */
    private var backStackListener: FragmentManager.OnBackStackChangedListener? = null

    override fun getHistoryFragment(): Fragment {
        return CompletedConsultationsFragment()
    }

    override fun getInProgressFragment(): Fragment {
        return InProgressFragment()
    }

    /**
     * Each call returns a fresh fragment, chosen at that moment. For example, no active schedule
     * with IS_AUTO_BREAK true gives AutoBreakFragment, and both false gives
     * NewConsultationFragment.
     */
    override fun getNewFragment(): Fragment {
        val isAutoBreakEnabled = shouldShowAutoBreak()
        Timber.d("isAutoBreakEnabled: %b", isAutoBreakEnabled)
        return if (isAutoBreakEnabled) {
            AutoBreakFragment()
        } else {
            NewConsultationFragment()
        }
    }

    /**
     * An active schedule wins outright. Otherwise the activity intent's IS_AUTO_BREAK extra
     * decides, and the result is false when there is no activity or intent or the extra is absent.
     */
    private fun shouldShowAutoBreak(): Boolean {
        val isPlannedLeisure = DoctorApp.getDataManager().userInfo.hasActiveScheduleNow()
        Timber.d("isPlannedLeisure: %b", isPlannedLeisure)

        return if (isPlannedLeisure) {
            true
        } else {
            activity?.intent?.getBooleanExtra(
                    "IS_AUTO_BREAK",
                    false
            ) ?: false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // context!! throws if the fragment is not attached. The notification with this fixed id is
        // cancelled each time the fragment is created.
        val notificationManager: NotificationManagerCompat = NotificationManagerCompat.from(context!!)
        notificationManager.cancel(51966)
        val extras = arguments
        mDataManager = DoctorApp.getDataManager()
        tabId = extras?.getInt(INTENT_EXTRA_TAB_ID, 0) ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMobileOnlineConsultationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        backStackListener?.let { childFragmentManager.removeOnBackStackChangedListener(it) }
        backStackListener = null
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        NetworkSpeedTrackerService.stopTracking()
    }

    override fun onResume() {
        super.onResume()
        // EventBus throws when the same subscriber is registered twice, hence the check.
        // Unregistering in onPause pairs with this call, so events reach the fragment only while
        // it is resumed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        NetworkSpeedTrackerService.startTracking()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewPager()
        // This fires on every child back stack change. For example, when InProgressFragment
        // becomes the top fragment, RefreshOnlineInProgressConsultationView is posted, while a top
        // fragment of any other type posts nothing.
        val listener = FragmentManager.OnBackStackChangedListener {
            // Refresh whichever tab is now on top of the child back stack
            val currentTopFragment = getCurrentFragment(childFragmentManager)
            Timber.d(" getCurrentTopFragment $currentTopFragment")
            when (currentTopFragment) {
                is NewConsultationFragment -> {
                    EventBus.getDefault().post(RefreshOnlineNewConsultationView())
                }
                is InProgressFragment -> {
                    EventBus.getDefault().post(RefreshOnlineInProgressConsultationView())
                }
                is CompletedConsultationsFragment -> {
                    EventBus.getDefault().post(RefreshOnlineHistoryView())
                }
            }
        }
        backStackListener = listener
        childFragmentManager.addOnBackStackChangedListener(listener)
    }

    override fun initViews() {
        viewPager = binding.viewPager
    }

    override fun createViewPagerAdapter(): OnlineConsultationViewPagerAdapter {
        // The child manager is used so that tab fragments live where the back stack listener
        // watches. getTabManager()!! throws if the base class has no tab manager yet.
        return OnlineConsultationMobileAdapter(childFragmentManager, getTabManager()!!)
    }

    override fun handleIntent(intent: Intent) {
        super.handleIntent(intent)

        val currentFragment = getCurrentFragment(childFragmentManager)
    }

    override fun onTabSelected(position: Int) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConsultationCompleted(consultationCompletedEvent: ConsultationCompletedEvent) { }

    companion object {

        const val INTENT_EXTRA_TAB_ID = "extra-tab-id"
        const val TAG = "OnlineConsultationMobileFragment"
    }
}
