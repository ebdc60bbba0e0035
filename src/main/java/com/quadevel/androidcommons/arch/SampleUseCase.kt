/*
 * A minimal use case that logs and then at once reports a fixed success message through the
 * callback.
 */
package com.quadevel.androidcommons.arch

import android.util.Log

class SampleUseCase : UseCase<SampleUseCase.RequestValues, SampleUseCase.ResponseValue>() {
    override fun executeUseCase(values: RequestValues?) {
        Log.i("SampleUseCase", "SampleUseCase executeUseCase")
        // Ignores the request values, which may be null.
        useCaseCallback.onSuccess(ResponseValue("onSucess from SampleUseCase"))
    }

    class ResponseValue(private val message: String) : UseCase.ResponseValue
    class RequestValues : UseCase.RequestValues
}
