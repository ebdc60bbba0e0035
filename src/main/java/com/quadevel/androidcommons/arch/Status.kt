/*
 * Wraps a use case result as either a success response or an error.
 */
package com.quadevel.androidcommons.arch

sealed class Status<T> {
    class Success<T>(private val response: T) : Status<T>()
    class Error<T>(private val error: UCError, private val exception: Exception = Exception("")) : Status<T>()
}
