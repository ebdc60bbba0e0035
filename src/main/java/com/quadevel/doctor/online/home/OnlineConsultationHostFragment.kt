/*
 * Abstract base fragment that puts three tabs (new, in-progress, history) on a non-swipeable view
 * pager, with subclasses supplying each tab's fragment and the adapter. On each page selection it
 * posts refresh events on the default EventBus, notifies an optional host listener, and then calls
 * the subclass hook. onViewCreated calls initViews, and setupViewPager must run only after
 * viewPager has been assigned, since it reads that field right away. The fragment subscribes to
 * EventBus while attached and turns incoming new-consultation requests into a refresh of the
 * new-consultation view.
 */
package com.quadevel.doctor.online.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.quadevel.doctor.consultation.getConsultationState
import com.quadevel.doctor.consultation.isInProgressTabEnabled
import com.quadevel.doctor.consultation.util.NonSwipeableViewPager
import com.quadevel.doctor.consultation.util.TabManager
import com.quadevel.doctor.events.updateEvents.RefreshOnlineHistoryView
import com.quadevel.doctor.events.updateEvents.RefreshOnlineInProgressConsultationView
import com.quadevel.doctor.events.updateEvents.RefreshOnlineNewConsultationView
import com.quadevel.doctor.interfaces.FinishActivityListener
import com.quadevel.doctor.notifications.events.NewConsultationRequestEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * This fragment hosts the (NEW/IN-PROGRESS/HISTORY) tabs views
 * And has the view pager in it
 */
abstract class OnlineConsultationHostFragment : Fragment() {

    /**
     * Current tab position
     */
    private var currentSelectedPosition = -1

    /**
     * Listener notified when the selected tab changes
     */
    private var tabChangeListener: TabChangeListener? = null

    /**
     * Must be assigned before setupViewPager, selectTab or handleIntent run; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    protected lateinit var viewPager: NonSwipeableViewPager
    /**
     * Stays null until setupViewPager, and getCurrentFragment checks it before reading the pager.
     */
    private var viewPagerAdapter: OnlineConsultationViewPagerAdapter? = null

    /**
     * Holds the details of each tab
     */
    private var tabManager: TabManager? = null

    private var finishActivityListener: FinishActivityListener? = null

    /**
     * Tabs are added in the same order as the TAB_ indices, and every title is empty; each
     * fragment is built by the abstract getters only when getFragment is called.
     */
    private fun setupTabs() {
        tabManager = TabManager()

        tabManager?.addTab(object : TabManager.TabItem {
            override fun getFragment(): Fragment {
                return getNewFragment()
            }

            override fun getTitle(position: Int): CharSequence {
                return ""
            }
        }, TAG_NEW)

        tabManager?.addTab(object : TabManager.TabItem {
            override fun getFragment(): Fragment {
                return getInProgressFragment()
            }

            override fun getTitle(position: Int): CharSequence {
                return ""
            }
        }, TAG_INPROGRESS)

        tabManager?.addTab(object : TabManager.TabItem {
            override fun getFragment(): Fragment {
                return getHistoryFragment()
            }

            override fun getTitle(position: Int): CharSequence {
                return ""
            }
        }, TAG_HISTORY)
    }

    /**
     * An out-of-range position is ignored: with 3 pages, position 3 or -1 does nothing and 2
     * selects the last page, and with no adapter the count is 0, so every position is ignored.
     */
    private fun selectTabIfValid(tabPosition: Int) {
        val viewPager = viewPager
        val numberOfPages = viewPager.adapter?.count ?: 0

        if (tabPosition >= numberOfPages || tabPosition < 0) {
            return
        }
        viewPager.currentItem = tabPosition
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // EventBus throws if the same object is registered twice, so this relies on each onAttach
        // being matched by the unregister in onDetach.
        EventBus.getDefault().register(this)
        // Each listener is taken only if the host context implements it; otherwise it stays null
        // and its calls are skipped.
        if (context is TabChangeListener) {
            tabChangeListener = context
        }

        if (context is FinishActivityListener) {
            finishActivityListener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread for any selected tab, rebroadcasting the request as a refresh of the
     * new-consultation view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewConsultationRequest(consultationRequestedEvent: NewConsultationRequestEvent) {
        EventBus.getDefault().post(RefreshOnlineNewConsultationView())
    }

    protected abstract fun initViews()

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Called after super, so the view already exists when subclasses look up their views.
        initViews()
    }

    /**
     * @return the currently running/displayed fragment
     */
    fun getCurrentFragment(manager: FragmentManager): Fragment? {
        // The top back-stack entry wins, found by its name used as a fragment tag, which yields
        // null if no fragment carries that tag; without a back stack, the pager's current page
        // comes from the adapter.
        return if (manager.backStackEntryCount > 0) {
            manager
                    .findFragmentByTag(
                            manager
                                    .getBackStackEntryAt(manager.backStackEntryCount - 1)
                                    .name)
        } else if (viewPagerAdapter != null) {
            viewPagerAdapter?.getFragmentAt(viewPager.currentItem)
        } else {
            null
        }
    }

    open fun handleIntent(intent: Intent) {
        // A missing extra defaults to 0, which is the new tab.
        val tabId = intent.getIntExtra("extra-tab-id", 0)
        selectTab(tabId)
    }

    /**
     * Unlike selectTabIfValid there is no bounds check, and the listener is told the requested id
     * even if the page does not change.
     */
    fun selectTab(tabId: Int) {
        viewPager.currentItem = tabId
        tabChangeListener?.selectTab(tabId)
    }

    /**
     * Initialize the adapter for the [NonSwipeableViewPager]
     */
    protected fun setupViewPager() {

        setupTabs()
        viewPagerAdapter = createViewPagerAdapter()
        viewPager.adapter = viewPagerAdapter
        // With three pages, a limit of 2 keeps both other pages alive whichever tab is showing.
        viewPager.offscreenPageLimit = 2

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // This method will be invoked to provide the page state change.
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // This method will be invoked to provide the page scroll information.
            }

            override fun onPageSelected(position: Int) {
                // Recorded so the initial selection below is skipped once any page has been
                // selected.
                currentSelectedPosition = position
                tabChangeListener?.selectTab(position)

                // True only when the host is NewHomeActivity and reports a continuous-care source;
                // any other host gives false.
                val isContinuousCareSource =
                    if (requireActivity() is NewHomeActivity) {
                        (requireActivity() as NewHomeActivity).isContinuousCareSource()
                    } else {
                        false
                    }

                // Selecting the first tab refreshes both the new and the in-progress views, using
                // the in-progress event's default arguments.
                if (position == 0) {
                    // Refresh new consultation fragment when selected
                    // Refresh inprogress consultation fragment when selected
                    EventBus.getDefault().post(RefreshOnlineNewConsultationView())
                    EventBus.getDefault().post(RefreshOnlineInProgressConsultationView())
                } else if (position == TAB_IN_PROGRESS && isInProgressTabEnabled()) {
                    EventBus.getDefault().post(
                            RefreshOnlineInProgressConsultationView(
                                    withInProgress = getConsultationState().hasInProgressConsultation(),
                                    isContinuousCareSource = isContinuousCareSource
                            )
                    )
                } else if (position == TAB_HISTORY) {
                    // Refresh inprogress fragment with progress state
                    // Refresh history consultation fragment when selected
                    EventBus.getDefault().post(RefreshOnlineHistoryView())
                    EventBus.getDefault().post(
                            RefreshOnlineInProgressConsultationView(
                                    withInProgress = getConsultationState().hasInProgressConsultation(),
                                    isContinuousCareSource = isContinuousCareSource
                            )
                    )
                }
                // Runs for every position, after any refresh events have been posted.
                onTabSelected(position)
            }
        })

        // Applies only while no selection has been recorded; with three pages, 0 always passes the
        // bounds check.
        if (currentSelectedPosition == -1) {
            selectTabIfValid(0)
        }

        // Navigate to the tab requested by the hosting activity's intent
        if ((context as? Activity)?.intent != null && (context as Activity).intent.hasExtra("extra-tab-id")) {
            selectTab((context as Activity).intent.getIntExtra("extra-tab-id", 0))
        }
    }

    /**
     * Called after setupTabs, so implementations can already read the tabs through getTabManager.
     */
    protected abstract fun createViewPagerAdapter(): OnlineConsultationViewPagerAdapter

    protected abstract fun getNewFragment(): Fragment

    protected abstract fun getInProgressFragment(): Fragment

    protected abstract fun getHistoryFragment(): Fragment

    protected abstract fun onTabSelected(position:Int)

    /**
     * Returns null until setupViewPager has run setupTabs.
     */
    protected fun getTabManager(): TabManager? {
        return tabManager
    }

    companion object {
        /**
         * Pager indices, matching the order in which setupTabs adds the tabs.
         */
        const val TAB_NEW = 0
        const val TAB_IN_PROGRESS = 1
        const val TAB_HISTORY = 2

        /**
         * Tags passed to TabManager.addTab, one for each tab.
         */
        const val TAG_NEW = "tab_new"
        const val TAG_INPROGRESS = "tab_inprogress"
        const val TAG_HISTORY = "tab_history"
    }
}
