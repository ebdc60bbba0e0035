/*
 * Builds UCError values for three failure paths: a thrown exception, an HTTP error body, and a
 * fixed generic fallback. Whenever parsing or mapping yields nothing usable, the helper falls back
 * to a locally built error instead of returning null.
 */
package com.quadevel.androidcommons.utils

import com.quadevel.androidcommons.AppContextProvider
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.network.ErrorResponseParser

import java.io.StringReader

import okhttp3.ResponseBody

import timber.log.Timber

class ErrorHelper {

    /**
     * Keeps the raw body as the message so the server's text survives a failed parse. A null or
     * blank body gives "Empty Response Body".
     */
    private fun createParsingError(rawResponse: String?): UCError {
        return UCError().apply {
            statusCode = ErrorUtils.PARSING_ERROR
            code = ErrorUtils.PARSING_ERROR_CODE
            message = if (rawResponse.isNullOrBlank()) "Empty Response Body" else rawResponse
        }
    }

    /**
     * Fixed values 701 and "5555", which toUCError also returns when ErrorUtils maps nothing.
     */
    fun createGenericError(): UCError {
        Timber.d("Generated custom error")
        return UCError().apply {
            statusCode = 701
            code = "5555"
            message = "Something went wrong"
        }
    }

    fun toUCError(throwable: Throwable): UCError {
        val ucError = ErrorUtils.fromThrowableInContext(throwable, AppContextProvider.getAppContext())
        return ucError ?: createGenericError()
    }

    fun parseErrorBody(errorBody: ResponseBody?): UCError {
        // The body is read before the try so the raw text can go into both the log and the parsing
        // error.
        val rawBody = errorBody?.string()
        try {
            if (!rawBody.isNullOrBlank()) {
                 val result = ErrorResponseParser.parseJson(StringReader(rawBody), UCError::class.java)
                if (result is UCError) {
                    return result
                }
            }
        } catch (e: Exception) {
            Timber.w("Parsing failed. Raw Response: $rawBody, exception: ${e.message}")
        }
        // Reached for a blank body, a non-UCError result, or a parse exception.
        return createParsingError(rawBody)
    }
}
