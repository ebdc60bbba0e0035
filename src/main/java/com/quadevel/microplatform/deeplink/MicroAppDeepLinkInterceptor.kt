/*
 * Interceptor registered with the micro-app deep-link entry: URI checks defer to the base class
 * and parameter checks always pass.
 */
package com.quadevel.microplatform.deeplink

import com.quadevel.androidcommons.deeplink.DeepLinkInterceptor
import com.quadevel.flores.FloresModule
import com.quadevel.microplatform.utils.MicroAppPlatformWrapper

class MicroAppDeepLinkInterceptor (
    private val floresModule: FloresModule,
    private val microAppPlatformWrapper: MicroAppPlatformWrapper = MicroAppPlatformWrapper()
) : DeepLinkInterceptor() {

    override fun intercept(deepLinkUri: String): Boolean {
        return super.intercept(deepLinkUri)
    }

    /**
     * Returns true for every map, including an empty one.
     */
    override fun interceptParams(deepLinkMap: Map<String, String>): Boolean {
        return true
    }
}
