/*
 * Runs a suspending call and returns its result as Right; any Throwable it throws is logged and
 * turned by an ErrorInterpreter into a UCError returned as Left. The three helper functions route
 * each failure to one interpreter method: parseHttpError for HTTP errors, interpretCancellation
 * for cancellation, and interpretThrowable for everything else.
 */
package com.quadevel.androidcommons.network

import arrow.core.Either
import com.quadevel.androidcommons.arch.UCError
import java.io.IOException
import java.util.concurrent.CancellationException
import retrofit2.HttpException
import timber.log.Timber

fun httpError(errorInterpreter: ErrorInterpreter, error: HttpException?): UCError {
    return errorInterpreter.parseHttpError(error)
}

fun cancellationError(errorInterpreter: ErrorInterpreter,cancellationException: CancellationException?):UCError{
    return errorInterpreter.interpretCancellation(cancellationException)
}

fun throwableError(errorInterpreter: ErrorInterpreter,throwable: Throwable?):UCError{
    return errorInterpreter.interpretThrowable(throwable)
}

suspend fun <T> safeCall(interpreter: ErrorInterpreter, function: suspend () -> T): Either<UCError, T> {
    return try {
        Either.Right(function())
    }  catch (throwable: Throwable) {
        Timber.e("Exception on safeCall -> throwable: $throwable")
        // IOException and unmatched throwables both reach interpretThrowable, and a
        // CancellationException, which coroutine cancellation also throws, is returned as Left
        // instead of propagating.
        when (throwable) {
            is HttpException -> Either.Left(httpError(interpreter, throwable))
            is IOException -> Either.Left(throwableError(interpreter, throwable))
            is CancellationException -> Either.Left(cancellationError(interpreter,throwable))
            else-> Either.Left(throwableError(interpreter, throwable))
        }
    }
}
