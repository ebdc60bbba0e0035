/*
 * Turns an HTTP error body into a UCError, falling back to a fixed error with status 701 and code
 * 5555 when parsing gives nothing usable.
 */
package com.quadevel.prodconfig.appconfig.repository.remote.source

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.network.ErrorResponseParser
import okhttp3.ResponseBody
import timber.log.Timber

class ErrorHelper {

    fun defaultError(): UCError {
        Timber.d("Generated custom error")
        return UCError().apply {
            statusCode = 701
            code = "5555"
            message = "Something went wrong"
        }
    }

    fun parseError(errorBody: ResponseBody?): UCError {
        val parsed = ErrorResponseParser.parseJson(
            errorBody?.charStream(),
            UCError::class.java
        )
        // Any parsed result that is null or not a UCError is replaced with the default error.
        return (parsed as? UCError) ?: defaultError()
    }
}
