package com.quadevel.androidcommons.arch

import kotlin.coroutines.CoroutineContext

/**
 * Lets callers supply main and IO contexts instead of fixed dispatchers.
 */
interface CoroutineContextProvider {
    fun getMainContext(): CoroutineContext
    fun getIoContext(): CoroutineContext
}
