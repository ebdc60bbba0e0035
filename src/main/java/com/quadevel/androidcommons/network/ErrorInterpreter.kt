package com.quadevel.androidcommons.network

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.utils.ErrorUtils
import retrofit2.HttpException

/**
 * Open so that subclasses can change how each kind of failure maps to a UCError.
 */
@SuppressWarnings("TooGenericExceptionCaught")
open class ErrorInterpreter {

    /** Parses a HttpException into an UCError object **/
    open fun parseHttpError(exception: HttpException?): UCError {
        // If the error body is missing or parses to null, this falls back to
        // ErrorUtils.serverError.
        val json = exception?.response()?.errorBody()?.charStream()
        return ErrorResponseParser.parseJson(json, UCError::class.java) as UCError? ?: ErrorUtils.serverError(
            exception
        )
    }

    /** Parses a JobCancellation exception into an UCError object **/
    open fun interpretCancellation(throwable: Throwable?): UCError {
        return ErrorUtils.jobCancelledError(throwable)
    }

    /** Interprets a generic Throwable object into an UCError object **/
    open fun interpretThrowable(throwable: Throwable?): UCError {
        return ErrorUtils.fromThrowable(throwable) ?: ErrorUtils.unknownError(throwable)
    }
}
