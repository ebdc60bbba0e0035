/*
 * Drives a lab referral search screen that loads pages of lab packages or lab tests from the
 * recommendation repository and exposes each load as Loading, Success or Error through two
 * LiveData streams. Both fetch methods debounce through one shared job: each call cancels whatever
 * is still pending, waits 500 ms, then issues the request, so a quick run of keystrokes sends only
 * the last. A flag for each list records whether the server reported a next page. Once that flag
 * is false, further fetches for that list send nothing, so a new search after the last page needs
 * the matching reset first.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.eprescription.domain.repository.IRecommendationRepository
import com.quadevel.eprescription.interfaces.IPrescriptionNetworkCallback
import com.quadevel.eprescription.presentation.compose.lab.referral.model.PackageDomainWrapper
import com.quadevel.eprescription.presentation.compose.lab.referral.model.PackagesListResponseModel
import com.quadevel.eprescription.presentation.compose.lab.referral.model.TestDomainWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PackageListViewModel(private val repository: IRecommendationRepository) :
    BaseViewModel(AppCoroutineContextProvider) {
    /**
     * Shared by fetchPackages and fetchTests, so a call to either one also cancels a pending call
     * to the other.
     */
    private var searchSuggestionJob: Job? = null
    /**
     * Starts true so the first fetch runs; afterwards it is set from the response's nextPage, with
     * a missing nextPage counting as false.
     */
    private var hasMorePackageData: Boolean = true
    private var hasMoreTestData: Boolean = true

    /**
     * Sent as the page size on every request; the page number comes from the caller.
     */
    private val pageSize = 20

    private val _packageListResult = MutableLiveData<Result<PackageDomainWrapper>>()
    val packageListResult: LiveData<Result<PackageDomainWrapper>> = _packageListResult

    private val _testListResult = MutableLiveData<Result<TestDomainWrapper>>()
    val testListResult: LiveData<Result<TestDomainWrapper>> = _testListResult

    /**
     * Returns packageListResult straight away and the result arrives on it later. When
     * hasMorePackageData is false the pending job is still cancelled but no request is made, so
     * the LiveData keeps its last value.
     */
    fun fetchPackages(
        pageNum: Int,
        searchText: String,
        icd10Code: String
    ): LiveData<Result<PackageDomainWrapper>> {
        // Cancel existing search suggestion fetch job
        searchSuggestionJob?.cancel()
        if (hasMorePackageData) {
            searchSuggestionJob = launch {
                // Wait 500 milliseconds so that a newer call can cancel this one before the request is sent
                delay(500)
                // Loading is only emitted after the debounce, so a call cancelled within 500 ms
                // leaves the previous state showing.
                _packageListResult.value = Result.newLoading()
                repository.fetchLabPackages(
                    pageSize,
                    pageNum,
                    searchText,
                    false,
                    icd10Code,
                    object : IPrescriptionNetworkCallback<PackagesListResponseModel> {
                        override fun onSuccess(model: PackagesListResponseModel?) {
                            // A null model emits nothing, so observers stay on Loading.
                            model?.let {
                                val packageResults = model.result?.map { it.toPackageDomain() }
                                // Recommendations are split by one rule. An entry with exactly one
                                // test and inventoryType "lab" is mapped with toTestDomain, and
                                // every other entry is mapped with toPackageDomain. An entry with
                                // null tests falls in the second group.
                                val packageRecommendations = model.recommendations?.filter { it.tests?.size == 1 && it.inventoryType == "lab" }
                                    ?.map { it.toTestDomain() }
                                val testRecommendations = model.recommendations?.filterNot { it.tests?.size == 1 && it.inventoryType == "lab" }
                                    ?.map { it.toPackageDomain() }
                                // For example, nextPage true keeps paging open, while false or
                                // null closes it until resetHasMorePackageData is called.
                                hasMorePackageData = (model.nextPage ?: false)
                                _packageListResult.value = Result.newSuccess(
                                    PackageDomainWrapper(
                                        packageResults,
                                        packageRecommendations,
                                        testRecommendations,
                                        model.totalCount,
                                        model.nextPage
                                    )
                                )
                            }
                        }

                        // The throwable is dropped and the paging flag is left unchanged, so the
                        // same page can be requested again.
                        override fun onFailure(t: Throwable) {
                            _packageListResult.value = Result.newError(UCError())
                        }
                    }
                )
            }
        }
        return packageListResult
    }

    /**
     * Same debounce and paging flow as fetchPackages, but passes true instead of false as the
     * fourth repository argument, maps results with toTestDomain and fills testListResult.
     */
    fun fetchTests(
        pageNum: Int,
        searchText: String,
        icd10Code: String
    ): LiveData<Result<TestDomainWrapper>> {
        // Cancel existing search suggestion fetch job
        searchSuggestionJob?.cancel()
        if (hasMoreTestData) {
            searchSuggestionJob = launch {
                // Wait 500 milliseconds so that a newer call can cancel this one before the request is sent
                delay(500)
                viewModelScope.launch(Dispatchers.IO) {
                    // postValue is used here because this block runs on the IO dispatcher rather
                    // than the main thread.
                    _testListResult.postValue(Result.newLoading())
                    repository.fetchLabPackages(
                        pageSize,
                        pageNum,
                        searchText,
                        true,
                        icd10Code,
                        object : IPrescriptionNetworkCallback<PackagesListResponseModel> {
                            override fun onSuccess(model: PackagesListResponseModel?) {
                                model?.let {
                                    val testResults = model.result?.map { it.toTestDomain() }
                                    val packageRecommendations = model.recommendations?.filter { it.tests?.size == 1 && it.inventoryType == "lab" }
                                        ?.map { it.toTestDomain() }
                                    val testRecommendations = model.recommendations?.filterNot { it.tests?.size == 1 && it.inventoryType == "lab" }
                                        ?.map { it.toPackageDomain() }
                                    // Same rule as for packages: a false or missing nextPage ends
                                    // test paging until resetHasMoreTestData is called.
                                    hasMoreTestData = (model.nextPage ?: false)
                                    _testListResult.value = Result.newSuccess(
                                        TestDomainWrapper(
                                            testResults,
                                            packageRecommendations,
                                            testRecommendations,
                                            model.totalCount,
                                            model.nextPage
                                        )
                                    )
                                }
                            }

                            override fun onFailure(t: Throwable) {
                                _testListResult.value = Result.newError(UCError())
                            }
                        }
                    )
                }
            }
        }
        return testListResult
    }

    /**
     * Lets the caller check whether another package page can be loaded before asking for it.
     */
    fun getHasMorePackageData(): Boolean {
        return hasMorePackageData
    }

    /**
     * Call before a new package search so that fetchPackages is not skipped after the last page of
     * an earlier search.
     */
    fun resetHasMorePackageData() {
        hasMorePackageData = true
    }

    /**
     * Reopens test paging for a new search, the test-side counterpart of resetHasMorePackageData.
     */
    fun resetHasMoreTestData() {
        hasMoreTestData = true
    }
}
