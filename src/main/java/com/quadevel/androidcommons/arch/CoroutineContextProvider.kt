/*
 * Lets callers get main and IO coroutine contexts through one interface.
 */
package com.quadevel.androidcommons.arch

import kotlin.coroutines.CoroutineContext

interface CoroutineContextProvider {
    val mainContext: CoroutineContext
    val ioContext: CoroutineContext
}
