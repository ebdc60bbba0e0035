/*
 * Shows the doctor's in-progress consultations as a paged list and opens the chosen consultation's
 * chat room. Data flows from ActiveConsultationViewModel through the searchResults observer into
 * the adapter, and the view switches between list, empty, no-network, initialising and
 * server-error states. Before fetching, the fragment waits for the consultation session to
 * initialise by re-checking once a second. Continuous-care sources get a Compose filter bar and a
 * bottom sheet whose choices become the fetch filter list. An EventBus event turns on polling,
 * which then restarts on each resume and stops on pause; pageNo, isNextPage and the filter state
 * are shared across all these paths.
 */
package com.quadevel.doctor.online.home

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quadevel.androidcommons.helper.delayOnLifeCycle
import com.quadevel.androidcommons.language.LangUtil
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils
import com.quadevel.doctor.Injection
import com.quadevel.doctor.R
import com.quadevel.doctor.analytics.AnalyticalLogger
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.consultation.consultationSession
import com.quadevel.doctor.consultation.initialiseConsultationSession
import com.quadevel.doctor.consultation.isConsultationInitialised
import com.quadevel.doctor.consultation.detail.domain.ChatRoomNavigator
import com.quadevel.doctor.consultation.detail.domain.model.ConsultationRoomData
import com.quadevel.doctor.databinding.FragmentInProgressBinding
import com.quadevel.doctor.events.updateEvents.RefreshOnlineInProgressConsultationView
import com.quadevel.doctor.network.model.Config
import com.quadevel.doctor.network.model.Config.DoctorStatus.DateItem
import com.quadevel.doctor.network.model.ConversationsSearch
import com.quadevel.doctor.online.consultation.domain.model.ConsultationChatRoom
import com.quadevel.doctor.online.consultation.domain.model.HDConsultationSearchResult
import com.quadevel.doctor.online.consultation.presentation.ActiveConsultationViewModel
import com.quadevel.doctor.online.consultation.presentation.ConsultationViewModelFactory
import com.quadevel.doctor.online.home.filter.ConsultationsFilterView
import com.quadevel.doctor.prescriptionvalidation.PrescriptionValidationFragment
import com.quadevel.doctor.prescriptionvalidation.PrescriptionValidationInterface
import com.quadevel.doctor.ui.OnlineConsultationBaseFragment
import com.quadevel.doctor.ui.adapter.InProgressConsultationAdapter
import com.quadevel.doctor.util.DoctorUtils
import com.quadevel.h4ccommons.filters.domain.Filter
import com.quadevel.h4ccommons.filters.presentation.ui.FilterBottomSheet
import com.quadevel.h4ccommons.filters.presentation.ui.FiltersAdapter
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins
import kotlinx.coroutines.Job
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import timber.log.Timber

/**
 * Fragment behind the in-progress tab; it also listens for pull-to-refresh, the refresh button,
 * adapter item clicks, doctor status dialog results, filter sheet results and prescription
 * validation changes.
 */
@Suppress("TooManyFunctions", "MagicNumber")
class InProgressFragment :
    OnlineConsultationBaseFragment(),
    SwipeRefreshLayout.OnRefreshListener,
    View.OnClickListener,
    InProgressConsultationAdapter.InProgressConsultationActions,
    UpdateStatusDialog.UpdateStatusListener,
    FilterBottomSheet.FilterActionListener,
    PrescriptionValidationInterface {
    /**
     * Makes the view-binding type-safe and simplifies access to views.
     */
    private var _binding: FragmentInProgressBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, because onDestroyView sets _binding back
     * to null; any access outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * Pending one-second check from scheduleLoginPolling; it is cancelled before a new polling
     * round starts and when the view is destroyed.
     */
    private var loginInitialisationJob: Job? = null
    /**
     * Number of the current login check. loadOnResume and refreshConsultations reset it to 1;
     * checks 1 to 9 increment it and reschedule, so the tenth check (about ten seconds in) gives
     * up.
     */
    private var postLoginPollingCount: Int = 1
    /**
     * Set by the first result to arrive and never cleared in this class; afterwards loadOnResume
     * skips the blocking progress dialog and onResume can report the visible count at once.
     */
    private var isFetchResultsObtained = false
    /**
     * Stays false until the first onResume, so the analytics screen session is opened only once
     * per fragment instance.
     */
    private var isDisplayed = false
    /**
     * Conversation id from the "conversation_id" argument; the first result page that contains it
     * opens that room automatically, and then the id is cleared.
     */
    private var roomId: String? = null
    /**
     * Read again in each onViewCreated; it selects resetPage over fetchPage and the external-id
     * lookup when an item is clicked.
     */
    private var isPrivatePractice = false

    /**
     * Analytics session id from Nias, ended by reportVisibleRequestCount with the visible count
     * attached.
     */
    private var ongoingScreenSessionId: String? = null

    private var inProgressConsultationAdapter: InProgressConsultationAdapter? = null
    /**
     * Page to request next; it starts at 1, resetPagination sets it back to 1, and the scroll
     * listener increments it.
     */
    private var pageNo = 1
    /**
     * Taken from the last non-empty result's hasNextPage; the scroll listener loads more only
     * while it is true.
     */
    private var isNextPage = false
    /**
     * Remembered on click so the patientSearchData observer can rebuild this room with the
     * consultation id the server returns.
     */
    private var selectedChatRoom: ConsultationChatRoom? = null
    private var selectedStatus: DateItem? = null
    /**
     * Turned on by the refresh event and never turned off here. Once set, polling restarts in
     * onViewCreated and onResume after onPause has stopped it.
     */
    private var pollForAcceptedConsultations = false

    private var sharedPreferences: SharedPreferenceUtils? = null
    /**
     * Read from shared preferences and passed only to polling. fetchConsultations decides
     * continuous care from the host activity instead.
     */
    private var isContinuousCare = false
    private var activeConsultationViewModel: ActiveConsultationViewModel? = null

    /**
     * Held in Compose state because ConsultationsFilterView reads it inside setContent; it starts
     * with the digital clinic filter.
     */
    private val filtersConfig = mutableStateOf<Filter?>(DoctorUtils.getDigitalClinicFilter())

    /**
     * Assigned only when setUpPrescriptionValidation attaches a new child. When the container
     * already holds a restored child, this field is not assigned.
     */
    private lateinit var validationFragment: PrescriptionValidationFragment
    /**
     * True while the validation child reports an invalid state; it stops updateEmptyState from
     * covering that child with the empty view.
     */
    private var hasInprogressValidation = false

    private val filter: Filter?
        get() = filtersConfig.value

    private fun setFilter(filter: Filter?) {
        filtersConfig.value = filter
    }

    /**
     * Reports the visible ongoing request count and ends the session.
     * 
     * This method is called to track the number of ongoing requests that are visible to the user
     * when they view the in-progress screen.
     * 
     * @param count The number of visible ongoing requests, can be null
     */
    private fun reportVisibleRequestCount(count: Int?) {
        // Does nothing until onResume has opened a session and a count is known. Ending the
        // session sends the count as "visible_ongoing_request_count".
        if (!TextUtils.isEmpty(ongoingScreenSessionId) && count != null) {
            val properties = HashMap<String, Any>()
            properties["visible_ongoing_request_count"] = count
            ongoingScreenSessionId?.let { Nias.endSessionWithProperties(it, properties) }
        }
    }

    /**
     * Handles the creation of the view and sets up initial state.
     *
     * @param inflater The LayoutInflater object that can be used to inflate any views in the fragment,
     * @param container If non-null, this is the parent view that the fragment's UI should be attached to.
     *                  The fragment should not add the view itself, but this can be used to generate the
     *                  LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state as given here.
     *
     * @return Return the View for the fragment's UI, or null.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned root itself.
        _binding = FragmentInProgressBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Fetches consultations from the server.
     *
     * This method handles the following logic:
     * - Checks for network connectivity and shows a no network state if unavailable.
     * - Displays a loading indicator if fetching subsequent pages.
     * - If private practice, fetches the next page of consultations directly.
     * - If continuous care, constructs a filter list from the selected filter options.
     * - Calls the view model to fetch the next page of consultations.
     */
    private fun fetchConsultations() {
        // With no connection the no-network view replaces the list and no request is made. pageNo
        // keeps whatever value the caller set.
        if (!ConnectivityUtils.isNetworkAvailable(DoctorApp.app)) {
            hideProgressDialog()
            showNoNetworkState()
            return
        }

        // Only later pages show the bottom spinner; the first page relies on the progress dialog
        // from loadOnResume.
        if (pageNo > 1) {
            binding.pbLoading.visibility = View.VISIBLE
        }

        // Private practice skips the filters entirely and asks the view model to reload from
        // pageNo.
        if (isPrivatePractice) {
            activeConsultationViewModel?.resetPage(pageNo)
            return
        }

        // Handle Continuous Care with filters
        val isConnectedToTreatHome = (activity as? NewHomeActivity)?.isContinuousCareSource() == true
        // An explicitly empty selection falls back to the view model's default filters. Otherwise
        // each option's comma list is split and trimmed: options "a, b" and "c" give ["a", "b",
        // "c"]. A null filter or null options yields a null list.
        if (isConnectedToTreatHome) {
            val filterList = if (filter?.selectedFilterOptions?.isEmpty() == true) {
                activeConsultationViewModel?.defaultSelectedFilters
            } else {
                filter?.selectedFilterOptions?.flatMap {
                    it.optionValue.split(",")
                }?.map { it.trim() }
            }

            activeConsultationViewModel?.fetchPage(
                pageNum = pageNo,
                filterList = filterList,
                isContinuousCare = true
            )
        } else {
            // Sources that are not continuous care fetch without any filter list.
            activeConsultationViewModel?.fetchPage(
                pageNum = pageNo,
                isContinuousCare = false
            )
        }
    }

    /**
     * Handles the UI setup when the fragment's view is created.
     */
    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isPrivatePractice = DoctorApp.dataManager.userInfo.isPrivatePractice
        arguments?.let {
            roomId = it.getString("conversation_id")
        }
        setUpViews()
        setUpPrescriptionValidation()
        val consultationViewModelFactory = ConsultationViewModelFactory(
            Injection.provideActiveConsultationDataRepository()
        )
        // Scoped to the fragment rather than its view, so the view model survives view recreation.
        // Observers use viewLifecycleOwner, so they are dropped when the view is destroyed.
        activeConsultationViewModel = ViewModelProvider(
            this,
            consultationViewModelFactory
        )[ActiveConsultationViewModel::class.java]
        // Null emissions are ignored; each non-null page goes through handleSearchResult.
        activeConsultationViewModel?.searchResults?.observe(viewLifecycleOwner) {
            it?.let { result ->
                handleSearchResult(result)
            }
        }
        // Emissions come from getConsultationByExternalId in onConsultationClicked, and they are
        // ignored until a room has been selected.
        activeConsultationViewModel?.patientSearchData?.observe(
            viewLifecycleOwner
        ) { conversationWithConsultationResult ->
            selectedChatRoom?.let { chatRoom ->
                handleActiveConsultationResult(conversationWithConsultationResult, chatRoom)
            }
        }

        // Created once per fragment instance and reused across view recreations.
        if (sharedPreferences == null) {
            sharedPreferences = SharedPreferenceUtils.create(getAppContext())
        }
        isContinuousCare = sharedPreferences?.getBooleanOrDefault("IS_SOURCE_CONTINUOUS_CARE", false) == true

        // The status row appears only for private practice with a non-empty status. If the key is
        // not in the resolved config, the label is empty and the dialog receives "".
        if (isPrivatePractice) {
            val status = DoctorApp.dataManager.userInfo.doctorStatus
            if (status.isNullOrEmpty().not()) {
                binding.llDoctorStatus.visibility = View.VISIBLE
                selectedStatus = findDoctorStatusItem(status!!)
                binding.doctorStatus.text = getStatusDisplayName(selectedStatus)
                binding.changeStatus.setOnClickListener {
                    val statusKey = selectedStatus?.key ?: ""
                    val updateStatusDialog = UpdateStatusDialog.newInstance(statusKey)
                    updateStatusDialog.setUpdateStatusListener(this)
                    updateStatusDialog.show(childFragmentManager, "UpdateStatusDialog")
                }
            }
        }

        // Polling resumes here after view recreation, once an earlier event has enabled it.
        if (pollForAcceptedConsultations) {
            activeConsultationViewModel?.startPollingActiveConsultations(
                pageNo,
                consultationSession().pollingData,
                isContinuousCare
            )
        }

        setUpFilterView()
    }

    private fun setUpViews() {
        binding.tvEmptyList.text = getString(R.string.no_in_progress_consultation)
        binding.pullToRefresh.setOnRefreshListener(this)
        binding.btnRefresh.setOnClickListener(this)
        // Starts with an empty adapter; handleSearchResult fills it once the first page arrives.
        setUpAdapter(ArrayList())
    }

    private fun setUpPrescriptionValidation() {
        // Avoid re-attaching the fragment if already present
        if (childFragmentManager.findFragmentById(binding.prescriptionValidationContainer.id) != null) {
            return
        }

        validationFragment = PrescriptionValidationFragment()
        validationFragment.setPrescriptionValidationListener(this)

        childFragmentManager
            .beginTransaction()
            .replace(binding.prescriptionValidationContainer.id, validationFragment)
            .commit()
    }

    private fun setUpFilterView() {
        binding.cvFilter.apply {
            // The bar is shown only for continuous-care sources where AIDA treatment is off. It is
            // called again after each filter change to re-set its content.
            val isConnectedToTreatHome = (activity as? NewHomeActivity)?.isContinuousCareSource() == true
            val isContinuousCare = isConnectedToTreatHome && DoctorApp.dataManager.userInfo.isAidaTreatmentEnabled.not()
            visibility = if (isContinuousCare) View.VISIBLE else View.GONE
            // Every lifecycle state except DESTROYED passes this check. The composition is
            // disposed when the view tree's lifecycle is destroyed.
            if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
                setViewCompositionStrategy(
                    ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
                )
                setContent {
                    ConsultationsFilterView(
                        filter, object : FiltersAdapter.FilterClickListener {
                            override fun onFilterClicked(filterName: String, position: Int, filter: Filter) {
                                // Stores the tapped filter before the sheet opens, so the sheet
                                // and the bar work from the same filter. The sheet reports back to
                                // this fragment through onFilterApplied or onFilterCancelled.
                                setFilter(filter)
                                val filterBottomSheet = FilterBottomSheet.newInstance(filter)
                                filterBottomSheet.setListener(this@InProgressFragment)
                                filterBottomSheet.show(
                                    this@InProgressFragment.parentFragmentManager,
                                    FilterBottomSheet.TAG,
                                )
                                AnalyticalLogger.trackTreatmentStatusFilter()
                            }
                        }) {
                        // Clear action. It mutates the current filter instead of replacing the
                        // state value, so setUpFilterView re-sets the content to show the cleared
                        // filter. Then it reloads page 1 with the default filters.
                        filter?.selectedFilterOptions = null
                        setUpFilterView()
                        val list = activeConsultationViewModel?.defaultSelectedFilters
                        resetPagination()
                        activeConsultationViewModel?.fetchPage(
                            pageNum = pageNo,
                            filterList = list,
                            isContinuousCare = true
                        )
                    }
                }
            }
        }
    }

    /**
     * Sets up the RecyclerView adapter for displaying in-progress consultations.
     * Also sets up scroll listener for pagination.
     */
    private fun setUpAdapter(newConsultations: List<ConsultationChatRoom>) {
        // A fresh adapter over a mutable copy of the list, so later resets and appends do not
        // touch the caller's list.
        inProgressConsultationAdapter = InProgressConsultationAdapter(
            requireContext(),
            consultations = newConsultations.toMutableList(),
            isAidaTreatmentEnabled = DoctorApp.dataManager.userInfo.isAidaTreatmentEnabled,
        )
        inProgressConsultationAdapter?.setInProgressConsultationActions(this)
        binding.rvConsultation.adapter = inProgressConsultationAdapter
        val linearLayoutManager = LinearLayoutManager(activity)
        binding.rvConsultation.layoutManager = linearLayoutManager
        // if the scrollview not able to scroll more
        binding.nestedScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
            if (isAdded && view != null) {
                val view = v.getChildAt(0)
                if (view != null) {
                    // The bottom has been reached when scrollY equals content height minus
                    // viewport height. With 3000 px of content in a 1200 px viewport, diff is
                    // 1800, so scrollY 1800 requests the next page while isNextPage is true.
                    val diff = (view.measuredHeight - v.measuredHeight)

                    // if scrollY equals diff, then the bottom has been reached
                    if (scrollY == diff && isNextPage) {
                        // do pagination of consultation here
                        pageNo += 1
                        fetchConsultations()
                        Timber.d(
                            "onLoadMore fetchCompletedConsultations " +
                                "completedPageNumber %d ",
                            pageNo
                        )
                    }
                }
            }
        })
    }

    private fun handleSearchResult(consultations: HDConsultationSearchResult?) {
        // The flag is set even for empty or late results, so the full-screen dialog is not shown
        // again on later resumes.
        isFetchResultsObtained = true
        binding.pbLoading.visibility = View.GONE
        val doctorProfile = DoctorApp.dataManager.userInfo
        val chatRoomSize = consultations?.chatRoomList?.size ?: 0
        // Private practice logs a home view with the page size; a null result counts as 0.
        if (isPrivatePractice) {
            AnalyticalLogger.trackPpeHomeView(
                chatRoomSize > 0,
                chatRoomSize,
                doctorProfile.profile?.id,
                doctorProfile.fullName
            )
        }
        // Empty pages, or results arriving after the fragment was detached, end here without
        // touching isNextPage or the adapter.
        if (consultations?.chatRoomList.isNullOrEmpty() || !isAdded) {
            updateEmptyState(consultations?.chatRoomList)
            return
        }
        isNextPage = consultations?.hasNextPage ?: false
        // Order matters here: the dialog is hidden and the list shown before the adapter is
        // filled.
        hideProgressDialog()
        showConsultationList()

        consultations?.let {
            // Page 1 replaces the whole list, for example after a refresh or a filter change;
            // later pages are appended below it.
            if (consultations.pageNumber == 1) {
                synchronized(binding.rvConsultation) {
                    inProgressConsultationAdapter?.resetConsultations()
                    inProgressConsultationAdapter?.updateConsultations(
                        newList = consultations.chatRoomList,
                        shouldClear = true
                    )
                }
            } else {
                synchronized(binding.rvConsultation) {
                    inProgressConsultationAdapter?.appendConsultations(consultations.chatRoomList)
                }
            }
            // Matching is case-sensitive, and the room opens as position 0. roomId is cleared only
            // on a match, so later pages keep searching for it.
            if (!roomId.isNullOrEmpty()) {
                val chatRoom = consultations.chatRoomList?.firstOrNull {
                    it.conversationId.equals(roomId, false)
                }
                if (chatRoom != null) {
                    onConsultationClicked(chatRoom, 0)
                    roomId = null
                }
            }
        }
    }

    private fun updateEmptyState(list: List<ConsultationChatRoom>?) {
        if (!isAdded) return

        hideProgressDialog()
        inProgressConsultationAdapter?.let { adapter ->
            if ((adapter.itemCount == 0 || list?.isEmpty() == true) && !hasInprogressValidation) {
                showEmptyState()
            }
            reportVisibleRequestCount(adapter.itemCount)
        }
    }

    private fun handleActiveConsultationResult(
        conversationWithConsultationResult: Result<ConversationsSearch.ConversationWithConsultation>?,
        chatRoom: ConsultationChatRoom,
    ) {
        // Unknown or null statuses do nothing. "loading" only logs, and "error" shows a toast with
        // the message, code and status code.
        when (conversationWithConsultationResult?.status) {
            "loading" -> {
                Timber.d("Loading getActiveConsultationFromConversation...")
            }

            "error" -> {
                Toast.makeText(
                    requireContext(),
                    getString(com.quadevel.androidcommons.R.string.server_error) + "\n${conversationWithConsultationResult?.error?.message}, ${conversationWithConsultationResult?.error?.code}, ${conversationWithConsultationResult?.error?.statusCode}",
                    Toast.LENGTH_SHORT
                )
                    .show()
                Timber.d("Error/Issue on getActiveConsultationFromConversation...")
            }

            "success" -> {
                // A success without a consultation id does nothing. Otherwise the selected room is
                // copied with the server's consultation id, and missing payment or patient status
                // becomes "".
                conversationWithConsultationResult?.data?.consultationId?.let { consultationId ->
                    val updatedRoom = ConsultationChatRoom(
                        consultationId,
                        chatRoom.conversationId,
                        chatRoom.status,
                        chatRoom.patientName,
                        chatRoom.chatRoom,
                        chatRoom.showHeader, chatRoom.isUserTyping,
                        chatRoom.updatedAt,
                        chatRoom.consultationForm,
                        chatRoom.externalId,
                        chatRoom.isFollowUpConsultation,
                        treatmentStatus = chatRoom.treatmentStatus,
                        lastActivityAt = chatRoom.lastActivityAt,
                        isProfileMismatch = chatRoom.isProfileMismatch,
                        consultationType = chatRoom.consultationType
                    )
                    openConsultationRoom(
                        updatedRoom,
                        conversationWithConsultationResult.data?.lastPaymentStatus ?: "",
                        conversationWithConsultationResult.data?.status ?: ""
                    )
                }
            }
        }
    }

    private fun openConsultationRoom(
        chatRoom: ConsultationChatRoom?,
        lastPaymentStatus: String,
        status: String,
    ) {
        // Both a connection and a room are needed. Otherwise onConnectionError is called with this
        // class name and the method label.
        if (ConnectivityUtils.isNetworkAvailable(context) && chatRoom != null) {
            Timber.d(
                "onConsultationItemSelection consultationId %s",
                chatRoom.consultationId
            )
            // The room always opens as a live chat, not history, and is tagged with the source
            // "in_progress".
            ChatRoomNavigator.navigateToChatRoom(
                consultationData = ConsultationRoomData.Builder()
                    .setContext(requireContext())
                    .setConsultationId(chatRoom.consultationId)
                    .setConversationId(chatRoom.conversationId)
                    .setExternalId(chatRoom.externalId ?: "")
                    .setLastPaymentStatus(lastPaymentStatus)
                    .setPatientActive(status)
                    .setPvtPractice(isPrivatePractice)
                    .setHistoryChat(false)
                    .build(),
                source = "in_progress"
            )
        } else {
            onConnectionError(
                InProgressFragment::class.java.simpleName,
                "onConsultationItemSelection()"
            )
        }
    }

    /**
     * Handles the click event of the refresh button.
     */
    override fun onClick(view: View?) {
        // Only the refresh button is handled; clicks from any other view are ignored.
        if (view?.id == R.id.btnRefresh) {
            refreshConsultations()
        }
    }

    private fun findDoctorStatusItem(statusKey: String): DateItem? {
        val resolveConfig = Injection.provideConfigResolver()
        // Looks up the "doctor_status" config and returns the first entry whose key matches, or
        // null if the config or the match is missing.
        val config =
            resolveConfig.resolveConfig(
                "doctor_status",
                Config.DoctorStatus::class.java,
            )
        return config?.statuses?.firstOrNull {
            it.key == statusKey
        }
    }

    /**
     * Displays the UI for an empty list.
     */
    private fun showEmptyState() {
        binding.tvEmptyList.setText(R.string.no_in_progress_consultation)
        // Unlike the error states, the empty state hides the refresh button, so pull-to-refresh is
        // the only way to retry from it.
        binding.tvEmptyList.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_empty_page, 0, 0)
        binding.rvConsultation.visibility = View.GONE
        binding.emptyContainerLayout.visibility = View.VISIBLE
        binding.pbLoading.visibility = View.GONE
        binding.btnRefresh.visibility = View.GONE
    }

    /**
     * Displays the UI for no network error.
     */
    private fun showNoNetworkState() {
        binding.tvEmptyList.setText(R.string.no_network_message)
        binding.tvEmptyList.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_network_error, 0, 0)
        // Same layout as the server error state, differing only in the message, the drawable and
        // the button label.
        binding.btnRefresh.text = getString(R.string.btn_refresh)
        binding.btnRefresh.visibility = View.VISIBLE
        binding.rvConsultation.visibility = View.GONE
        binding.emptyContainerLayout.visibility = View.VISIBLE
        binding.pbLoading.visibility = View.GONE
    }

    /**
     * Displays the UI for service unavailable error.
     */
    private fun showServerErrorState() {
        binding.tvEmptyList.setText(R.string.unable_to_connect_server)
        binding.tvEmptyList.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.gil_ooops, 0, 0)
        binding.btnRefresh.text = getString(R.string.text_try_again)
        binding.btnRefresh.visibility = View.VISIBLE
        binding.rvConsultation.visibility = View.GONE
        binding.emptyContainerLayout.visibility = View.VISIBLE
        binding.pbLoading.visibility = View.GONE
    }

    /**
     * Shows the consultation list and hides the empty state.
     */
    private fun showConsultationList() {
        binding.rvConsultation.visibility = View.VISIBLE
        binding.emptyContainerLayout.visibility = View.GONE
    }

    private fun showInitialisingState() {
        // Shown while the session initialises; the button is hidden because polling reloads the
        // screen by itself.
        binding.tvEmptyList.setText(R.string.plese_wait_initialising_message)
        binding.tvEmptyList.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.gil_ooops, 0, 0)
        binding.btnRefresh.visibility = View.GONE
        binding.rvConsultation.visibility = View.GONE
        binding.emptyContainerLayout.visibility = View.VISIBLE
        binding.pbLoading.visibility = View.GONE
    }

    /**
     * Polls every second until the consultation session is initialised, then reloads the screen.
     * Once the retry count passes its limit, the session initialisation is triggered again
     * and the server error state is shown.
     */
    private fun scheduleLoginPolling() {
        // Each tick is a fresh one-shot delay tied to the lifecycle. A tick reschedules itself
        // instead of looping, so cancelling the stored job stops the chain.
        loginInitialisationJob = this.delayOnLifeCycle(
            1000L
        ) {
            if (isConsultationInitialised()) {
                loginInitialisationJob?.cancel()
                // Once the session is ready, loadOnResume runs the normal load path from the
                // start.
                loadOnResume()
            } else if (postLoginPollingCount > 9) {
                // After ten failed checks, initialisation is started again but no further check is
                // scheduled. The error view is shown only while still attached, and its button
                // leads to refreshConsultations.
                initialiseConsultationSession()
                if (isAdded && activity != null) {
                    showServerErrorState()
                    hideProgressDialog()
                }
            } else {
                postLoginPollingCount++
                scheduleLoginPolling()
            }
        }
    }

    private fun loadOnResume() {
        // Skipped when there is no activity. Otherwise an offline device shows the no-network view
        // before any session work starts.
        if (activity != null && !ConnectivityUtils.isNetworkAvailable(activity)) {
            showNoNetworkState()
            return
        }

        // Starts initialisation, shows the waiting view and restarts the counter at 1, so every
        // resume gets a full round of checks.
        if (!isConsultationInitialised()) {
            initialiseConsultationSession()
            showInitialisingState()
            loginInitialisationJob?.cancel()
            postLoginPollingCount = 1
            scheduleLoginPolling()
            return
        }
        resetPagination()
        // The blocking dialog appears only before the first result, and only while the session and
        // the network are available. Later resumes refresh behind the visible list.
        if (!isFetchResultsObtained && isConsultationInitialised() && ConnectivityUtils.isNetworkAvailable(DoctorApp.app.applicationContext) && isAdded && activity != null) {
            showProgressDialog(getString(com.quadevel.androidcommons.R.string.please_wait))
        } else {
            hideProgressDialog()
        }
        fetchConsultations()
    }

    private fun refreshConsultations() {
        if (!isConsultationInitialised()) {
            initialiseConsultationSession()
            showInitialisingState()
            loginInitialisationJob?.cancel()
            postLoginPollingCount = 1
            scheduleLoginPolling()
            // The spinner stops as soon as the request is started, not when the result arrives.
            binding.pullToRefresh.isRefreshing = false
            return
        }
        resetPagination()
        fetchConsultations()
        binding.pullToRefresh.isRefreshing = false
    }

    private fun resetPagination() {
        pageNo = 1
        // The scroll position is reset along with the page, so page 1 is displayed from the top.
        binding.nestedScrollView.scrollTo(0, 0)
    }

    /**
     * Gets the display name for the given doctor status item.
     *
     * @param statusItem The status item to get the display name for
     */
    private fun getStatusDisplayName(statusItem: DateItem?): String {
        if (statusItem == null) return ""
        // English uses the english name, any other language uses the bahasa name; a missing name
        // gives "".
        return if (LangUtil.isEnglishVersion(context)) {
            statusItem.displayName?.english ?: ""
        } else {
            statusItem.displayName?.bahasa ?: ""
        }
    }

    /**
     * Called when a consultation item is clicked.
     *
     * @param chatRoom The clicked chat room.
     */
    override fun onConsultationClicked(
        chatRoom: ConsultationChatRoom,
        position: Int,
    ) {
        selectedChatRoom = chatRoom
        // Private-practice rooms with an external id are first looked up on the server and opened
        // from the patientSearchData observer. Other rooms open at once with empty payment and
        // patient status.
        if (isPrivatePractice && chatRoom.externalId != null) {
            activeConsultationViewModel?.getConsultationByExternalId(
                chatRoom.externalId,
            )
        } else {
            openConsultationRoom(chatRoom, "", "")
        }
        // The analytics event fires whichever path opens the room.
        AnalyticalLogger.trackContinueConsultationEvent(position)
    }

    /**
     * Called when the status is updated in the dialog.
     */
    override fun onStatusUpdated(selectedStatus: DateItem?) {
        // Only the stored status and its label change; the dialog that raised this result is
        // responsible for the status itself.
        this.selectedStatus = selectedStatus
        binding.doctorStatus.text = getStatusDisplayName(selectedStatus)
    }

    /**
     * Called when the user cancels the filter action.
     */
    override fun onFilterCancelled() {
        // Stub method
    }

    /**
     * Called when the user applies a filter.
     *
     * @param filter The filter to apply or null to clear the filter.
     */
    override fun onFilterApplied(filter: Filter?) {
        // The same comma splitting as fetchConsultations, except that an empty selection here
        // sends an empty list rather than the defaults.
        val filterValueList = filter?.selectedFilterOptions?.flatMap {
            it.optionValue.split(",")
        }?.map { it.trim() }

        // set filter to view to update the labels
        val newOptions = filter?.selectedFilterOptions?.map {
            it.copy(
                optionValue = it.optionValue.split(",")
                    .joinToString(", ") { value -> value.trim() }
            )
        }

        // Replacing the state value lets the bar show the new labels, and fetching restarts from
        // page 1.
        setFilter(filter?.copy(selectedFilterOptions = newOptions))
        setUpFilterView()
        resetPagination()

        activeConsultationViewModel?.fetchPage(
            pageNum = pageNo,
            filterList = filterValueList,
            isContinuousCare = true
        )
        AnalyticalLogger.trackTreatmentStatusFilterSelected(filterValueList?.joinToString(","))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered from attach to detach rather than with the view, so the refresh event still
        // sets the polling flag while no view exists.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        loadOnResume()

        // The analytics session opens only on the first resume. If results already exist the count
        // is reported right away; otherwise it waits for updateEmptyState.
        if (!isDisplayed) {
            ongoingScreenSessionId =
                Nias.getSessionDataForPlugins("ei_on_going", NiasUtils.toPluginList(Plugins.APPSFLYER))
            if (isFetchResultsObtained) {
                reportVisibleRequestCount(binding.rvConsultation.adapter?.itemCount)
            }
        }

        isDisplayed = true
        if (pollForAcceptedConsultations) {
            activeConsultationViewModel?.startPollingActiveConsultations(
                pageNo,
                consultationSession().pollingData,
                isContinuousCare
            )
        }
    }

    override fun onPause() {
        super.onPause()
        hideProgressDialog()
        // Polling stops on every pause; onResume restarts it only if the event flag is set.
        activeConsultationViewModel?.stopPollingActiveConsultations()
    }

    @Subscribe
    fun onRefreshInProgressConsultationScreen(
        refreshOnlineInProgressConsultationView: RefreshOnlineInProgressConsultationView,
    ) {
        // The event's own continuous-care flag is used here, while restarts in onResume and
        // onViewCreated use the stored preference. Before the first onViewCreated the view model
        // is null and only the flag is recorded.
        pollForAcceptedConsultations = true
        activeConsultationViewModel?.startPollingActiveConsultations(
            pageNo,
            consultationSession().pollingData,
            refreshOnlineInProgressConsultationView.isContinuousCareSource
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The login job is cancelled before the binding is cleared, so no pending check runs
        // against a missing view.
        loginInitialisationJob?.cancel()
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Called when the fragment's view is being refreshed.
     * Shows the pull-to-refresh indicator and refreshes consultations.
     */
    override fun onRefresh() {
        // Shows the spinner for button-driven calls as well; refreshConsultations always clears it
        // again.
        binding.pullToRefresh.isRefreshing = true
        refreshConsultations()
    }

    override fun onValidationChanged(isValid: Boolean) {
        // An invalid state hides the empty view and blocks it from returning. A valid state only
        // lifts the block; the empty view stays hidden until the next empty result.
        hasInprogressValidation = !isValid
        if (!isValid) {
            binding.emptyContainerLayout.isVisible = false
        }
    }
}
