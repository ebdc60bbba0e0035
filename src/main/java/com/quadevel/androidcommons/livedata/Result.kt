/*
 * Pairs a status string (success, error or loading) with optional data and an optional error.
 * Instances are built only through the companion factories, which fix which fields each status may
 * carry.
 */
package com.quadevel.androidcommons.livedata

import androidx.annotation.StringDef
import com.quadevel.androidcommons.arch.UCError

class Result<T> private constructor(
    @field:Status
    val status: String,
    val data: T?,
    val error: UCError?
) {
    companion object {
        fun <T> newSuccess(model: T?) = Result(SUCCESS, model, null)
        /**
         * Error results never carry data, and the caller must give T explicitly because no
         * argument fixes it.
         */
        fun <T> newError(error: UCError) = Result<T>(ERROR, null, error)
        fun <T> newLoading(model: T? = null) = Result(LOADING, model, null)

        const val SUCCESS = "success"
        const val ERROR = "error"
        const val LOADING = "loading"

        @Retention(AnnotationRetention.SOURCE)
        @StringDef(SUCCESS, ERROR, LOADING)
        annotation class Status
    }
}
