/*
 * Wraps a value with a string status and an optional UCError to represent loading, success and
 * error states.
 */
package com.quadevel.eprescription.util

import com.quadevel.androidcommons.arch.UCError

/**
 * The private constructor means instances come only from the factories below; error always carries
 * null data, while loading may carry interim data.
 */
class Result<T> private constructor(val status: String, val data: T?, val error: UCError?) {

    companion object {
        const val LOADING = "loading"
        const val SUCCESS = "success"
        const val ERROR = "error"
        const val SOME = "some"

        fun <T> loading(data: T? = null): Result<T> {
            return Result(LOADING, data, null)
        }

        fun <T> success(data: T?): Result<T> {
            return Result(SUCCESS, data, null)
        }

        fun <T> error(error: UCError?): Result<T> {
            return Result(ERROR, null, error)
        }
    }
}
