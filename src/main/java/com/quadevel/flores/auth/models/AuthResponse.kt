/*
 * Wraps an API result; isSuccess holds only when response is set and errorResponse is null.
 */
package com.quadevel.flores.auth.models

/**
 * API response wrapper
 *
 */
class AuthResponse<T> {
    private var errorResponseMergeAccount: ErrorResponseMergeAccount? = null
    var response: T? = null
    var errorResponse: ErrorResponse? = null

    val isSuccess: Boolean
        get() = response != null && errorResponse == null
}
