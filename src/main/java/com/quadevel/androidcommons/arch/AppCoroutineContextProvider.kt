package com.quadevel.androidcommons.arch

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

object AppCoroutineContextProvider : CoroutineContextProvider {
    override fun getMainContext(): CoroutineContext = mainContext
    override fun getIoContext(): CoroutineContext = ioContext

    /**
     * Dispatchers are resolved lazily, on the first request for each context.
     */
    private val mainContext by lazy { getMainDispatcher() }
    private val ioContext by lazy { getIoDispatcher() }

    private fun getIoDispatcher() = Dispatchers.IO

    private fun getMainDispatcher() = Dispatchers.Main
}
