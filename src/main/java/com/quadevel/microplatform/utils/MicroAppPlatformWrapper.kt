/*
 * Exposes MicroAppPlatform's suspending micro-app list and its debug-build flag as instance
 * methods.
 */
package com.quadevel.microplatform.utils

import com.quadevel.microplatform.MicroAppPlatform
import com.quadevel.microplatform.packagemanager.data.model.MicroAppInfo

// Wrapper class for coroutine-dependent functionality
class MicroAppPlatformWrapper {
    
    suspend fun getMicroApps(): List<MicroAppInfo> {
        return MicroAppPlatform.getMicroAppList()
    }
    
    /**
     * Returns the debug-build flag, not an initialization state.
     */
    fun isInitialized(): Boolean {
        return MicroAppPlatform.isDebugBuild()
    }
}
