package com.quadevel.androidcommons.arch

import androidx.lifecycle.MutableLiveData

/**
 * Extend this UseCase class to have a common lifecycle using MutableLiveData as callback
 */
abstract class LiveDataUseCase<Q : UseCase.RequestValues, P : UseCase.ResponseValue> : UseCase<Q, P>() {
    /**
     * Must be assigned before use, or reading it throws UninitializedPropertyAccessException.
     */
    protected lateinit var liveData: MutableLiveData<Status<P>>

    /**
     * Results are delivered through [liveData], so a callback is not supported.
     *
     * @param useCaseCallback
     */
    override fun execute(useCaseCallback: UseCaseCallback<P>) {
        // Always throws, so callers must observe liveData instead.
        throw IllegalStateException("Live data UseCase does not return a callback")
    }
}
