package com.quadevel.liveconnect.callback

/**
 * Outcome of a [Call]: onSuccess with the call's result, or onFailure with the call and the error.
 */
interface ActionListener<T, E> {
    fun onSuccess(entity: T)
    fun onFailure(entity: Call?, exception: E?)
}
