/*
 * Feeds the history screen's paged list, load state and refresh state from one of two repository
 * queries, chosen once at construction by isOnlineConsultationDoctor. For online doctors the
 * selected status is mapped to a repository result. Each new result has its paged list, network,
 * refresh and total count LiveData swapped into the mediators the screen observes. Other doctors
 * get one query covering four finished statuses, attached once, and status changes are ignored.
 * retry refreshes whichever result is current.
 */
package com.quadevel.doctor.online.history.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import androidx.paging.PagedList
import com.quadevel.doctor.network.model.ConsultationSearch
import com.quadevel.doctor.online.history.repository.CompletedConsultationRepository
import com.quadevel.doctor.online.history.repository.model.CompletedConsultationResult
import com.quadevel.doctor.online.history.repository.model.NetworkState

/**
 * Consultation ViewModel. Coordinates the consultation history data sources:
 * the online source and the non-online source.
 */
class CompletedConsultationViewModel(
    private val repository: CompletedConsultationRepository,
    private val isGroupConversationConsultation: Boolean?,
    private val isOnlineConsultationDoctor: Boolean,
) : ViewModel() {

    /**
     * Starts at "closed", so the first online query asks for closed consultations.
     */
    private val selectedStatus = MutableLiveData("closed")

    private val _activeSource = MutableLiveData<HistorySourceType>()
    val activeSource: LiveData<HistorySourceType> = _activeSource

    private val completedConsultationsMediator =
        MediatorLiveData<PagedList<ConsultationSearch.Result>>()
    val completedConsultations: LiveData<PagedList<ConsultationSearch.Result>>
        get() = completedConsultationsMediator

    private val networkStateMediator = MediatorLiveData<NetworkState?>()
    val networkState: LiveData<NetworkState?> = networkStateMediator

    private val refreshStateMediator = MediatorLiveData<NetworkState?>()
    val refreshState: LiveData<NetworkState?> = refreshStateMediator

    private val totalCountMediator = MediatorLiveData<Int?>()
    private val totalCount: LiveData<Int?> = totalCountMediator

    /**
     * Kept so that retry can call its refresh; the non-online sources are never detached.
     */
    private var nonOnlineRepoResult: CompletedConsultationResult<ConsultationSearch.Result>? = null

    private var onlineRepoResult:
        LiveData<CompletedConsultationResult<ConsultationSearch.Result>>? =
        null
    private var attachedOnlinePagedList: LiveData<PagedList<ConsultationSearch.Result>>? = null
    private var attachedOnlineNetworkState: LiveData<NetworkState>? = null
    private var attachedOnlineRefreshState: LiveData<NetworkState>? = null
    private var attachedOnlineTotalCount: LiveData<Int>? = null
    private var currentOnlineResult: CompletedConsultationResult<ConsultationSearch.Result>? = null

    init {
        if (isOnlineConsultationDoctor) {
            _activeSource.value = HistorySourceType.ONLINE

            onlineRepoResult =
                selectedStatus.map { status ->
                    repository.getConsultationsByStatus(status)
                }

            // MediatorLiveData runs its sources only while it has an active observer. So the first
            // repository query and attachOnlineResult happen only once completedConsultations is
            // observed. Until then networkState and refreshState have no online sources, and retry
            // has no result to refresh.
            completedConsultationsMediator.addSource(onlineRepoResult!!) { result ->
                attachOnlineResult(result)
            }
        } else {
            _activeSource.value = HistorySourceType.NON_ONLINE_UNAFFECTED
            attachNonOnlineSources()
        }
    }

    /**
     * Without this removal, a superseded status query would keep pushing its values into the
     * shared mediators alongside the new one.
     */
    private fun detachOnlineSources() {
        attachedOnlinePagedList?.let { completedConsultationsMediator.removeSource(it) }
        attachedOnlineNetworkState?.let { networkStateMediator.removeSource(it) }
        attachedOnlineRefreshState?.let { refreshStateMediator.removeSource(it) }
        attachedOnlineTotalCount?.let { totalCountMediator.removeSource(it) }

        attachedOnlinePagedList = null
        attachedOnlineNetworkState = null
        attachedOnlineRefreshState = null
        attachedOnlineTotalCount = null
    }

    private fun attachNonOnlineSources() {
        val statusFilter = buildStatusFilter()
        val result =
            repository.getConsultationsByStatusAndGroup(
                statusFilter,
                isGroupConversationConsultation,
            )
        nonOnlineRepoResult = result

        // Uses the same mediators as the online path, so the screen observes one set of LiveData
        // whichever source is active.
        completedConsultationsMediator.addSource(result.pagedList) { pagedList ->
            completedConsultationsMediator.value = pagedList
        }
        networkStateMediator.addSource(result.networkState) { state ->
            networkStateMediator.value = state
        }
        refreshStateMediator.addSource(result.refreshState) { state ->
            refreshStateMediator.value = state
        }
    }

    /**
     * Runs each time the mapped status yields a new result. For example, setStatusFilter("missed")
     * after "closed" triggers getConsultationsByStatus("missed"), and this swaps the closed
     * query's LiveData for the missed one's.
     */
    private fun attachOnlineResult(result: CompletedConsultationResult<ConsultationSearch.Result>) {
        detachOnlineSources()
        currentOnlineResult = result

        attachedOnlinePagedList = result.pagedList
        attachedOnlineNetworkState = result.networkState
        attachedOnlineRefreshState = result.refreshState
        attachedOnlineTotalCount = result.totalCount

        completedConsultationsMediator.addSource(result.pagedList) { pagedList ->
            completedConsultationsMediator.value = pagedList
        }
        networkStateMediator.addSource(result.networkState) { state ->
            networkStateMediator.value = state
        }
        refreshStateMediator.addSource(result.refreshState) { state ->
            refreshStateMediator.value = state
        }
        // A result's totalCount may be null; then no count source is attached and
        // attachedOnlineTotalCount stays null.
        result.totalCount?.let { liveData ->
            totalCountMediator.addSource(liveData) { count ->
                totalCountMediator.value = count
            }
        }
    }

    /**
     * Produces the comma-joined "rejected,missed,closed,patient_cancelled", the same statuses the
     * history rows label.
     */
    fun buildStatusFilter(): String {
        return "rejected," +
            "missed," +
            "closed," +
            "patient_cancelled"
    }

    fun setStatusFilter(status: String) {
        if (_activeSource.value == HistorySourceType.NON_ONLINE_UNAFFECTED) {
            return
        }
        // Setting the same value again would still emit, running a new repository query and a full
        // reattach, so repeated statuses are dropped here.
        if (selectedStatus.value == status) {
            return
        }
        selectedStatus.value = status
    }

    fun retry() {
        if (_activeSource.value == HistorySourceType.NON_ONLINE_UNAFFECTED) {
            // Each refresh call does nothing when its result has not been created yet or when its
            // refresh is null.
            nonOnlineRepoResult?.refresh?.invoke()
        } else {
            currentOnlineResult?.refresh?.invoke()
        }
    }
}
