/*
 * Backs a searchable, paged list of test procedures: it loads page one on creation, appends later
 * pages as the list scrolls, and replaces the list once a debounced search query settles. Results
 * come back through a repository callback and are merged into one immutable state held in a
 * StateFlow. One-shot navigation and back-press outcomes go out through a buffered channel. Page
 * fetches and the search debounce share a single job slot, so starting either cancels whichever
 * coroutine was still running. appliedQuery ties paging to the query whose results are on screen,
 * not to the text still being typed.
 */
package com.quadevel.eprescription.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.CoroutineContextProvider
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.eprescription.data.source.remote.TestMedicalProcedureApi
import com.quadevel.eprescription.domain.model.TestMedicalResult
import com.quadevel.eprescription.domain.model.TestProcedureRecommendation
import com.quadevel.eprescription.domain.repository.IRecommendationRepository
import com.quadevel.eprescription.domain.repository.IRecommendationRepository.IRecommendationRepositoryCallback
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import timber.log.Timber

/**
 * Milliseconds a query must stay unchanged before onSearchQueryChanged runs the search.
 */
internal const val DEBOUNCE_TIME = 500L

class TestMedicalPackageViewModel(
    private val repository: IRecommendationRepository,
    private val contextProvider: CoroutineContextProvider = AppCoroutineContextProvider
) : ViewModel() {

    /**
     * Holds either the running page fetch or the pending debounce; every new fetch or keystroke
     * cancels the previous job before replacing it.
     */
    private var searchSuggestionJob: Job? = null

    /**
     * The query whose results are currently in the list; paging continues this one.
     */
    @Volatile
    private var appliedQuery: String = ""

    private val _uiState = MutableStateFlow(TestMedicalPackageUiState())
    val uiState: StateFlow<TestMedicalPackageUiState> = _uiState.asStateFlow()
    /**
     * Buffered, so a send only suspends once the buffer is full; receiveAsFlow hands each event to
     * a single collector, so navigation and back actions are consumed once rather than replayed
     * like state.
     */
    private val _uiEvents = Channel<TestMedicalPackageUiEvent>(Channel.BUFFERED)
    val uiEvents = _uiEvents.receiveAsFlow()

    init {
        // Loads the first page with no filter, which matches the empty initial appliedQuery.
        fetchTestPackageList(1, "")
    }

    private fun resetAndSearch(query: String) {
        // The list is emptied at once so results for the old query are not shown while the new
        // page loads; on success, page 1 then replaces the list.
        _uiState.update { it.copy(items = emptyList(), pageNumber = 1) }
        // Set before the fetch so that a loadNextPage after this page arrives continues the new
        // query.
        appliedQuery = query
        fetchTestPackageList(1, query)
    }

    internal fun fetchTestPackageList(pageNo: Int, searchText: String) {
        // Cancelling here also drops a pending debounce, so this page request wins over an
        // unfinished keystroke delay.
        searchSuggestionJob?.cancel()
        searchSuggestionJob = viewModelScope.launch(contextProvider.ioContext) {
            // isLoading stays true until one of the callbacks below clears it, and that is what
            // keeps loadNextPage from firing again.
            _uiState.update { currentState ->
                currentState.copy(isLoading = true)
            }

            repository.fetchTestProcedures(searchText, pageNo,
                object :
                    IRecommendationRepositoryCallback<TestMedicalProcedureApi> {
                    override fun onSuccess(api: TestMedicalProcedureApi?) {
                        api?.let {
                            val testPackageApi = it.toDomainModel()
                            Timber.d("TestMedicalPackageViewModel: onSuccess - " + testPackageApi.testMedicalResults.size)
                            _uiState.update { current ->
                                val newItems = if (pageNo == 1) {
                                    testPackageApi.testMedicalResults
                                } else {
                                    current.items + testPackageApi.testMedicalResults
                                }
                                // pageNumber only advances here, so after a failed or null-bodied
                                // page the next loadNextPage asks for the same page again;
                                // isEmptyResult reflects the merged list, not just this page.
                                current.copy(
                                    items = newItems,
                                    isLoading = false,
                                    isEmptyResult = newItems.isEmpty(),
                                    hasNextPage = testPackageApi.nextPage,
                                    pageNumber = pageNo
                                )
                            }
                        } ?: run {
                            // A null body only clears loading; items, hasNextPage and pageNumber
                            // keep their previous values.
                            _uiState.update { current ->
                                current.copy(isLoading = false)
                            }
                        }
                    }

                    override fun onFailure(ucError: UCError) {
                        Timber.d("TestMedicalPackageViewModel: onFailure - " + ucError)
                        _uiState.update { current ->
                            current.copy(isLoading = false)
                        }
                    }
                })
        }
    }

    fun loadNextPage() {
        val currentState = _uiState.value
        // The isLoading check stops repeated scroll events from requesting the same page twice.
        // A typed query that will still replace the list is left to its pending debounce.
        val typed = currentState.searchQuery
        // Example: with applied "" and typed "ab", nothing is pending, because two characters
        // never trigger a search, so paging goes on. Typed "abc", or clearing back to "" after
        // "abc", is pending, and paging waits.
        val searchPending = typed != appliedQuery && (typed.length >= 3 || typed.isEmpty())
        if (currentState.hasNextPage && !currentState.isLoading && !searchPending) {
            // Requests the page after the last one that loaded, using the applied query rather
            // than the typed text.
            fetchTestPackageList(currentState.pageNumber + 1, appliedQuery)
        }
    }

    fun onAddProcedureClick(consultationId: String, result: TestMedicalResult) {
        // Notes start empty; saveTestRecommendation in TestRecommendationViewModel later pairs a
        // test result with the notes entered.
        saveProcedureRecommendation(consultationId, TestProcedureRecommendation(result, ""))
        viewModelScope.launch {
            _uiEvents.send(
                TestMedicalPackageUiEvent.NavigateToTestRecommendation(consultationId = consultationId)
            )
        }
    }

    fun onBackPressed(searchQuery: String) {
        viewModelScope.launch {
            // With a non-empty query, back clears the search first; only with an empty query does
            // it finish the screen.
            if (searchQuery.isNotEmpty()) {
                _uiEvents.send(TestMedicalPackageUiEvent.ClearSearch)
            } else {
                _uiEvents.send(TestMedicalPackageUiEvent.Finish)
            }
        }
    }

    fun onSearchQueryChanged(query: String) {
        // Stored at once; paging keeps to the applied query until the debounce replaces the list.
        _uiState.update { it.copy(searchQuery = query) }

        // Shares the job slot with page fetches, so a keystroke also cancels an in-flight page
        // load, and each keystroke restarts the 500 ms wait.
        searchSuggestionJob?.cancel()
        searchSuggestionJob = viewModelScope.launch(contextProvider.ioContext) {
            delay(DEBOUNCE_TIME)
            // After the wait, one or two characters do nothing, and the list keeps the results for
            // the previously applied query.
            if (query.length >= 3 || query.isEmpty()) {
                resetAndSearch(query)
            }
        }
    }

    fun saveProcedureRecommendation(consultationId: String, testProcedure: TestProcedureRecommendation) {
        repository.saveTestProcedureRecommendation(consultationId, testProcedure)
    }
}
