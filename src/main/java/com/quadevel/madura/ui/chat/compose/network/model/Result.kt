/*
 * Wraps an API outcome as a status string carrying either data or a UCError.
 */
package com.quadevel.madura.ui.chat.compose.network.model

import com.quadevel.androidcommons.arch.UCError
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * The private constructor forces creation through the factories, so error is null on success and
 * data is null on error.
 */
class Result<T> private constructor(val status: String, val data: T?, val error: UCError?) {
    companion object {
        const val SUCCESS: String = "success"
        const val ERROR: String = "error"
        const val LOADING: String = "loading"

        fun <T> ofSuccess(data: T?): Result<T> {
            return Result(SUCCESS, data, null)
        }

        fun <T> ofError(ucError: UCError): Result<T> {
            return Result(ERROR, null, ucError)
        }

        @Retention(AnnotationRetention.SOURCE)
        annotation class Status
    }
}
