/*
 * Submits one health log entry through the repository and reports its progress to observers as
 * loading, then success or error. logHealth sets loading at once, runs the request in a coroutine
 * on the provider's IO context, and posts the outcome into the private mutable LiveData behind the
 * read-only property.
 */
package com.quadevel.androidcommons.logweight.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import arrow.core.Either
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.CoroutineContextProvider
import com.quadevel.androidcommons.domain.CommonRepository
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.androidcommons.logweight.data.LogHealthRequestBody
import kotlinx.coroutines.launch

class LogHealthViewModel(
    private val commonRepository: CommonRepository,
    private val contextProvider: CoroutineContextProvider = AppCoroutineContextProvider
) : ViewModel() {

    private val _logHealthLiveData = MutableLiveData<Result<Boolean>>()
    val logHealthLiveData: LiveData<Result<Boolean>>
        get() = _logHealthLiveData
    /**
     * type and externalId go to the repository call, while patientId and value form the request
     * body.
     */
    fun logHealth(patientId: String, value: String, type: String, externalId: String?) {
        // Set with value rather than postValue, so this must run on the main thread; observers see
        // loading before any result.
        _logHealthLiveData.value = Result.newLoading()
        // Launched in viewModelScope, so the request is cancelled if the ViewModel is cleared
        // first.
        viewModelScope.launch(contextProvider.ioContext) {
            // The Right value is ignored and always becomes success(true); the Left value is
            // passed on as the error. Posted, since this runs off the main thread.
            when (
                val response =
                    commonRepository.submitLogHealth(
                        type,
                        externalId,
                        LogHealthRequestBody(patientId, value)
                    )
            ) {
                is Either.Right -> this@LogHealthViewModel._logHealthLiveData.postValue(
                    Result.newSuccess(true))

                is Either.Left -> this@LogHealthViewModel._logHealthLiveData.postValue(
                    Result.newError(response.value))
            }
        }
    }
}
