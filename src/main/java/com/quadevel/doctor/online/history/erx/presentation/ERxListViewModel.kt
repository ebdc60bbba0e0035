/*
 * Loads one patient's eRx validations from the repository page by page and publishes the
 * accumulated list, an error message and whether another page exists as LiveData. loadErxList must
 * run first, because it stores the patient id and resets the paging state that loadMoreErxList
 * reads. Each successful page either replaces or extends accumulatedItems, and the whole list is
 * then pushed to observers.
 */
package com.quadevel.doctor.online.history.erx.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.quadevel.doctor.online.history.erx.data.ERxListRepository
import com.quadevel.doctor.online.history.erx.data.model.PatientERxItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * ViewModel for the eRx list.
 *
 * Calls [ERxListRepository.getERxList] in [loadErxList] (patient-scoped) and [loadMoreErxList] (page increment).
 * Accumulates items across pages.
 */
@Suppress("TooManyFunctions")
class ERxListViewModel(
    private val repository: ERxListRepository,
) : ViewModel() {

    private val _erxItems = MutableLiveData<List<PatientERxItem>>()
    private val _errorMessage = MutableLiveData<String>()
    private val _isLoading = MutableLiveData<Boolean>()
    private val _isLoadingMore = MutableLiveData(false)
    private val _hasNextPage = MutableLiveData(false)

    /**
     * Holds every item loaded so far for the current patient, so each appended page republishes
     * the full list.
     */
    private var accumulatedItems: List<PatientERxItem> = emptyList()
    /**
     * The last page loaded successfully; it advances only when loading more succeeds.
     */
    private var currentPage: Int = 1
    private var patientId: String = ""
    private var loadMoreJob: Job? = null

    val errorMessage: LiveData<String> get() = _errorMessage
    val erxItems: LiveData<List<PatientERxItem>> get() = _erxItems
    val hasNextPage: LiveData<Boolean> get() = _hasNextPage

    /**
     * Load first page of eRx validations for [patientId], scoped to that patient only.
     */
    fun loadErxList(patientId: String) {
        this.patientId = patientId
        accumulatedItems = emptyList()
        currentPage = 1
        // Stops any running next-page load so that a page for the previous patient cannot be
        // appended to the new list.
        loadMoreJob?.cancel()
        loadMoreJob = null
        // Cleared here because the cancelled job may not reach its own reset of this flag.
        _isLoadingMore.value = false
        viewModelScope.launch {
            _isLoading.value = true
            repository.getERxList(patientId, page = 1).fold(
                onSuccess = { result ->
                    _isLoading.value = false
                    accumulatedItems = result.items
                    _erxItems.value = accumulatedItems
                    _hasNextPage.value = result.hasNextPage
                },
                onFailure = { throwable ->
                    Timber.e(throwable, "ERxListViewModel: failed to fetch eRx list")
                    _isLoading.value = false
                    _errorMessage.value =
                        throwable.localizedMessage ?: "Failed to fetch eRx list"
                    _hasNextPage.value = false
                },
            )
        }
    }

    /**
     * Load the next page of eRx validations and append results to [accumulatedItems].
     */
    fun loadMoreErxList() {
        // Skips the call while a next page is already loading, or when no next page is known;
        // hasNextPage starts false, so nothing loads before the first page succeeds.
        if (_isLoadingMore.value == true || _hasNextPage.value != true) return
        // For example, after page 1 this is 2, and currentPage becomes 2 only if that request
        // succeeds.
        val nextPage = currentPage + 1
        loadMoreJob = viewModelScope.launch {
            _isLoadingMore.value = true
            // On failure only the loading flag is cleared, so hasNextPage stays true and the next
            // call retries the same page.
            repository.getERxList(patientId, page = nextPage).fold(
                onSuccess = { result ->
                    _isLoadingMore.value = false
                    currentPage = nextPage
                    accumulatedItems = accumulatedItems + result.items
                    _erxItems.value = accumulatedItems
                    _hasNextPage.value = result.hasNextPage
                },
                onFailure = { throwable ->
                    Timber.e(throwable, "ERxListViewModel: failed to load more eRx items")
                    _isLoadingMore.value = false
                },
            )
        }
    }

    class Factory(
        private val repository: ERxListRepository,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Builds this view model for its own class or any supertype of it, and throws for
            // every other requested class.
            if (modelClass.isAssignableFrom(ERxListViewModel::class.java)) {
                return ERxListViewModel(repository) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        }
    }
}
