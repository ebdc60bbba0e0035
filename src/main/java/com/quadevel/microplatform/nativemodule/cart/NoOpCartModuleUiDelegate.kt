/*
 * Implements every cart delegate operation without reading the request. Each method reports false
 * together with a response built from null values and the string "null", and CartModule passes
 * that pair straight back to its caller.
 */
package com.quadevel.microplatform.nativemodule.cart

import com.quadevel.microplatform.runtime.bridge.BridgeRequest
import com.quadevel.microplatform.runtime.bridge.BridgeResponse

class NoOpCartModuleUiDelegate : CartModuleUiDelegate {
    override fun getDetails(bridgeRequest: BridgeRequest): Pair<Boolean, BridgeResponse> {
        return Pair(false, BridgeResponse(null, "null", null))
    }

    override fun addProduct(bridgeRequest: BridgeRequest): Pair<Boolean, BridgeResponse> {
        return Pair(false, BridgeResponse(null, "null", null))
    }

    override fun removeProduct(bridgeRequest: BridgeRequest): Pair<Boolean, BridgeResponse> {
        return Pair(false, BridgeResponse(null, "null", null))
    }

    override fun replaceAndNavigate(bridgeRequest: BridgeRequest): Pair<Boolean, BridgeResponse> {
        return Pair(false, BridgeResponse(null, "null", null))
    }
}
