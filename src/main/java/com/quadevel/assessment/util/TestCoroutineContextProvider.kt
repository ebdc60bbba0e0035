/*
 * Supplies Dispatchers.Unconfined for both the main and IO contexts, so coroutines run on the
 * calling thread until their first suspension.
 */
package com.quadevel.assessment.util

import com.quadevel.androidcommons.arch.CoroutineContextProvider
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

object TestCoroutineContextProvider : CoroutineContextProvider {

    override val mainContext: CoroutineContext
        get() = Dispatchers.Unconfined

    override val ioContext: CoroutineContext
        get() = Dispatchers.Unconfined
}
