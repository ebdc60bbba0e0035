/*
 * Forwards the reader and the ApiError class to ErrorResponseParser.parseJson, returning its
 * result untyped as Any?.
 */
package com.quadevel.doctor.consultation.util

import com.quadevel.androidcommons.network.ApiError
import com.quadevel.androidcommons.network.ErrorResponseParser
import java.io.Reader

class ErrorResponseParserWrapper {
    fun parseErrorResponse(reader: Reader, clazz: Class<ApiError>): Any? {
        return ErrorResponseParser.parseJson(reader, clazz)
    }
}
