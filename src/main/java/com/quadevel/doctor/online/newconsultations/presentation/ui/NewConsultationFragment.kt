/*
 * Shows a doctor's new consultations for one day picked in a week date switcher, and lets the
 * doctor accept or reject walk-ins, cancel scheduled consultations, request a break and confirm or
 * cancel a pending shift. A refresh runs through fetchConsultations, which needs a network and an
 * authenticated chat service; if chat is not ready it starts chat and retries once a second. Once
 * chat is ready it clears the list and loads the day's shifts. A successful shift result then
 * loads the consultations, and the view model's items LiveData replaces the adapter contents.
 * EventBus events, the notification intent on resume and the pending-shift StateFlow trigger
 * further refreshes and badge updates. Every adapter change is made while holding a lock on the
 * RecyclerView object.
 */
package com.quadevel.doctor.online.newconsultations.presentation.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quadevel.androidcommons.arch.BaseViewModelFactory
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.helper.delayOnLifeCycle
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.androidcommons.utils.ResourceUtil
import com.quadevel.doctor.R
import com.quadevel.doctor.analytics.AnalyticalLogger
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.consultation.initChatService
import com.quadevel.doctor.consultation.isChatServiceAuthenticated
import com.quadevel.doctor.consultation.detail.domain.ChatRoomNavigator
import com.quadevel.doctor.consultation.detail.domain.model.ConsultationForm
import com.quadevel.doctor.consultation.detail.domain.model.ConsultationRoomData
import com.quadevel.doctor.databinding.NewConsultationsFragmentBinding
import com.quadevel.doctor.events.updateEvents.RefreshBadgeView
import com.quadevel.doctor.events.updateEvents.RefreshOnlineNewConsultationView
import com.quadevel.doctor.events.updateEvents.UpdateConsultationUIEvent
import com.quadevel.doctor.events.updateEvents.UpdateDoctorProfile
import com.quadevel.doctor.home.model.DoctorAccountState
import com.quadevel.doctor.network.model.ConsultationSearch
import com.quadevel.doctor.network.service.GiliService
import com.quadevel.doctor.notifications.helpers.FollowUpNewConsultationNotifHelper
import com.quadevel.doctor.notifications.helpers.NotificationsHelper
import com.quadevel.doctor.online.consultation.domain.model.ConsultationChatRoom
import com.quadevel.doctor.online.home.NewHomeActivity
import com.quadevel.doctor.online.newconsultations.data.remote.model.PendingShiftEventApi
import com.quadevel.doctor.online.newconsultations.domain.model.NewConsultationItem
import com.quadevel.doctor.online.newconsultations.domain.model.NewConsultationViewType
import com.quadevel.doctor.online.newconsultations.presentation.NewHomeUtils.NewHomeUtil
import com.quadevel.doctor.online.newconsultations.presentation.viewmodel.DateTimeHelper
import com.quadevel.doctor.online.newconsultations.presentation.viewmodel.NewConsultationViewModel
import com.quadevel.doctor.schedules.presentation.ui.OnRefreshShiftListener
import com.quadevel.doctor.schedules.presentation.ui.RequestBreakDialog
import com.quadevel.doctor.ui.OnlineConsultationBaseFragment
import com.quadevel.doctor.util.DataConverterChatRoom
import android.text.format.DateFormat
import com.quadevel.eprescription.ui.dialog.CustomConfirmationDialog
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Top-level constant for the package; setupDateSwitcher sets a range of the same fifteen days with
 * its own literal.
 */
const val CONFIG_DATE_SWITCHER_MAX_DAYS_LIMIT: Int = 15

/**
 * The fragment is the listener for the adapter's three callback groups, the pull-to-refresh, the
 * date switcher, the break button, the request break dialog and the confirmation dialog, so all
 * user actions on this screen come back here.
 */
class NewConsultationFragment : OnlineConsultationBaseFragment(),
    NewConsultationsAdapter.ConsultationScheduleItemClickListeners, SwipeRefreshLayout.OnRefreshListener,
    NewConsultationsAdapter.ConsultationSlotItemClickListeners,
    NewConsultationsAdapter.ConsultationWalkInItemClickListeners,
    WidgetDateSwitcher.OnDateSwitcherChangeListener, View.OnClickListener, OnRefreshShiftListener,
    ConfirmationDialogFragment.Callback {

    /**
     * Walk-in and scheduled badge counts from the view model's pair LiveData; they keep their last
     * values until the next emission and are sent out by publishBadgeCounts.
     */
    private var badgeCountWalkin: Int = 0
    private var badgeCountScheduled: Int = 0
    /**
     * Start of today as the date helper parses it, set in setupDateSwitcher; isTodaySelected
     * compares it with the selected date.
     */
    private var todayEpochTime: Long? = null
    /**
     * Stays null until the date switcher reports a date. While it is null, loadPendingSchedules
     * requests no shifts and onResume skips the refresh.
     */
    private var selectedDateEpochTime: Long? = null
    /**
     * Set in onCreateView; requireBinding dereferences it with !!, so any access before that
     * throws.
     */
    private var _binding: NewConsultationsFragmentBinding? = null
    /**
     * The pending one-second chat-login poll; it is cancelled before a new poll chain starts and
     * in onDestroy.
     */
    private var loginInitialisationJob: Job? = null
    /**
     * Delayed refresh scheduled by updateConsultationUI, cancelled in onDestroy.
     */
    private var refreshDataJob: Job? = null
    /**
     * Created on first use and scoped to this fragment through ViewModelProvider(this); the
     * factory lambda builds the instance with getNewConsultationViewModel.
     */
    private val newConsultationViewModel: NewConsultationViewModel by lazy {
        val factory = BaseViewModelFactory { getNewConsultationViewModel() }
        val viewModel =
            ViewModelProvider(this, factory).get(NewConsultationViewModel::class.java)
        viewModel
    }
    /**
     * Only valid after onCreateView has set _binding; code that may run without a view checks
     * isAdded and view before reaching it.
     */
    private val requireBinding get() = _binding!!
    private val requireViewModel get() = newConsultationViewModel
    private var newConsultationsAdapter: NewConsultationsAdapter? = null

    /**
     * Delay between chat-authentication checks in startLoginPolling, in milliseconds.
     */
    private val postLoginPollingDuration = 1000L
    /**
     * Attempt counter for startLoginPolling; fetchConsultations resets it to 1 before each new
     * chain.
     */
    private var postLoginPollingCount = 1
    /**
     * With the counter starting at 1 and giving up once it exceeds 9, a chain makes at most ten
     * checks, about ten seconds.
     */
    private val postLoginPollingCountLimit = 10
    /**
     * Request code sent with the cancel-shift confirmation dialog and matched in onResult.
     */
    private val REQUEST_CANCEL  = 1010

    /**
     * Local-time texts for the first pending shift's start and end; handlePendingShifts sets them
     * and the card's cancel action puts them into the dialog title.
     */
    private var formatedStartTime: String? = null
    private var formatedEndTime: String? = null

    /**
     * Init new consultation viewmodel
     */
    // The delegated property newConsultationViewModel already compiles to a private getNewConsultationViewModel().
    @JvmName("createNewConsultationViewModel")
    private fun getNewConsultationViewModel(): NewConsultationViewModel {
        return NewConsultationViewModel()
    }

    /**
     * Registration spans attach to detach, not the view's lifetime, so the event handlers below
     * may run while no view exists and must check for one.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        Timber.d("NewConsultation Fragment attach")
        EventBus.getDefault().register(this)
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    /**
     * setupViews has to run before observeViewModel, because the observers write into the adapter
     * and the binding that it sets up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
        observeViewModel()
        // Asks for pending shifts straight away, so the availability card can appear before the
        // first consultation refresh.
        checkPendingShifts()
        requireBinding.scheduleNotifierView.setContent {
            confirmAvailabilityCard(onCancelShift = {
                showConfirmationDialog(
                    getString(R.string.cancel_shift_timer, "${formatedStartTime} - ${formatedEndTime}"),
                    REQUEST_CANCEL,getString(R.string.cancel_text_body),
                    getString(R.string.yes_cancel),
                    getString(com.quadevel.doctor.consultation.R.string.back))
            }, onImReady = { requireViewModel.confirmAvailability("approved") }
            )
        }
    }

    /**
     * Expands a slot row: the view model's items for that slot time are inserted into the adapter
     * at the given position.
     */
    override fun onDurationChanged(timeStamp: Long, position: Int) {
        val items = requireViewModel.getSlotItems(timeStamp)
        // Adapter changes lock on the RecyclerView object so that these inserts and removals are
        // serialized with the other synchronized list updates in this class.
        synchronized(requireBinding.recyclerView) {
            newConsultationsAdapter?.addItems(position, items)
        }
    }

    /**
     * Collapses a slot row by removing the slot's item count starting at the given position; a
     * count of zero or less leaves the list untouched.
     */
    override fun onDurationSelected(timeStamp: Long, position: Int) {
        val pos = requireViewModel.getSlotItemCount(timeStamp)
        if (pos > 0) {
            synchronized(requireBinding.recyclerView) { newConsultationsAdapter?.removeItems(position, pos) }
        }
    }

    /**
     * Listeners are bound first, then the date range, then the adapter.
     */
    private fun setupViews() {
        bindListeners()
        setupDateSwitcher()
        setupAdapter()
    }

    private fun bindListeners() {
        requireBinding.pullToRefresh.setOnRefreshListener(this)
        requireBinding.dateSwitcher.setOnDateSwitcherChangeListener(this)
        // The same button appears in the no-network and error states; in both it simply retries
        // the full refresh.
        requireBinding.btnRefresh.setOnClickListener { fetchConsultations() }
    }

    /**
     * Setup the config for the week view widget's date swtich
     */
    private fun setupDateSwitcher() {
        // Formatting the current time with a day-only pattern and parsing it back drops the time
        // of day, so a call at 14:35 yields the same day at 00:00.
        val todayString = DateTimeHelper.formatEpochTime(Calendar.getInstance().timeInMillis, "dd/MM/yyyy")
        todayEpochTime = DateTimeHelper.parseDateToMillis(todayString, "dd/MM/yyyy")
        // The upper bound is today plus 15 days, that is 15 × 86,400,000 = 1,296,000,000 ms.
        val maxDate = todayEpochTime!! + TimeUnit.DAYS.toMillis(15L)
        requireBinding.dateSwitcher.setDateRange(todayEpochTime!!, maxDate)
    }

    /**
     * Setup List Adapter
     */
    private fun setupAdapter() {
        // The adapter starts empty and gets this fragment as all three click listeners; with no
        // context it stays null, and every later adapter call is skipped through ?.
        newConsultationsAdapter =
            context?.let { NewConsultationsAdapter(it, ArrayList(), this, this, this) }
        newConsultationsAdapter?.let { requireBinding.recyclerView.adapter = it }
    }

    /**
     * Used only by checkPendingShifts to test whether any doctor category matches these ids.
     */
    private fun getDoctorIds(): List<String> {
        return NewHomeUtil.getDoctorIds()
    }

    private fun observeViewModel() {
        // Categories and the auto-accept flag are copied into the view model before the observers
        // are attached, so the loads they trigger already use them.
        requireViewModel.setDoctorCategories(DoctorApp.getDataManager().userInfo.categories)
        requireViewModel.setAutoAcceptEnabled(DoctorApp.getDataManager().userInfo.isAutoAcceptEnabled)

        // Handle the doctor shifts result and the break button
        requireViewModel.getDoctorShiftsLiveData().observe(viewLifecycleOwner) { result ->
            updateBreakButton(requireViewModel.isBreakAvailable())
            // The break button is updated before the result is handled, so it reflects the view
            // model's break availability for each shifts result, success or error.
            handleDoctorShiftsResult(result)
        }

        // Update items in RecyclerView
        requireViewModel.getConsultationItemsLiveData().observe(viewLifecycleOwner) { items ->
            hideProgressDialog()
            // A new item list also ends the pull-to-refresh spinner that fetchConsultations
            // started.
            updateAdapterItems(items)
        }

        // Log the upcoming consultations result
        requireViewModel.getUpcomingConsultationsLiveData().observe(viewLifecycleOwner) { result ->
            if (result?.status == "success") {
                // This result is only logged; nothing on screen depends on it.
                Timber.d("observeUpcomingConsultationsLiveData result success")
            } else if (result?.status == "error") {
                Timber.d("observeUpcomingConsultationsLiveData result error")
            }
        }

        // The collection runs only while the view is at least STARTED and restarts on each return.
        // collectLatest drops a handler that is still running when a newer state arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                requireViewModel.getPendingShiftsStateFlow().collectLatest { pendingShiftsUiModel ->
                    if (pendingShiftsUiModel.status == "success") {
                        // The status strings decide the branch; the payload is cast to a nullable
                        // list of pending shift events, and any other status is ignored.
                        handlePendingShifts(pendingShiftsUiModel.data as List<PendingShiftEventApi>?)
                    } else if (pendingShiftsUiModel.status == "error") {
                        Timber.e("pendingShiftsStateFlow - error")
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                requireViewModel.getConfirmAvailabilityStateFlow().collectLatest { confirmAvailabilityApiUiModel ->
                    if (confirmAvailabilityApiUiModel.status == "success") {
                        Timber.d("pendingShiftsStateFlow - success for scheduleId - ${requireViewModel.getScheduleId()}")
                        // After a successful confirmation the card is hidden and the stored event
                        // id is cleared, then the whole screen reloads.
                        requireBinding.scheduleNotifierView.visibility = View.GONE
                        requireViewModel.setEventId(null)
                        fetchConsultations()
                    } else if (confirmAvailabilityApiUiModel.status == "error") {
                        // On error the card stays on screen for another try, except when the
                        // account is restricted, where it is hidden.
                        Timber.e("pendingShiftsStateFlow - error")
                        //In case the doctor account is restricted, hide the schedule notifier view
                        if (isDoctorAccountRestricted()) {
                            //Hide schedule notifier view
                            requireBinding.scheduleNotifierView.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    private fun observeBadgeCounts() {
        val badgesLiveData = requireViewModel.getBadgeCountsLiveData()
        // The pair is split by position: first is the walk-in count and second is the scheduled
        // count; both are logged to analytics and then published over EventBus.
        badgesLiveData.observe(viewLifecycleOwner) { (first, second) ->
            badgeCountWalkin = first
            badgeCountScheduled = second
            AnalyticalLogger.trackNewRequest(badgeCountWalkin)
            AnalyticalLogger.trackVaView(badgeCountScheduled)
            publishBadgeCounts()
        }
    }

    /**
     * Before any date is chosen selectedDateEpochTime is null, so this returns false and the break
     * button stays hidden.
     */
    private fun isTodaySelected(): Boolean {
        return selectedDateEpochTime == todayEpochTime
    }

    /**
     * Restricted here means the profile counts as active and suspended according to
     * DoctorAccountState.
     */
    private fun isDoctorAccountRestricted(): Boolean {
        val accountState = DoctorApp.getDataManager().userInfo.profile
        return DoctorAccountState.isActiveAndSuspended(accountState)
    }

    private fun updateBreakButton(showBreakButton: Boolean) {
        // On other days the button is hidden. For today it is always visible, but greyed and
        // without a click listener unless a break is available and the account is not restricted.
        if (isTodaySelected()) {
            // if break is available and show break button and the account is not restricted
            if (showBreakButton && !isDoctorAccountRestricted()) {
                // show request break option
                requireBinding.fabRequestBreak.setTextColor(
                    ResourceUtil.getColor(
                        requireContext(),
                        R.color.colorPrimaryDark
                    )
                )
                requireBinding.fabRequestBreak.setIconTintResource(R.color.colorPrimaryDark)
                // The fragment's onClick handles this and opens the request break dialog.
                requireBinding.fabRequestBreak.setOnClickListener(this)
            } else {
                requireBinding.fabRequestBreak.setTextColor(
                    ResourceUtil.getColor(
                        requireContext(),
                        com.quadevel.madura.ui.R.color.grey
                    )
                )
                requireBinding.fabRequestBreak.setIconTintResource(com.quadevel.madura.ui.R.color.grey)
                requireBinding.fabRequestBreak.setOnClickListener(null)
            }
            requireBinding.fabRequestBreak.visibility = View.VISIBLE
        } else {
            requireBinding.fabRequestBreak.visibility = View.GONE
        }
    }

    /**
     * A null date only hides the break button and loads nothing; for a real date the view model
     * gets both today and the chosen day before the reload.
     */
    override fun onDateChanged(dateInMillis: Long?) {
        if (dateInMillis != null) {
            selectedDateEpochTime = dateInMillis
            requireViewModel.setSelectedDate(todayEpochTime, selectedDateEpochTime)
            fetchConsultations()
        }
        // Hidden on every date change; the next shifts result shows it again through
        // updateBreakButton if today is selected.
        requireBinding.fabRequestBreak.visibility = View.GONE
    }

    /**
     * Pull-to-refresh runs the same full refresh as every other entry point.
     */
    override fun onRefresh() {
        fetchConsultations()
    }

    /**
     * This handler runs on the main thread and does nothing while the fragment has no view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshNewConsultationScreen(event: RefreshOnlineNewConsultationView?) {
        // Pending shifts are checked before the consultation refresh.
        if (!isAdded || view == null) return
        checkPendingShifts()
        fetchConsultations()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDoctorProfileUpdated(event: UpdateDoctorProfile?) {
        // Badge publishing needs only the view model and the stored counts, so it runs even
        // without a view, while the pending-shift check needs the binding.
        if (!isAdded) return
        if (view != null) {
            checkPendingShifts()
        }
        publishBadgeCounts()
    }

    private fun handleDoctorShiftsResult(result: Result<Boolean>?) {
        // Statuses other than "success" and "error" leave the screen as it is.
        if (result?.status == "success") {
            //show recycler content view
            showRecyclerContent()
            Timber.e("handleDoctorShifts - Success")
            // Consultations are requested only after a successful shifts load, together with the
            // upcoming consultations used for the break state.
            loadConsultationList()
            updateRequestBreakState()
        } else if (result?.status == "error") {
            showErrorState()
            Timber.e("handleDoctorShifts - Error")
        }
    }

    private fun updateRequestBreakState() {
        // Passes false when the host activity is not a NewHomeActivity.
        requireViewModel.loadUpcomingConsultations((activity as? NewHomeActivity)?.isContinuousCareSource() ?: false)
    }

    private fun updateAdapterItems(items: List<NewConsultationItem>?) {
        synchronized(requireBinding.recyclerView) {
            // A null list keeps the current items but still stops the refresh spinner.
            items?.let { newConsultationsAdapter?.replaceItems(it) }
            requireBinding.pullToRefresh.isRefreshing = false
        }
    }

    // Handles the GET PENDING SHIFTS API response
    private fun handlePendingShifts(pendingShift: List<PendingShiftEventApi>?) {
        Timber.d("handlePendingShiftsSuccess count: ${pendingShift?.size}")
        // Only the first pending shift is offered for confirmation; an empty or null list, or a
        // restricted account, hides the card.
        val pendingApproval = pendingShift?.firstOrNull()
        if (pendingApproval != null && !isDoctorAccountRestricted()) {
            // Uses the device's 12 or 24 hour setting; a missing start or end is formatted as
            // epoch millisecond 0 in the local zone.
            formatedStartTime = DateFormat.getTimeFormat(requireContext()).format(pendingApproval.startTime ?: 0L)
            formatedEndTime = DateFormat.getTimeFormat(requireContext()).format(pendingApproval.endTime ?: 0L)
            requireBinding.scheduleNotifierView.visibility = View.VISIBLE
            // The view model keeps these ids so the later confirmAvailability call can tell which
            // shift is meant.
            requireViewModel.setScheduleId(pendingApproval.id)
            requireViewModel.setEventId(pendingApproval.eventId)
        } else {
            // Badges are published on every pending-shift result, whether or not the card is
            // shown.
            requireBinding.scheduleNotifierView.visibility = View.GONE
        }
        //send broadcast to update badge counts
        publishBadgeCounts()
    }

    /**
     * Replaces the whole list with the single banner row rather than adding to it.
     */
    private fun addAutoAcceptBanner() {
        val item = NewConsultationItem(NewConsultationViewType.AUTO_ACCEPT_BANNER, null, null)
        synchronized(requireBinding.recyclerView) {
            newConsultationsAdapter?.replaceItems(listOf(item))
        }
    }

    /**
     * Aggregate and inform the badges change
     */
    private fun publishBadgeCounts() {
        // The first value sent in RefreshBadgeView is the view model's break-availability result,
        // followed by the last walk-in and scheduled counts.
        val totalBadgeCount = requireViewModel.isBreakAvailable()
        EventBus.getDefault().post(
            RefreshBadgeView(
                totalBadgeCount,
                badgeCountWalkin,
                badgeCountScheduled
            )
        )
    }

    @Subscribe
    fun updateConsultationUI(event: UpdateConsultationUIEvent?) {
        // Handled on the posting thread. The refresh waits one second through delayOnLifeCycle,
        // and the job is kept so onDestroy can cancel it.
        refreshDataJob = delayOnLifeCycle(1000L) { fetchConsultations() }
    }

    private fun fetchConsultations() {
        // Without a network the no-network state is shown and nothing is requested, not even the
        // chat check.
        if (!ConnectivityUtils.isNetworkAvailable(DoctorApp.getApp())) {
            showNoNetworkState()
            return
        }
        //Check the chat service initialized or not before entering into screen
        if (isChatServiceAuthenticated()) {
            // The spinner is shown only while attached to an activity; the reload below runs
            // either way.
            if (isAdded && activity != null) {
                hideProgressDialog()
                requireBinding.pullToRefresh.isRefreshing = true
            }
            // fetchConsultations removes the badge observer before a reload, because
            // loadConsultationList adds one each time shifts load and observers on the same owner
            // would otherwise pile up.
            removeBadgeObserver()
            // View-model polling is stopped before the fresh load; onPause stops it the same way.
            requireViewModel.cancelPolling()
            // Clears the list and requests the selected day's shifts; the chain continues in
            // handleDoctorShiftsResult.
            loadPendingSchedules()
        } else {
            // Chat is not authenticated yet: a blocking progress dialog is shown and chat start-up
            // is requested.
            showProgressDialog(getString(com.quadevel.qchat.R.string.please_wait))
            initChatService()
            // An earlier poll chain is cancelled and the counter reset, so repeated refreshes
            // never run two chains and each chain gets the full ten checks.
            loginInitialisationJob?.cancel()
            postLoginPollingCount = 1
            startLoginPolling()
        }
    }

    private fun removeBadgeObserver() {
        if (requireViewModel.getBadgeCountsLiveData().hasActiveObservers()) {
            requireViewModel.getBadgeCountsLiveData().removeObservers(viewLifecycleOwner)
        }
    }

    /**
     * Waits for chat to intialise and then refreshes data
     */
    private fun startLoginPolling() {
        // Each tick waits one second and then either reloads once chat is authenticated, gives up,
        // or schedules the next tick. For example, with the counter at 3 and chat still down it
        // becomes 4 and another tick is queued.
        loginInitialisationJob = delayOnLifeCycle(postLoginPollingDuration) {
            Timber.d(
                "postLoginInitialisationRunnable DoctorConsultationKt.isChatServiceAuthenticated ${isChatServiceAuthenticated()}postLoginPollingCount $postLoginPollingCount"
            )
            if (isChatServiceAuthenticated()) {
                loginInitialisationJob?.cancel()
                fetchConsultations()
            } else {
                // Reached on the tick where the counter is 10. Chat start-up is requested once
                // more, the error state with its retry button is shown, and the progress dialog is
                // closed.
                if (postLoginPollingCount > postLoginPollingCountLimit - 1) {
                    initChatService()
                    if (isAdded && activity != null) {
                        showErrorState()
                        hideProgressDialog()
                    }
                } else {
                    // When chat authenticates, the fetchConsultations call above clears the
                    // progress dialog and takes the authenticated branch.
                    postLoginPollingCount += 1
                    startLoginPolling()
                }
            }
        }
    }

    /**
     * Needs an activity; without one no dialog is shown and nothing is cancelled.
     */
    private fun showCancelScheduledDialog(id: String, scheduledItem: ConsultationSearch.Result, position: Int) {
        activity?.let {
            val alertDialog = AlertDialog.Builder(it)
            alertDialog.setMessage(getString(R.string.dialog_scheduled_consultation_cancellation_msg))

            // The cancellation runs only from the positive button; the negative button just closes
            // the dialog.
            alertDialog.setPositiveButton(R.string.dialog_cancel_schedule_consultation) { _, _ ->
                cancelScheduledConsultation(id, scheduledItem, position)
            }

            alertDialog.setNegativeButton(R.string.dialog_back) { mDialog, _ -> mDialog.dismiss() }
            alertDialog.create()
            alertDialog.show()
        }
    }

    /**
     * Api call to cancel a scheduled consultation, or show error otherwise
     */
    private fun cancelScheduledConsultation(id: String, scheduledItem: ConsultationSearch.Result, position: Int) {
        // The row is first marked CANCELLING for instant feedback, and its old status is kept so
        // it can be restored if the call fails.
        val prevStatus = scheduledItem.consultationStatus
        synchronized(requireBinding.recyclerView) {
            newConsultationsAdapter?.updateStatus(
                position,
                ScheduleLocalStatus.CANCELLING.toString()
            )
        }
        // cancelConsultation may return null; then no observer is attached and the row keeps its
        // CANCELLING status.
        requireViewModel.cancelConsultation(id)?.observe(viewLifecycleOwner) { result ->
            if (result?.first == true) {
                try {
                    Timber.e("cancelScheduledConsultation - Success")
                    synchronized(requireBinding.recyclerView) {
                        newConsultationsAdapter?.updateStatus(
                            position, ScheduleLocalStatus.DOCTOR_CANCELLED.toString()
                        )
                    }
                    // Removes the consultation from the view model's data for that appointment
                    // time, so getConsultationCount no longer includes it when
                    // addWaitingForPatientsItem decides what to show.
                    requireViewModel.removeScheduledConsultation(scheduledItem.appointmentAt, id)
                    addWaitingForPatientsItem()

                    // A missing appointment time is passed to the minutes calculation as 0.
                    val mins = DateTimeHelper.getMinutesUntil(scheduledItem.appointmentAt ?: 0L)
                    AnalyticalLogger.sendConsultationEventWithCancellation(id, "order_cancelled", mins)
                } catch (e: Exception) {
                    // If any step of the local update throws, the screen falls back to a full
                    // reload instead of leaving the list half-updated.
                    Timber.e(e, "cancelScheduledConsultation - list update failed")
                    fetchConsultations()
                }
            } else {
                // One specific error code returned in the result's second value selects its own
                // message; any other failure shows the generic one.
                if(result?.second != null && result.second == "5244") {
                    Toast.makeText(context, getString(R.string.error_cancellation_window_expire), Toast.LENGTH_SHORT).show()
                }else {
                    Toast.makeText(context, getString(R.string.generic_error_message_without_dots), Toast.LENGTH_SHORT).show()
                }
                synchronized(requireBinding.recyclerView) {
                    // Restores the status saved before the call, or an empty string if it was
                    // null.
                    newConsultationsAdapter?.updateStatus(position, prevStatus ?: "")
                }
                Timber.e("cancelScheduledConsultation - Error")
            }
        }
    }

    /**
     * The adapter's cancel tap only opens the confirmation dialog; nothing is sent until the
     * doctor confirms.
     */
    override fun onCancelConsultation(id: String, scheduledItem: ConsultationSearch.Result, position: Int) {
        Timber.d("cancelScheduledConsultation $id")
        showCancelScheduledDialog(id, scheduledItem, position)
    }

    override fun onWalkInStart(id: String, walkInItem: ConsultationSearch.Result, position: Int) {
        Timber.d("acceptWalkInConsultation $id")
        AnalyticalLogger.trackButtonClick(
            "consultation_accept",
            "new_consultation_tab",
            id
        )
        // The system notification for this consultation is removed before the call, so it does not
        // stay up after an in-app accept.
        dismissConsultationNotification(id)
        // A true result is handled as success; false or null refreshes the row and shows the
        // failure toast.
        requireViewModel.acceptConsultation(id)?.observe(viewLifecycleOwner) { result ->
            if (result == true) {
                try {
                    // When a slot time is selected it is converted to Long and used as the key to
                    // drop this walk-in from the view model's slot data; with none selected only
                    // the adapter row goes.
                    val earningType = requireViewModel.getSelectedSlotTime()
                    if (earningType != null) {
                        val earningTypeInt = earningType.toLong()
                        requireViewModel.removeWalkInConsultation(earningTypeInt, id)
                    }
                    synchronized(requireBinding.recyclerView) { newConsultationsAdapter?.removeItem(position) }
                    // Runs after the row is removed, so it sees the reduced count and can show the
                    // empty placeholder or the banner.
                    addWaitingForPatientsItem()
                    showWalkInAccepted(id)
                } catch (e: Exception) {
                    Timber.e(e, "acceptWalkInConsultation - list update failed")
                    fetchConsultations()
                }
            } else {
                // Redraws the row so the controls leave any in-progress state after a failed
                // accept.
                synchronized(requireBinding.recyclerView) { newConsultationsAdapter?.refreshItem(position) }
                showWalkInAcceptFailed()
            }
        }
    }

    /**
     * Shared by the in-list accept and the notification accept.
     */
    private fun showWalkInAccepted(id: String) {
        Timber.e("acceptWalkInConsultation - Success")
        Toast.makeText(context, resources.getString(R.string.consultation_accepted_text), Toast.LENGTH_SHORT).show()
        AnalyticalLogger.sendConsultationEvent(id, "order_accepted")
    }

    private fun showWalkInAcceptFailed() {
        Toast.makeText(context, resources.getString(R.string.consultation_failed_text), Toast.LENGTH_SHORT).show()
        Timber.e("acceptWalkInConsultation - Error")
    }

    /**
     * Show the auto accept banner, or add the waiting for patients item when the list is empty
     */
    private fun addWaitingForPatientsItem() {
        // The flag is read from the stored user info at call time, not from the value given to the
        // view model. With auto-accept on, the whole list becomes the banner.
        if(DoctorApp.getDataManager().userInfo.isAutoAcceptEnabled){
            addAutoAcceptBanner()
        }else{
            val totalPendingShifts = requireViewModel.getConsultationCount()
            // Example: one consultation left gives a count of 1 and nothing is added; at 0 the
            // placeholder is inserted at the top unless the adapter already has one.
            if (totalPendingShifts != 0) return
            if (newConsultationsAdapter?.hasWaitingForPatients() == true) return
            val item = NewConsultationItem(NewConsultationViewType.WAITING_FOR_PATIENTS, null, null)
            synchronized(requireBinding.recyclerView) { newConsultationsAdapter?.addItem(0, item) }
        }
    }

    /**
     * Mirrors onWalkInStart but calls cancelConsultation, whose result is a pair whose first value
     * marks success.
     */
    override fun onWalkInCancel(id: String, walkInItem: ConsultationSearch.Result, position: Int) {
        Timber.d("cancelWalkInConsultation $id")
        AnalyticalLogger.trackButtonClick(
            "consultation_reject",
            "new_consultation_tab",
            id
        )
        dismissConsultationNotification(id)
        requireViewModel.cancelConsultation(id)?.observe(viewLifecycleOwner) { result ->
            if (result?.first == true) {
                try {
                    val earningType = requireViewModel.getSelectedSlotTime()
                    if (earningType != null) {
                        val earningTypeInt = earningType.toLong()
                        requireViewModel.removeWalkInConsultation(earningTypeInt, id)
                    }
                    // Same local update as accept: slot data first, then the adapter row, then the
                    // empty-state check.
                    synchronized(requireBinding.recyclerView) { newConsultationsAdapter?.removeItem(position) }
                    addWaitingForPatientsItem()

                    AnalyticalLogger.sendConsultationEvent(id, "order_rejected")
                } catch (e: Exception) {
                }
                Timber.e("cancelWalkInConsultation - Success")
            } else {
                // On failure the row is redrawn and a generic error toast is shown.
                synchronized(requireBinding.recyclerView) { newConsultationsAdapter?.refreshItem(position) }
                Toast.makeText(context, getString(R.string.generic_error_message_without_dots), Toast.LENGTH_SHORT).show()
                Timber.e("cancelWalkInConsultation - Error")
            }
        }
    }

    override fun onEnterChatRoom(id: String, scheduledItem: ConsultationSearch.Result, position: Int) {
        Timber.d("enter chat room doctor $id")
        // The single search result is turned into chat room data; only the first room returned is
        // opened, an empty result does nothing, and errors are only logged.
        DataConverterChatRoom.loadChatRooms(listOf(scheduledItem), true, object :
            DataConverterChatRoom.DataConverterChatRoomListener {
            override fun onSuccess(consultationChatRooms: List<ConsultationChatRoom>) {
                if (consultationChatRooms.isNotEmpty()) {
                    openChatRoom(consultationChatRooms[0])
                }
            }

            override fun onError(error: Throwable) {
                Timber.e("fetchActiveConsultations getRoomsDetail %s", error.toString())
            }
        })
    }

    /**
     * Loads the consultation list once the doctor shifts are loaded
     */
    private fun loadConsultationList() {
        observeBadgeCounts()

        // Requests both walk-in and scheduled forms, as their two string values joined by a comma,
        // in descending order for the listed consultation types, using the current server time and
        // the host's continuous-care flag.
        val doctorId = DoctorApp.getDataManager().userInfo.userId
        val scheduledFilter: String =
            ConsultationForm.WALKIN.toString() + "," + ConsultationForm.SCHEDULED.toString()
        requireViewModel.loadConsultations(
            doctorId, scheduledFilter, "desc", "online,pd_erx_consultation,digital_clinic,digital_clinic_extended",
            GiliService.getCurrentServerTime(), (activity as? NewHomeActivity)?.isContinuousCareSource() ?: false
        )
    }

    // Clear the list and load the doctor's shifts for the selected date
    private fun loadPendingSchedules() {
        // The list is cleared before the shifts request, so old rows are gone even when no date is
        // selected and no request follows.
        synchronized(requireBinding.recyclerView) {
            newConsultationsAdapter?.clearItems()
        }
        // The day is sent as yyyy-MM-dd together with the device's time zone id and the two parts
        // of the configured maximum duration, the first as a string.
        selectedDateEpochTime?.let { selectedDate ->
            val timeZoneId = TimeZone.getDefault().id
            val formattedDate =
                DateTimeHelper.formatEpochTime(selectedDate, "yyyy-MM-dd")
            val configEntity = DoctorApp.getDataManager().userInfo.maxTimeDuration
            requireViewModel.loadDoctorShifts(
                isTodaySelected(),
                formattedDate,
                timeZoneId,
                configEntity.first.toString(),
                configEntity.second
            )
        }
    }

    // Show request break dialog
    override fun onClick(v: View?) {
        // Only the break button is routed here; other views that use this fragment as their
        // listener are ignored.
        if (v?.id == R.id.fabRequestBreak) {
            showRequestBreakDialog()
        }
    }

    /**
     * Swaps the list for the empty layout with the network message and a refresh button, and stops
     * the spinner.
     */
    private fun showNoNetworkState() {
        requireBinding.pullToRefresh.isRefreshing = false
        requireBinding.inclLayoutEmpty.emptyLayoutText.setText(R.string.no_network_message)
        requireBinding.inclLayoutEmpty.emptyLayoutImage.setImageResource(R.drawable.ic_network_error)
        requireBinding.btnRefresh.text = getString(R.string.btn_refresh)
        requireBinding.btnRefresh.visibility = View.VISIBLE
        //Hide recycler view
        requireBinding.recyclerView.visibility = View.GONE
        requireBinding.containerEmptyLayout.visibility = View.VISIBLE
    }

    /**
     * The same layout swap as the no-network state, with the server-error text, image and a
     * try-again label; showRecyclerContent undoes both.
     */
    private fun showErrorState() {
        requireBinding.pullToRefresh.isRefreshing = false
        requireBinding.inclLayoutEmpty.emptyLayoutText.setText(R.string.unable_to_connect_server)
        requireBinding.inclLayoutEmpty.emptyLayoutImage.setImageResource(R.drawable.gil_ooops)
        requireBinding.btnRefresh.text = getString(R.string.text_try_again)
        requireBinding.btnRefresh.visibility = View.VISIBLE
        //Hide recycler view
        requireBinding.recyclerView.visibility = View.GONE
        requireBinding.containerEmptyLayout.visibility = View.VISIBLE
    }

    private fun showRecyclerContent() {
        requireBinding.containerEmptyLayout.visibility = View.GONE
        requireBinding.recyclerView.visibility = View.VISIBLE
    }

    // Show request break dialog
    private fun showRequestBreakDialog() {
        // The active slot's bounds become the break window; hasInvalidBound decides between a
        // toast and the dialog.
        val activeSlotSelected = requireViewModel.getActiveSlot()
        Timber.d("showRequestBreakDialog activeSlot $activeSlotSelected")
        if(activeSlotSelected.hasInvalidBound()){
            Toast.makeText(context,"Sorry, Break cannot be Requested!",Toast.LENGTH_SHORT).show()
        }else{
            // The dialog reports back through onRefreshShifts, which reloads the screen.
            val requestBreakDialog =
                RequestBreakDialog.newInstance(activeSlotSelected.startTime, activeSlotSelected.endTime)
            requestBreakDialog.setOnRefreshShiftListener(this)
            requestBreakDialog.show(childFragmentManager, "REQUEST_BREAK_DIALOG")
        }
    }

    /**
     * Called with focusTab false from handleNotificationAction; onResume runs the full refresh
     * right after it, so the list is reloaded anyway.
     */
    private fun acceptFromNotification(id: String?, focusTab: Boolean) {
        if (id != null) {
            Timber.d("accept consultation from notification")
            dismissConsultationNotification(id)
            // The observer is tied to viewLifecycleOwner, so a result that arrives after the view
            // is destroyed is not delivered.
            requireViewModel.acceptConsultation(id)?.observe(viewLifecycleOwner){ result ->
                if (result == true) {
                    showWalkInAccepted(id)
                    if(focusTab){
                        fetchConsultations()
                    }
                } else {
                    showWalkInAcceptFailed()
                }
            }
        }
    }

    private fun rejectFromNotification(id: String?, focusTab: Boolean) {
        if (id != null) {
            Timber.d("reject consultation from notification")
            dismissConsultationNotification(id)
            // Only a successful rejection with focusTab set triggers a reload; failures are not
            // shown to the doctor.
            requireViewModel.cancelConsultation(id)?.observe(viewLifecycleOwner){ result ->
                if (result?.first == true && focusTab) {
                    fetchConsultations()
                }
            }
        }
    }

    private fun dismissConsultationNotification(id: String) {
        // The system notification is tagged with the consultation id under the shared
        // new-consultation notification id, so only that consultation's notification is cancelled.
        val notificationId = NotificationsHelper.NEW_CONSULTATION_NOTIFICATION_ID
        activity?.let { activity ->
            NotificationManagerCompat.from(activity).cancel(id, notificationId)
        }
        //To dismiss followup consulatation
        val appContext = DoctorApp.getApp().applicationContext
        // The follow-up notification is dismissed through the application context, so it works
        // even when no activity is attached.
        FollowUpNewConsultationNotifHelper.dismissNotification(appContext, id)
    }

    /**
     * Ids already handled from the notification intent. The activity's intent stays the same
     * across resumes, so without this each onResume would send the accept or reject again.
     */
    private val notificationConsultationIdsSet = HashSet<String>()

    /**
     * Checks for intent data, to accept or reject
     */
    private fun handleNotificationAction() {
        // Without an activity or a "consultation_id" extra nothing happens.
        val intent = activity?.intent ?: return
        if (intent.hasExtra("consultation_id")) {
            val consultationId = intent.getStringExtra("consultation_id")
            // Null, empty or already handled ids are skipped.
            if (consultationId == null ||
                notificationConsultationIdsSet.contains(consultationId) ||
                consultationId.isEmpty()
            ) {
                return
            }
            // Only the two known actions are handled and recorded; any other action leaves the id
            // unrecorded and sends nothing.
            when (intent.action) {
                "CONSULTATION_START" -> {
                    notificationConsultationIdsSet.add(consultationId)
                    acceptFromNotification(consultationId, false)
                }
                "CONSULTATION_REJECT" -> {
                    notificationConsultationIdsSet.add(consultationId)
                    rejectFromNotification(consultationId, false)
                }
            }
        }
    }

    /**
     * Opens the chat room of the given consultation
     */
    private fun openChatRoom(chatRoom: ConsultationChatRoom?) {
        // With no network or no room the base class's connection-error handling runs instead of
        // navigation.
        if (!ConnectivityUtils.isNetworkAvailable(context) || chatRoom == null) {
            onConnectionError(NewConsultationFragment::class.java.simpleName, "onConsultationItemSelection()")
            return
        }
        Timber.d(
            "onConsultationItemSelection consultationId %s",
            chatRoom.consultationId
        )
        // The chat is opened as a live room, not history, with the "in_progress" value passed to
        // the navigator.
        context?.let { context ->
            ChatRoomNavigator.navigateToChatRoom(
                ConsultationRoomData.Builder()
                    .setContext(context)
                    .setConsultationId(chatRoom.consultationId)
                    .setConversationId(chatRoom.conversationId)
                    .setHistoryChat(false)
                    .build(),
                "in_progress"
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Notification actions go first, so an accept or reject from the notification is sent
        // before the list is reloaded.
        handleNotificationAction()
        // Skipped until the date switcher has reported a date.
        if (selectedDateEpochTime != null) {
            fetchConsultations()
        }
    }

    override fun onPause() {
        // Polling is stopped before super.onPause; fetchConsultations also stops it on each
        // reload.
        requireViewModel.cancelPolling()
        super.onPause()
    }

    override fun onDestroy() {
        // Detaches the adapter from the RecyclerView and cancels the delayed jobs so they cannot
        // run after destruction.
        requireBinding.recyclerView.adapter = null
        loginInitialisationJob?.cancel()
        refreshDataJob?.cancel()
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container, as the fragment framework expects; this is
        // the only place _binding is set.
        _binding = NewConsultationsFragmentBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    /**
     * Called by RequestBreakDialog after a break request, and reloads the whole screen.
     */
    override fun onRefreshShifts() {
        fetchConsultations()
    }


    /*
    * AlertDialog with a message, title and 2 buttons
    * */
    fun showConfirmationDialog(
        title: String,
        requestCode: Int,
        message: String,
        onPositiveBtnTxt: String?,
        onNegativeBtnTxt: String?
    ) {
        // Any Throwable from building or showing the dialog is printed and otherwise ignored, so a
        // failed dialog never crashes the screen.
        try {
            val dialogBuilder = CustomConfirmationDialog.Builder()
            dialogBuilder.apply {
                setTitle(title)
                setMessage(message)
                setPositiveBtnText(onPositiveBtnTxt)
                setNegativeBtnText(onNegativeBtnTxt)
                setRequestCode(requestCode)
            }
            // Building with this fragment makes it the result target, so the answer arrives in
            // onResult or onCancelled with the given request code.
            val dialog = dialogBuilder.build(this)
            dialog.show(childFragmentManager, "NewConsultationFragment")
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /*
        * Confirmation dialog callback; rejects the pending shift when the cancel confirmation returns
    */
    override fun onResult(resultCode: Int, requestCode: Int, data: Bundle?) {
        // REQUEST_CANCEL comes only from the card's cancel action; the rejection result then flows
        // through the confirm-availability StateFlow in observeViewModel.
        if (requestCode == REQUEST_CANCEL){
            requireViewModel.confirmAvailability("rejected")
        }
    }

    /**
     * A cancelled dialog sends nothing, so the pending shift and its card stay as they were.
     */
    override fun onCancelled(requestCode: Int, data: Bundle?) {
    }

    /**
     * Fetches the pending shifts unless the account is restricted or the doctor's categories rule it out
     */
    fun checkPendingShifts(){
        // A restricted account never fetches pending shifts, and any card still showing is hidden.
        if(isDoctorAccountRestricted()){
            //Hide schedule notifier view
            requireBinding.scheduleNotifierView.visibility = View.GONE
            return
        }
        // The rules run in this order. Non-null categories that are empty or share no value with
        // the doctor ids fetch at once. Otherwise the fetch needs the feature flag, non-null
        // categories and no category in the restricted list.
        val availabilitySettings = DoctorApp.getDataManager().quadeVelInfo.getDoctorAvailabilityConfig()
        val categoryFilterArr = requireViewModel.getDoctorCategories()
        if (categoryFilterArr != null) {
            if (categoryFilterArr.isEmpty()) {
                requireViewModel.fetchPendingShifts()
                return
            }else{
                val doctorIds = getDoctorIds()
                // Example: categories [A] and doctor ids [B] share nothing, so the fetch runs
                // here. With ids [A] the flag and restricted-category checks below decide.
                if (categoryFilterArr.none { it in doctorIds }) {
                    requireViewModel.fetchPendingShifts()
                    return
                }
            }
        }
        //Availability notifier is enabled by a feature flag
        if(!availabilitySettings.isFeatureFlag) return
        // Null categories end here without a fetch, as does a disabled flag just above.
        val arr = requireViewModel.getDoctorCategories() ?: return
        if (arr.isNotEmpty()) {
            for (category in arr) {
                // A null restricted list counts as empty, so no category is blocked.
                val restrictedCategories = availabilitySettings.restrictedDoctorCategories ?: emptyList()
                if (category in restrictedCategories) {
                    return
                }
            }
        }
        // Reached only when the flag is on and no category is in the restricted list.
        requireViewModel.fetchPendingShifts()
    }
}
