/*
 * Drives a diagnosis-code picker in which typed queries are debounced into paged searches, while a
 * separate call loads recommended codes for a speciality, and both paths write one immutable
 * screen state. onSearchQueryChanged feeds the query flow. The init collector then resets paging
 * and calls search, which passes through performSearch to the use case handler. loadNextPage bumps
 * the page and reuses the current query. A request counter keeps a late success from an older
 * search from overwriting newer results, and pages are merged and deduplicated by code. Selecting
 * a diagnosis sends a one-shot navigation event over a buffered channel.
 */
package com.quadevel.eprescription.presentation.viewmodel

import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.data.source.remote.DiagnosisSearchResults
import com.quadevel.eprescription.domain.usecase.UCRecommendedDiagnosis
import com.quadevel.eprescription.domain.usecase.UCSearchDiagnosis
import com.quadevel.eprescription.presentation.diagnosis.DiagnosisScreenState
import com.quadevel.eprescription.presentation.diagnosis.DiagnosisUiEvent
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * MVVM ViewModel for the Diagnosis Code search screen.
 *
 * State is exposed via a single immutable [StateFlow] and one-shot events
 * via a [Channel].
 */
@OptIn(FlowPreview::class)
class DiagnosisCodeViewModel(
    private val ucRecommendedDiagnosis: UCRecommendedDiagnosis?,
    private val ucSearchDiagnosis: UCSearchDiagnosis?,
    private val mUseCaseHandler: UseCaseHandler,
) : BaseViewModel(AppCoroutineContextProvider) {

    private val TAG = "DiagnosisCodeViewModel"

    companion object {
        /**
         * Quiet period after the last keystroke; any query replaced within 600 ms never triggers a
         * search.
         */
        private const val SEARCH_DELAY_MS = 600L
    }

    // ── Search Query (debounced, drives state) ────────────────────────────────
    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    // ── Combined Screen State ─────────────────────────────────────────────────
    private val _state = MutableStateFlow(DiagnosisScreenState())
    val state: StateFlow<DiagnosisScreenState> = _state.asStateFlow()

    // ── One-shot UI Events ────────────────────────────────────────────────────
    private val _uiEvents = Channel<DiagnosisUiEvent>(Channel.BUFFERED)
    val uiEvents: ReceiveChannel<DiagnosisUiEvent> = _uiEvents

    // ── Internal search state ─────────────────────────────────────────────────
    private var hasNextPage: Boolean = false
    private var pageNo = 1
    /**
     * Set by fetchRecommendedDiagnosis and reused by every debounced search and next-page load; it
     * stays null until that call.
     */
    private var currentProviderId: String? = null
    /**
     * Each search takes the next value, and a blank query also bumps it. Example: "flu" gets id 3
     * and "fever" then gets id 4, so when "flu" answers, 3 != 4 and the state is left alone.
     */
    private var latestSearchRequestId = 0

    init {
        viewModelScope.launch {
            // drop(1) skips the StateFlow's initial empty string, so the blank branch does not
            // wipe recommended results at startup.
            _searchQuery
                .drop(1)
                .debounce(SEARCH_DELAY_MS)
                .collect { query ->
                    pageNo = 1
                    // A new query always restarts at page 1, and loadNextPage stays blocked until
                    // the first page reports more.
                    hasNextPage = false
                    if (query.isBlank()) {
                        // A search still pending for the earlier query is dropped when it answers.
                        latestSearchRequestId++
                        _state.value = _state.value.copy(
                            searchItems = emptyList(),
                            isLoading = false,
                            isEmptyState = false,
                            headerLabel = "",
                        )
                    } else {
                        // search reads pageNo, which was just reset to 1, so updateSearchResults
                        // replaces the list instead of appending.
                        search(query)
                    }
                }
        }
    }

    // ── Public Methods ────────────────────────────────────────────────────────

    fun fetchRecommendedDiagnosis(
        specialityID: String,
        currentProviderId: String?,
        useCaseCallback: UseCase.UseCaseCallback<UCRecommendedDiagnosis.ResponseValue>,
    ) {
        this.currentProviderId = currentProviderId
        // The provider id is stored even when no use case is present; in that case nothing loads
        // and isLoading is untouched.
        val usecase = ucRecommendedDiagnosis ?: return
        _state.value = _state.value.copy(isLoading = true)

        val requestValues = UCRecommendedDiagnosis.RequestValues(
            specialityId = specialityID,
            providerId = currentProviderId,
        )
        mUseCaseHandler.execute(
            usecase,
            requestValues,
            object : UseCase.UseCaseCallback<UCRecommendedDiagnosis.ResponseValue> {
                override fun onSuccess(response: UCRecommendedDiagnosis.ResponseValue?) {
                    // A null response becomes an empty list, which shows the empty state.
                    updateRecommendedDiagnosis(response?.recommendedDiagnosis ?: emptyList())
                    useCaseCallback.onSuccess(response)
                }

                override fun onError(e: UCError) {
                    Timber.tag(TAG).e("fetchRecommendedDiagnosis onError: $e")
                    _state.value = _state.value.copy(isLoading = false, isEmptyState = true)
                    useCaseCallback.onError(e)
                }
            },
        )
    }

    fun performSearch(
        searchText: String,
        providerId: String?,
        pageNumber: Int,
        useCaseCallback: UseCase.UseCaseCallback<UCSearchDiagnosis.ResponseValue>,
    ) {
        val usecase = ucSearchDiagnosis ?: return
        val requestValues = UCSearchDiagnosis.RequestValues(searchText, providerId, pageNumber)
        // The id is captured before execute, so the callback can later compare it with whatever
        // search came after.
        val requestId = ++latestSearchRequestId
        _state.value = _state.value.copy(isLoading = true)
        mUseCaseHandler.execute(
            usecase,
            requestValues,
            object : UseCase.UseCaseCallback<UCSearchDiagnosis.ResponseValue> {
                override fun onSuccess(response: UCSearchDiagnosis.ResponseValue?) {
                    if (requestId == latestSearchRequestId) {
                        updateSearchResults(searchText, pageNumber, response?.diagnosisSearchResults)
                    }
                    // The caller is notified even for an outdated response; only the state write
                    // is skipped.
                    useCaseCallback.onSuccess(response)
                }

                override fun onError(e: UCError) {
                    Timber.e("searchDiagnosisCodes onError: $e")
                    _state.value = _state.value.copy(isLoading = false, isEmptyState = true)
                    useCaseCallback.onError(e)
                }
            },
        )
    }

    // ── Internal helpers ──────────────────────────────────────────────────────

    private fun updateRecommendedDiagnosis(list: List<DiagnosisCode>) {
        val size = list.size
        Timber.d("$TAG updateRecommendedDiagnosis size=$size")
        // Keeps the first item per code, while emptiness is judged on the list before
        // deduplication.
        val normalizeDuplicate = list.distinctBy { it.code }
        val empty = list.isEmpty()
        // Builds a fresh state rather than copying, so any earlier search items and header label
        // are replaced.
        _state.value = DiagnosisScreenState(
            searchItems = normalizeDuplicate,
            isLoading = false,
            isEmptyState = empty,
            headerLabel = "",
        )
    }

    private fun updateSearchResults(
        searchText: String,
        pageNo: Int,
        results: DiagnosisSearchResults?,
    ) {
        val size = results?.result?.size
        Timber.d("$TAG updateSearchResults page=$pageNo results=$size")
        this.hasNextPage = results?.nextPageExists ?: false
        // Page 1 replaces the list and later pages append. Example: page 1 gives [A, B] and page 2
        // gives [B, C], which merge to [A, B, C].
        val existing = if (pageNo == 1) emptyList() else _state.value.searchItems
        val merged = existing.plus(results?.result ?: mutableListOf()).distinctBy { it.code }
        _state.value = DiagnosisScreenState(
            searchItems = merged,
            isLoading = false,
            isEmptyState = merged.isEmpty(),
            headerLabel = searchText,
        )
    }

    private fun search(searchText: String) {
        performSearch(
            searchText,
            currentProviderId,
            pageNo,
            object : UseCase.UseCaseCallback<UCSearchDiagnosis.ResponseValue> {
                // The callbacks are empty because performSearch already writes the screen state
                // itself.
                override fun onSuccess(response: UCSearchDiagnosis.ResponseValue?) {}
                override fun onError(e: UCError) {}
            },
        )
    }

    // ── Public API ────────────────────────────────────────────────────────────

    fun loadNextPage() {
        // isLoading stays true from performSearch until a response arrives, which prevents a
        // second page request while one is in flight.
        if (!hasNextPage || _state.value.isLoading) return
        pageNo += 1
        // Uses the latest query value, including keystrokes still inside the debounce window.
        search(_searchQuery.value)
    }

    fun onSearchQueryChanged(query: String) {
        _searchQuery.value = query
    }

    fun selectDiagnosis(diagnosis: DiagnosisCode) {
        // The buffered channel normally lets send return at once; it suspends only if the
        // collector falls behind and the buffer fills.
        viewModelScope.launch {
            _uiEvents.send(DiagnosisUiEvent.NavigateBack(diagnosis))
        }
    }
}
