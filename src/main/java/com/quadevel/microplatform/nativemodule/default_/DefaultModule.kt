/*
 * Module registered under the name "unknown" that handles no request: every call to handleRequest
 * throws NoSuchProviderException instead of returning a pair, so the exception reaches whoever
 * invoked it.
 */
package com.quadevel.microplatform.nativemodule.default_

import com.quadevel.microplatform.nativemodule.NativeModule
import com.quadevel.microplatform.runtime.bridge.BridgeRequest
import com.quadevel.microplatform.runtime.bridge.BridgeResponse
import java.security.NoSuchProviderException

class DefaultModule : NativeModule {

    override suspend fun handleRequest(request: BridgeRequest?): Pair<Boolean, BridgeResponse?> =
        throw NoSuchProviderException()

    override fun getModuleName(): String = TYPE_IDENTIFIER

    companion object {
        const val TYPE_IDENTIFIER = "unknown"
    }
}
