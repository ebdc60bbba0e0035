package com.quadevel.androidcommons.activity

import com.quadevel.androidcommons.arch.UCError

/**
 * An event wrapper for data exposed through LiveData.
 */
open class Event<out T>(private val content: T? = null, private val error: UCError? = null) {

    /**
     * getContent and getError share this flag, so one successful read of either consumes the
     * event.
     */
    private var hasBeenHandled = false

    /**
     * Lets Event(ucError) carry an error with null content.
     */
    constructor(error: UCError) : this(null, error)

    /**
     * Returns the content and prevents its use again.
     */
    fun getContent(): T? {
        // An event holding an error never yields content, even on its first read.
        return if (hasBeenHandled || error != null) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }

    /**
     * Returns the error block from content.
     */
    fun getError(): UCError? {
        return if (hasBeenHandled || error == null) {
            null
        } else {
            hasBeenHandled = true
            error
        }
    }
}
