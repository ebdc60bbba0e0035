/*
 * Loads one package or test's details from the recommendation repository on the I/O context and
 * publishes loading, success or error results for observers. Callers invoke loadPackageDetail,
 * then watch packageDetailResponse.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.CoroutineContextProvider
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.eprescription.domain.repository.IRecommendationRepository
import com.quadevel.eprescription.interfaces.IPrescriptionNetworkCallback
import com.quadevel.eprescription.presentation.compose.lab.referral.model.domain.PackageDetails
import kotlinx.coroutines.launch

class PackageViewModel(
    private val repository: IRecommendationRepository,
    private val contextProvider: CoroutineContextProvider = AppCoroutineContextProvider
) : BaseViewModel(contextProvider) {

    private val _packageOrTestDetailResponse = MutableLiveData<Result<PackageDetails>>()
    /**
     * Observers get the mutable field typed as read-only LiveData.
     */
    val packageDetailResponse: LiveData<Result<PackageDetails>>
        get() = _packageOrTestDetailResponse

    fun loadPackageDetail(packageOrTestId: String) {
        // Direct assignment sets loading at once, so the caller must be on the main thread.
        _packageOrTestDetailResponse.value = Result.newLoading()
        viewModelScope.launch(contextProvider.ioContext) {
            repository.fetchPackageDetails(packageOrTestId, object : IPrescriptionNetworkCallback<PackageDetails> {
                override fun onSuccess(response: PackageDetails) {
                    // postValue works from any thread, since the callback is started from the
                    // I/O-context coroutine.
                    _packageOrTestDetailResponse.postValue(Result.newSuccess(response))
                }

                override fun onFailure(t: Throwable) {
                    // The throwable is discarded, and observers receive a plain UCError.
                    _packageOrTestDetailResponse.postValue(Result.newError(UCError()))
                }

            })
        }
    }
}
