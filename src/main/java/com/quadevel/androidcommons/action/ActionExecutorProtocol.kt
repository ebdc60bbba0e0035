/*
 * Contract for running an ActionType with optional Bundle parameters, returning a typed result
 * directly or through a callback.
 */
package com.quadevel.androidcommons.action

import android.os.Bundle

interface ActionExecutorProtocol {

    fun <T> executeSync(actionType: ActionType, params: Bundle?) : T

    fun <T, E> executeAsync(actionType: ActionType, params: Bundle?, callback: Callback<T, E>)

    interface Callback<T, E> {
        fun onSuccess(result: T)
        fun onError(error: E)
    }
}
