/*
 * Gives view models a main-context coroutine scope whose coroutines end when the model is cleared.
 */
package com.quadevel.androidcommons.arch

import androidx.lifecycle.ViewModel
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * Base class for [ViewModel]s.
 *
 * @param contextProvider An implementation of [CoroutineContextProvider].
 */
abstract class BaseViewModel(contextProvider: CoroutineContextProvider) : ViewModel(), CoroutineScope {
    /**
     * With a SupervisorJob, one failing child coroutine does not cancel its siblings.
     */
    private val job: CompletableJob = SupervisorJob()
    override val coroutineContext: CoroutineContext = contextProvider.mainContext + job

    /**
     * Exposes the view model itself as the scope.
     */
    protected val viewModelScope = this

    override fun onCleared() {
        super.onCleared()
        job.cancel()
    }
}
