/*
 * Runs a suspending call and returns an Either: Right holds the value and Left holds a mapped
 * error response. Each exception kind is routed through a small handler function to an
 * InsuranceErrorInterpreter.
 */
package com.quadevel.androidcommons.insurance

import arrow.core.Either
import java.io.IOException
import java.util.concurrent.CancellationException
import retrofit2.HttpException
import timber.log.Timber

fun handleHttpError(
    errorInterpreter: InsuranceErrorInterpreter,
    e: HttpException?
): InsuranceLinkingErrorResponse {
    return errorInterpreter.parseHttpError(e)
}

fun handleCancellationError(
    errorInterpreter: InsuranceErrorInterpreter,
    e: CancellationException?
): InsuranceLinkingErrorResponse {
    return errorInterpreter.mapGenericError(e)
}

fun handleGenericError(
    errorInterpreter: InsuranceErrorInterpreter,
    e: Throwable?
): InsuranceLinkingErrorResponse {
    return errorInterpreter.mapFallbackError(e)
}

/**
 * This method can be used to serialize errors (API and network errors)
 * using an InsuranceLinkingErrorResponse object.
 * This method returns either of response or error.
 */
internal suspend fun <T> safeCall(
    interpreter: InsuranceErrorInterpreter,
    function: suspend () -> T
): Either<InsuranceLinkingErrorResponse, T> {
    return try {
        Either.Right(function.invoke())
    } catch (e: Throwable) {
        Timber.d(e)
        // HttpException is checked first so its error body gets parsed. IOException and every
        // other throwable both go to mapFallbackError. CancellationException, which coroutine
        // cancellation throws, becomes a Left through mapGenericError instead of propagating.
        when(e) {
            is HttpException -> Either.Left(handleHttpError(interpreter, e))
            is IOException -> Either.Left(handleGenericError(interpreter, e))
            is CancellationException -> Either.Left(handleCancellationError(interpreter, e))
            else -> Either.Left(handleGenericError(interpreter, e))
        }
    }
}
