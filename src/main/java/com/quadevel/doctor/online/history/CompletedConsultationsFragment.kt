/*
 * Shows a doctor's past consultations in a paged list, with chips to switch to an eRx list and
 * status chips for online history. Before loading, checkAndLoadHistory checks the network and chat
 * service authentication; if the service is not authenticated it shows an initialising screen and
 * polls once a second through a lifecycle-bound job until authentication succeeds or the poll
 * count passes 9. Consultation pages flow from CompletedConsultationViewModel's LiveData into
 * NewCompletedConsultationAdapter. eRx items from ERxListViewModel are turned into a paged list
 * and submitted to the same adapter, so currentMode decides which source fills the list. Network
 * state callbacks switch the screen among the list, a loading spinner, and the empty, no-network,
 * server-error and initialising layouts. EventBus events received between onAttach and onDetach
 * trigger reloads, and an analytics session is ended on the first resume and started again on each
 * pause.
 */
package com.quadevel.doctor.online.history

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quadevel.androidcommons.device.TabletUtil
import com.quadevel.androidcommons.helper.delayOnLifeCycle
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils
import com.quadevel.doctor.Injection
import com.quadevel.doctor.R
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.consultation.clearChatServiceSession
import com.quadevel.doctor.consultation.isChatServiceAuthenticated
import com.quadevel.doctor.consultation.detail.data.RedirectToHistoryTabEvent
import com.quadevel.doctor.consultation.detail.domain.ChatRoomNavigator
import com.quadevel.doctor.consultation.detail.domain.model.ConsultationRoomData
import com.quadevel.doctor.databinding.FragmentHistoryConsultationBinding
import com.quadevel.doctor.events.updateEvents.RefreshOnlineHistoryView
import com.quadevel.doctor.interfaces.EmptyScreenListener
import com.quadevel.doctor.network.model.ConsultationSearch
import com.quadevel.doctor.online.history.erx.data.model.PatientERxItem
import com.quadevel.doctor.online.history.erx.ERxHistoryHelpers
import com.quadevel.doctor.online.history.erx.presentation.ERxListViewModel
import com.quadevel.doctor.online.history.erx.ui.HistoryFilterChipsHost
import com.quadevel.doctor.online.history.erx.ui.HistoryMode
import com.quadevel.doctor.online.history.presentation.CompletedConsultationViewModel
import com.quadevel.doctor.online.history.presentation.HistorySourceType
import com.quadevel.doctor.online.history.presentation.NewCompletedConsultationAdapter
import com.quadevel.doctor.online.history.repository.model.NetworkState
import com.quadevel.doctor.online.history.repository.model.Status
import com.quadevel.doctor.online.history.ui.HistoryStatusFilter
import com.quadevel.doctor.online.history.ui.HistoryStatusFilterChipsHost
import com.quadevel.doctor.online.newconsultations.presentation.NewHomeUtils.NewHomeUtil
import com.quadevel.doctor.ui.OnlineConsultationBaseFragment
import com.quadevel.nias.Nias
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class CompletedConsultationsFragment : OnlineConsultationBaseFragment(),
    NewCompletedConsultationAdapter.CompletedConsultationActions, SwipeRefreshLayout.OnRefreshListener {

    private lateinit var binding: FragmentHistoryConsultationBinding

    /**
     * Becomes true after the first onResume, so the session id is read and the view count is
     * tracked only once per fragment instance.
     */
    private var isDisplayed = false
    /**
     * Analytics session id read on the first resume; trackHistoryView skips reporting while it is
     * null or empty.
     */
    private var completedReqScreenSessionId: String? = null

    /**
     * Set once the first consultation page reaches onPagedListChanged; it decides whether
     * checkAndLoadHistory shows a progress dialog and whether onResume reports a view count.
     */
    private var isFetchResultsObtained: Boolean = false

    private var emptyScreenListener: EmptyScreenListener? = null

    private var mCompletedConsultationAdapter: NewCompletedConsultationAdapter? = null
    private var mCompletedConsultationViewModel: CompletedConsultationViewModel? = null
    private var mERxListViewModel: ERxListViewModel? = null
    private var chipsHost: HistoryFilterChipsHost? = null
    private var statusChipsHost: HistoryStatusFilterChipsHost? = null
    /**
     * The eRx paged LiveData currently observed; it is kept so its observer can be removed before
     * a new list replaces it or when switching back to consultations.
     */
    private var currentERxPagedListLiveData: LiveData<PagedList<ConsultationSearch.Result>>? =
        null
    private var sharedPreferences: SharedPreferenceUtils? = null
    /**
     * Set by the first eRx list or error emission, which alone decides whether the
     * eRx/consultation mode chips are shown.
     */
    private var isErxPreCheckComplete: Boolean = false
    /**
     * Poll attempt counter for chat authentication; every restart of polling resets it to 1, and
     * runPostLoginInitialisation gives up once it exceeds 9.
     */
    private var postLoginPollingCount = 1
    /**
     * Chooses whether the shared adapter shows consultations or eRx items; it is saved in
     * onSaveInstanceState and restored before the chips are set up.
     */
    private var currentMode: HistoryMode = HistoryMode.CONSULTATION
    private var lastSelectedStatusFilter: HistoryStatusFilter = HistoryStatusFilter.CLOSED
    private var loginInitialisationJob: Job? = null
    /**
     * Set when a sticky redirect event arrives before the view binding exists, so onViewCreated
     * can run the load once the views are ready.
     */
    private var isRedirectPending = false

    private fun showServerErrorState() {
        binding.inclLayoutEmpty.emptyLayoutText.setText(R.string.unable_to_connect_server)
        binding.inclLayoutEmpty.emptyLayoutImage.setImageResource(R.drawable.gil_ooops)
        binding.btnRefresh.text = this.getString(R.string.text_try_again)
        binding.btnRefresh.visibility = View.VISIBLE
        binding.recycleHistoryConsultation.visibility = View.GONE
        binding.containerEmptyLayout.visibility = View.VISIBLE
        binding.pbLoading.visibility = View.GONE
    }

    /**
     * Switching to eRx mode disables pull-to-refresh and reloads the eRx list with an empty query;
     * the result arrives through observeErxList.
     */
    private fun resetErxSearch() {
        binding.pullToRefresh.isEnabled = false
        mERxListViewModel?.loadErxList("")
    }

    private fun showNoHistoryState() {
        binding.recycleHistoryConsultation.visibility = View.GONE
        binding.containerEmptyLayout.visibility = View.VISIBLE
        binding.pbLoading.visibility = View.GONE
        binding.btnRefresh.visibility = View.GONE
        binding.inclLayoutEmpty.emptyLayoutText.setText(R.string.no_history)
        binding.inclLayoutEmpty.emptyLayoutImage.setImageResource(R.drawable.ic_empty_page)
    }

    /**
     * Drops the observer on the eRx paged list so late eRx pages cannot overwrite consultation
     * results, then asks the consultation view model to retry and re-enables pull-to-refresh.
     */
    private fun clearConsultationResults() {
        currentERxPagedListLiveData?.removeObservers(viewLifecycleOwner)
        currentERxPagedListLiveData = null
        mCompletedConsultationViewModel?.retry()
        binding.pullToRefresh.isEnabled = true
    }

    private fun cancelLoginInitialisationJob() {
        loginInitialisationJob?.cancel()
        loginInitialisationJob = null
    }

    /**
     * Ends the analytics session with the visible item count and the selected status filter as a
     * query string, for example 12 and "closed".
     */
    private fun trackHistoryView(visibleCount: Int) {
        if (!TextUtils.isEmpty(completedReqScreenSessionId)) {
            val paramsMap = HashMap<String, Any>()
            paramsMap["visible_history_request_count"] = visibleCount
            paramsMap["selected_history_status_filter"] = lastSelectedStatusFilter.toStatusQuery()
            Nias.endSessionWithProperties(completedReqScreenSessionId.orEmpty(), paramsMap)
        }
    }

    /**
     * Runs runPostLoginInitialisation on the main dispatcher after one second; the returned job is
     * stored so it can be cancelled on refresh or in onDestroy.
     */
    private fun schedulePostLoginInitialisation() {
        loginInitialisationJob = delayOnLifeCycle(
            durationInMillis = 1000L,
            dispatcher = Dispatchers.Main
        ) {
            runPostLoginInitialisation()
        }
    }

    // Polls until the chat service is authenticated, giving up after 9 retries
    private fun runPostLoginInitialisation() {
        Timber.d(
            "postLoginInitialisationRunnable DoctorConsultationKt.isChatServiceAuthenticated %s postLoginPollingCount  %s",
            isChatServiceAuthenticated(),
            postLoginPollingCount
        )

        // When authenticated during an active poll, the poll job is cancelled and the normal load
        // path runs; with count 1 the service gets checks on attempts 1 to 10, about ten seconds
        // in total.
        if (isChatServiceAuthenticated() && loginInitialisationJob != null) {
            loginInitialisationJob?.cancel()
            checkAndLoadHistory()
        } else if (postLoginPollingCount > 9) {
            // After the last attempt the chat session is cleared; the error UI is touched only
            // while the fragment is still attached to an activity.
            clearChatServiceSession()
            if (isAdded && activity != null) {
                showServerErrorState()
                hideProgressDialog()
            }
        } else {
            postLoginPollingCount++
            cancelLoginInitialisationJob()
            schedulePostLoginInitialisation()
        }
    }

    /**
     * The failure message string picks the empty-state layout; a message matching none of the
     * three constants only hides the spinner and leaves the other views as they were.
     */
    private fun handleFailedState(networkState: NetworkState) {
        binding.pbLoading.visibility = View.GONE
        when {
            NetworkState.emptyListError == networkState.msg -> showNoHistoryState()

            NetworkState.fullScreenNetworkError == networkState.msg -> showNoNetworkState()

            NetworkState.fullScreenServerError == networkState.msg -> showServerErrorState()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registering here lets a sticky RedirectToHistoryTabEvent arrive before the view exists,
        // which onRedirectToHistory handles with isRedirectPending.
        EventBus.getDefault().register(this)

        val parent = parentFragment
        // The parent fragment receives the no-DN/MR message on tablets only when it implements
        // EmptyScreenListener; otherwise the listener stays null and a toast is used.
        if (parent is EmptyScreenListener) {
            emptyScreenListener = parent
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_HISTORY_MODE, currentMode.name)
    }

    /**
     * The adapter is created only while a context is available; observeViewModel attaches it to
     * the RecyclerView later, so this must run first.
     */
    private fun initAdapter() {
        context?.let {
            mCompletedConsultationAdapter = NewCompletedConsultationAdapter(it, this)
        }
        binding.pullToRefresh.setOnRefreshListener(this)
    }

    /**
     * Returns true only when none of the doctor's categories is restricted; when the remote config
     * or its restricted list is absent, NewHomeUtil.getDoctorIds() serves as the restricted set.
     */
    private fun isDoctorCategoryAllowed(): Boolean {
        val visibilityConfig = DoctorApp.dataManager.quadeVelInfo
            .getConsultationHistoryCategoryChipVisibilityConfig()
        val restrictedCategories = visibilityConfig?.restrictedDoctorCategories
        val currentDoctorCategories =
            DoctorApp.dataManager.userInfo.categories

        return if (restrictedCategories == null) {
            currentDoctorCategories.none { it in NewHomeUtil.getDoctorIds() }
        } else {
            currentDoctorCategories.none { it in restrictedCategories }
        }
    }

    /**
     * Observes the eRx view model's errorMessage; the lambda names the value query, but only
     * whether it is non-null matters in onErxSearchChanged.
     */
    private fun observeErxSearchQuery() {
        mERxListViewModel?.errorMessage?.observe(viewLifecycleOwner) { query ->
            onErxSearchChanged(query)
        }
    }

    /**
     * An eRx error that arrives before any list hides the mode chips for good and forces
     * consultation mode, because the pre-check flag is then already set.
     */
    private fun onErxSearchChanged(query: String?) {
        if (query == null) return
        if (!isErxPreCheckComplete) {
            isErxPreCheckComplete = true
            setErxFilterVisible(false)
        }
    }

    private fun observeErxList() {
        mERxListViewModel?.erxItems?.observe(viewLifecycleOwner) { erxItems ->
            onErxListChanged(erxItems)
        }
    }

    /**
     * The first emission settles chip visibility: a null or empty list hides the chips and stops
     * here; later emissions only refresh the list while eRx mode is active.
     */
    private fun onErxListChanged(erxItems: List<PatientERxItem>?) {
        if (!isErxPreCheckComplete) {
            isErxPreCheckComplete = true
            if (erxItems.isNullOrEmpty()) {
                setErxFilterVisible(false)
                return
            }
            setErxFilterVisible(true)
        }

        if (currentMode != HistoryMode.ERX_LIST) return

        // The previous paged LiveData's observer is removed first so two eRx lists never feed the
        // adapter together.
        currentERxPagedListLiveData?.removeObservers(viewLifecycleOwner)
        val pagedListLiveData = ERxHistoryHelpers.toPagedResults(erxItems!!)
        currentERxPagedListLiveData = pagedListLiveData

        pagedListLiveData?.observe(viewLifecycleOwner) { pagedList ->
            onErxPagedListChanged(erxItems, pagedList)
        }
    }

    private fun onErxPagedListChanged(
        erxItems: List<PatientERxItem>,
        pagedList: PagedList<ConsultationSearch.Result>?
    ) {
        mCompletedConsultationAdapter?.submitList(pagedList)
        showRecyclerList()

        // The list is submitted before the empty check, so an empty eRx result ends with the
        // no-history layout covering the cleared list.
        if (erxItems.isEmpty()) {
            showNoHistoryState()
        }
    }

    /**
     * Selecting the mode that is already active does nothing, so tapping the current chip does not
     * trigger a reload.
     */
    private fun setHistoryMode(mode: HistoryMode) {
        if (mode == currentMode) return

        currentMode = mode
        if (mode == HistoryMode.CONSULTATION) {
            clearConsultationResults()
        } else {
            resetErxSearch()
        }
    }

    private fun onHistoryModeSelected(mode: HistoryMode) {
        setHistoryMode(mode)
    }

    private fun onStatusFilterChipSelected(status: HistoryStatusFilter) {
        onStatusFilterSelected(status)
    }

    /**
     * Clears the list and shows the spinner before the view model reloads with the new status
     * query, so old results never appear under the new filter.
     */
    private fun onStatusFilterSelected(status: HistoryStatusFilter) {
        lastSelectedStatusFilter = status
        showLoading()
        mCompletedConsultationViewModel?.setStatusFilter(status.toStatusQuery())
        setStatusHeaderText()
    }

    private fun onRetryClick(v: View?) {
        refreshData()
    }

    /**
     * Runs on every resume, so the status filter always goes back to CLOSED; the literal "closed"
     * matches CLOSED.toStatusQuery().
     */
    private fun resetStatusFilter() {
        val defaultStatus = HistoryStatusFilter.CLOSED
        lastSelectedStatusFilter = defaultStatus
        statusChipsHost?.setSelectedStatus(defaultStatus)
        mCompletedConsultationViewModel?.setStatusFilter("closed")
    }

    /**
     * A missing bundle or key leaves currentMode unchanged, and an unknown saved name falls back
     * to CONSULTATION instead of throwing.
     */
    private fun restoreHistoryMode(savedInstanceState: Bundle?) {
        savedInstanceState?.getString(STATE_HISTORY_MODE)?.let { name ->
            currentMode = try {
                HistoryMode.valueOf(name)
            } catch (e: IllegalArgumentException) {
                HistoryMode.CONSULTATION
            }
        }
    }

    /**
     * Hiding the chips sets currentMode directly without going through setHistoryMode, so no
     * consultation retry or eRx reload happens here.
     */
    private fun setErxFilterVisible(visible: Boolean) {
        if (visible) {
            binding.historyFilterChipsCv.visibility = View.VISIBLE
        } else {
            binding.historyFilterChipsCv.visibility = View.GONE
            currentMode = HistoryMode.CONSULTATION
        }
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        binding.recycleHistoryConsultation.layoutManager = layoutManager
        // With no item animator, page and filter changes replace rows without animation.
        binding.recycleHistoryConsultation.itemAnimator = null
    }

    private fun observeViewModel() {
        // Stored preference flag, defaulting to false when the preferences object or the key is
        // missing, that is passed on as the group conversation option.
        val isSourceContinuousCare = sharedPreferences?.getBooleanOrDefault(
            "IS_SOURCE_CONTINUOUS_CARE",
            false
        ) ?: false

        // A new view model instance is built on each view creation, with its options read from
        // preferences and the doctor category check at that moment.
        mCompletedConsultationViewModel = CompletedConsultationViewModel(
            repository = Injection.provideCompletedConsultationRepository(),
            isGroupConversationConsultation = isSourceContinuousCare,
            isOnlineConsultationDoctor = isDoctorCategoryAllowed()
        )

        mCompletedConsultationViewModel?.activeSource?.observe(viewLifecycleOwner) { source ->
            onHistorySourceChanged(source)
        }

        mCompletedConsultationViewModel?.completedConsultations?.observe(viewLifecycleOwner) {
            onPagedListChanged(it)
        }

        mCompletedConsultationViewModel?.networkState?.observe(viewLifecycleOwner) {
            onNetworkStateChanged(it)
        }

        mCompletedConsultationViewModel?.refreshState?.observe(viewLifecycleOwner) {
            onRefreshStateChanged(it)
        }

        binding.recycleHistoryConsultation.adapter = mCompletedConsultationAdapter
    }

    /**
     * The first delivered page marks results as obtained; the scroll to top runs in submitList's
     * commit callback, after the adapter has applied the new list.
     */
    private fun onPagedListChanged(pagedList: PagedList<ConsultationSearch.Result>?) {
        isFetchResultsObtained = true
        mCompletedConsultationAdapter?.submitList(pagedList) {
            scrollToTop()
        }
    }

    private fun scrollToTop() {
        if (binding.recycleHistoryConsultation != null) {
            binding.recycleHistoryConsultation.scrollToPosition(0)
        }
    }

    private fun onNetworkStateChanged(networkState: NetworkState?) {
        if (networkState != null) {
            // The adapter receives every non-null state, while the fragment switches the whole
            // screen only between the failure layouts and the list.
            mCompletedConsultationAdapter?.setNetworkState(networkState)

            if (networkState.status == Status.FAILED) {
                handleFailedState(networkState)
            } else {
                showRecyclerList()
            }
        }
    }

    /**
     * The refresh state value is ignored; any emission only scrolls to the top and stops the
     * pull-to-refresh spinner.
     */
    private  fun onRefreshStateChanged(networkState: NetworkState?) {
        binding.recycleHistoryConsultation?.scrollToPosition(0)
        binding.pullToRefresh.isRefreshing = false
    }

    /**
     * Status chips and header appear only for the ONLINE source, and the chips are re-rendered
     * with the last chosen filter each time that source becomes active.
     */
    private fun onHistorySourceChanged(activeSource: HistorySourceType?) {
        val isOnlineSource = activeSource == HistorySourceType.ONLINE
        binding.historyStatusFilterChipsCv.visibility =
            if (isOnlineSource) View.VISIBLE else View.GONE
        binding.tvHistoryStatusHeader.visibility = if (isOnlineSource) View.VISIBLE else View.GONE
        if (isOnlineSource) {
            statusChipsHost?.setSelectedStatus(lastSelectedStatusFilter)
            statusChipsHost?.render()
            setStatusHeaderText()
        }
    }

    private fun setupErxListViewModel() {
        val factory = ERxListViewModel.Factory(Injection.provideERxListRepository())
        // Obtained through ViewModelProvider scoped to this fragment, so the eRx view model and
        // its loaded pages survive configuration changes.
        mERxListViewModel = ViewModelProvider(this, factory).get(ERxListViewModel::class.java)

        binding.recycleHistoryConsultation.addOnScrollListener(object :
            androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: androidx.recyclerview.widget.RecyclerView,
                dx: Int,
                dy: Int
            ) {
                // Paging is only requested in eRx mode; consultation paging is left to the paged
                // list itself.
                if (currentMode != HistoryMode.ERX_LIST) return
                val lm =
                    recyclerView.layoutManager as? LinearLayoutManager ?: return

                val lastVisibleItem = lm.findLastVisibleItemPosition()
                val totalItems = lm.itemCount

                // Loads more once the last visible row is within three of the end and the view
                // model reports another page; for example, with 20 items this happens from row 17
                // on.
                val shouldLoadMore =
                    lastVisibleItem >= totalItems - 3 &&
                            mERxListViewModel?.hasNextPage?.value == true
                if (shouldLoadMore) {
                    mERxListViewModel?.loadMoreErxList()
                }
            }
        })

        observeErxList()
        observeErxSearchQuery()
        // The initial eRx load with an empty query also drives the one-time pre-check that decides
        // whether the eRx chips are shown.
        mERxListViewModel?.loadErxList("")
    }

    private fun setupHistoryFilterChips() {
        chipsHost = HistoryFilterChipsHost(binding.historyFilterChipsCv)
        chipsHost?.setSelectedMode(currentMode)
        chipsHost?.setListener { mode -> onHistoryModeSelected(mode) }
        chipsHost?.render()
    }

    private fun setupStatusFilterChips() {
        statusChipsHost = HistoryStatusFilterChipsHost(binding.historyStatusFilterChipsCv)
        statusChipsHost?.setSelectedStatus(HistoryStatusFilter.CLOSED)
        statusChipsHost?.setOnSelectListener { filter -> onStatusFilterChipSelected(filter) }
        statusChipsHost?.render()
    }

    private fun showLoading() {
        // Submitting null empties the adapter so stale rows are gone while the spinner shows.
        mCompletedConsultationAdapter?.submitList(null)
        binding.recycleHistoryConsultation.visibility = View.GONE
        binding.containerEmptyLayout.visibility = View.GONE
        binding.pbLoading.visibility = View.VISIBLE
    }

    private fun showRecyclerList() {
        binding.recycleHistoryConsultation.visibility = View.VISIBLE
        binding.containerEmptyLayout.visibility = View.GONE
        binding.pbLoading.visibility = View.GONE
    }

    private fun showNoNetworkState() {
        binding.inclLayoutEmpty.emptyLayoutText.setText(R.string.no_network_message)
        binding.inclLayoutEmpty.emptyLayoutImage.setImageResource(R.drawable.ic_network_error)
        binding.btnRefresh.text = this.getString(R.string.btn_refresh)
        binding.btnRefresh.visibility = View.VISIBLE
        binding.recycleHistoryConsultation.visibility = View.GONE
        binding.containerEmptyLayout.visibility = View.VISIBLE
        binding.pbLoading.visibility = View.GONE
    }

    private fun showInitialisingState() {
        binding.inclLayoutEmpty.emptyLayoutText.setText(R.string.plese_wait_initialising_message)
        binding.inclLayoutEmpty.emptyLayoutImage.setImageResource(R.drawable.hd_logo)
        binding.btnRefresh.visibility = View.GONE
        binding.recycleHistoryConsultation.visibility = View.GONE
        binding.containerEmptyLayout.visibility = View.VISIBLE
        binding.pbLoading.visibility = View.GONE
    }

    /**
     * Maps each status chip to the query string sent to the view model and to analytics; the when
     * covers every constant, so adding one requires a new branch here.
     */
    private fun HistoryStatusFilter.toStatusQuery(): String = when (this) {
        HistoryStatusFilter.CLOSED -> "closed"
        HistoryStatusFilter.MISSED -> "missed"
        HistoryStatusFilter.DOCTOR_REJECTED -> "rejected"
        HistoryStatusFilter.PATIENT_CANCELLED -> "patient_cancelled"
    }

    private fun setStatusHeaderText() {
        binding.tvHistoryStatusHeader.text = getString(R.string.history_chip_medicine_consultation)
    }

    /**
     * Opens the validation screen only when the network is available; otherwise a no-internet
     * error tagged with this class and method name is shown.
     */
    override fun onConsultationClicked(validationId: String, source: String) {
        if (ConnectivityUtils.isNetworkAvailable(context)) {
            ChatRoomNavigator.navigateToValidation(validationId, source)
        } else {
            showNoInternetError(CompletedConsultationsFragment::class.java.simpleName, "onValidationClick()")
        }
    }

    override fun onJoinConsultation(
        consultationId: String,
        conversationId: String,
        customerName: String,
        consultationStatus: String
    ) {
        // The chat room opens in history mode for the selected consultation and conversation;
        // customer name and status are not passed on.
        if (ConnectivityUtils.isNetworkAvailable(context)) {
            val consultationRoomData = ConsultationRoomData.Builder()
                .setContext(requireContext())
                .setConsultationId(consultationId)
                .setConversationId(conversationId)
                .setHistoryChat(true)
                .build()
            ChatRoomNavigator.navigateToChatRoom(consultationRoomData, "")
        } else {
            showNoInternetError(CompletedConsultationsFragment::class.java.simpleName, "onConsultationClick()")
        }
    }

    fun refreshData() {
        // Re-check chat service authentication before reloading the history
        val isServiceAuthenticated = isChatServiceAuthenticated()
        // When not authenticated, the session is cleared and polling restarts from count 1 with
        // the initialising layout, and the view model is not asked to retry.
        if (!isServiceAuthenticated) {
            clearChatServiceSession()
            showInitialisingState()
            cancelLoginInitialisationJob()
            postLoginPollingCount = 1
            schedulePostLoginInitialisation()
            binding.pullToRefresh.isRefreshing = false
            return
        }
        mCompletedConsultationViewModel?.retry()
        binding.pullToRefresh.isRefreshing = false

    }

    /**
     * With a network, tablets whose parent implements EmptyScreenListener show the message in the
     * parent's empty view, and all other devices show a toast.
     */
    override fun showNoDnMrError() {
        if (ConnectivityUtils.isNetworkAvailable(context)) {
            // Show no dn and mr number available message for doctor
            val message = context?.resources?.getString(R.string.no_dn_mr)
            val listener = emptyScreenListener
            if (TabletUtil.isTablet(context) && listener != null) {
                listener.showEmptyText(message.orEmpty())
            } else {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
        } else {
            showNoInternetError(CompletedConsultationsFragment::class.java.simpleName, "showNoDnMrError()")
        }
    }

    /**
     * The spinner is stopped right away, and the view model retry runs here as well as inside
     * refreshData when the service is authenticated.
     */
    override fun onRefresh() {
        binding.pullToRefresh.isRefreshing = false
        mCompletedConsultationViewModel?.retry()
        refreshData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = FragmentHistoryConsultationBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The order matters: the mode is restored before the chips read it, the adapter exists before
     * observeViewModel attaches it, and the eRx setup comes last because it starts the first eRx
     * load.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sharedPreferences = SharedPreferenceUtils.create(getAppContext())
        restoreHistoryMode(savedInstanceState)
        initAdapter()
        setupRecyclerView()
        observeViewModel()
        setupHistoryFilterChips()
        setupStatusFilterChips()
        setupErxListViewModel()
        binding.btnRefresh.setOnClickListener { v: View -> this.onRetryClick(v) }
        // Handles a redirect event that came before the binding existed, now that every view and
        // observer is in place.
        if (isRedirectPending) {
            isRedirectPending = false
            checkAndLoadHistory()
        }
    }

    /**
     * Goes through the cases in order: no network, then no chat authentication (start polling),
     * then no results yet while attached (show a progress dialog); otherwise any dialog is hidden.
     */
    fun checkAndLoadHistory() {
        if (!ConnectivityUtils.isNetworkAvailable(DoctorApp.app)) {
            hideProgressDialog()
            showNoNetworkState()
        } else if (!isChatServiceAuthenticated()) {
            clearChatServiceSession()
            showInitialisingState()
            cancelLoginInitialisationJob()
            postLoginPollingCount = 1
            schedulePostLoginInitialisation()
        } else if (!isFetchResultsObtained && isChatServiceAuthenticated()
            && ConnectivityUtils.isNetworkAvailable(DoctorApp.app.applicationContext) && isAdded && activity != null
        ) {
            showProgressDialog(getString(com.quadevel.qchat.R.string.please_wait))
        } else {
            hideProgressDialog()
        }
    }

    override fun onResume() {
        super.onResume()
        // On the first resume only, the history session id is read, and a view count is reported
        // if results are already loaded.
        if (!isDisplayed) {
            completedReqScreenSessionId = Nias.getSessionData("ei_history")
            if (isFetchResultsObtained){
                trackHistoryView(mCompletedConsultationAdapter?.itemCount ?: 0)
            }
        }
        resetStatusFilter()
        isDisplayed = true
    }

    override fun onPause() {
        super.onPause()
        hideProgressDialog()
        // Starts a session with the stored id on each pause; the id is an empty string when none
        // was read.
        Nias.startSession(completedReqScreenSessionId.orEmpty())
    }

    override fun onDestroy() {
        // Cancelling the poll job keeps a pending authentication check from touching the fragment
        // after it is destroyed.
        cancelLoginInitialisationJob()
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        // Pairs with the registration in onAttach so that events are no longer delivered to a
        // detached fragment.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onRedirectToHistory(redirectToHistoryTabEvent: RedirectToHistoryTabEvent) {
        // Sticky events can arrive right after registration in onAttach, before onCreateView has
        // set the binding; the load is then deferred to onViewCreated.
        if (!::binding.isInitialized) {
            isRedirectPending = true
            return
        }
        //Check if chat is authenticated and then load the history
        checkAndLoadHistory()
        // The view model retry runs right after the authentication and network check, even when
        // that check has just started polling.
        mCompletedConsultationViewModel?.retry()
    }

    @Subscribe
    fun onRefreshInProgressConsultationScreen(event: RefreshOnlineHistoryView) {
        //Check if chat is authenticated and then load the history
        checkAndLoadHistory()
    }

    companion object {
        const val TAG: String = "CompletedConsultationsFragment"
        /**
         * Bundle key for the saved currentMode name, read back in restoreHistoryMode.
         */
        private const val STATE_HISTORY_MODE = "stateHistoryMode"
    }
}
