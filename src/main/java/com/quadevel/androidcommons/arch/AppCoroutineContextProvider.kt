/*
 * Supplies the standard main and IO dispatchers, each resolved lazily on first access.
 */
package com.quadevel.androidcommons.arch

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

object AppCoroutineContextProvider : CoroutineContextProvider {
    override val mainContext: CoroutineContext by lazy { getMainDispatcher() }
    override val ioContext: CoroutineContext by lazy { getIoDispatcher() }

    private fun getIoDispatcher() = Dispatchers.IO

    private fun getMainDispatcher() = Dispatchers.Main
}
