/*
 * Suspending contract that builds a MicroAppContext for an app id.
 */
package com.quadevel.microplatform.runtime

import com.google.gson.Gson

interface MicroAppContextProvider {
    suspend fun buildMicroAppContext(gson: Gson, appId: String): MicroAppContext?
}
