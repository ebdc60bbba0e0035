/*
 * Turns failures from insurance linking calls into InsuranceLinkingErrorResponse values. HTTP
 * errors are parsed from the response's error body. Other throwables are mapped through
 * ErrorUtils, with their code, statusCode, message and header copied across. The class and its
 * methods are open, so a subclass can replace any mapping.
 */
package com.quadevel.androidcommons.insurance

import com.quadevel.androidcommons.network.ErrorResponseParser
import com.quadevel.androidcommons.utils.ErrorUtils
import retrofit2.HttpException

open class InsuranceErrorInterpreter {
    open fun parseHttpError(e: HttpException?): InsuranceLinkingErrorResponse {
        // A null anywhere along e, response or errorBody reaches the parser as null; a null parse
        // result falls back to insuranceServerError().
        return ErrorResponseParser.parseJson(
            e?.response()?.errorBody()?.charStream(),
            InsuranceLinkingErrorResponse::class.java
        ) as InsuranceLinkingErrorResponse? ?: ErrorUtils.insuranceServerError()
    }

    /**
     * Copies the four shared fields from the ErrorUtils result. body keeps its null default
     * because the constructor is called with no arguments.
     */
    open fun mapGenericError(e: Throwable?): InsuranceLinkingErrorResponse {
        return ErrorUtils.jobCancelledError(e).let {
            val sampleErrorResponse = InsuranceLinkingErrorResponse()
            sampleErrorResponse.code = it.code
            sampleErrorResponse.statusCode = it.statusCode
            sampleErrorResponse.message = it.message
            sampleErrorResponse.header = it.header
            sampleErrorResponse
        }
    }

    /**
     * Same field copy as mapGenericError; the only difference is that ErrorUtils.fromThrowable is
     * the source.
     */
    open fun mapFallbackError(e: Throwable?): InsuranceLinkingErrorResponse {
        return ErrorUtils.fromThrowable(e).let {
            val sampleErrorResponse = InsuranceLinkingErrorResponse()
            sampleErrorResponse.code = it.code
            sampleErrorResponse.statusCode = it.statusCode
            sampleErrorResponse.message = it.message
            sampleErrorResponse.header = it.header
            sampleErrorResponse
        }
    }
}
