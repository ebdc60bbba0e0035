package com.quadevel.qchat.utils

/**
 * A util holding the callback used with Peldavik listeners
 */
object ChatRoomUtil {

    /**
     * Callback interface used with [PeldavikRxExecutor]
     */
    interface Callback<T> {
        /**
         * Receives a single result; the same interface carries errors with a Throwable type.
         */
        fun call(data: T)
    }
}
