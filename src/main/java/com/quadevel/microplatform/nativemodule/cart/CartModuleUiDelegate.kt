/*
 * Declares the four cart operations CartModule forwards to; each receives the full bridge request
 * and returns a success flag paired with a non-null response.
 */
package com.quadevel.microplatform.nativemodule.cart

import com.quadevel.microplatform.runtime.bridge.BridgeRequest
import com.quadevel.microplatform.runtime.bridge.BridgeResponse

interface CartModuleUiDelegate {

    fun getDetails(bridgeRequest: BridgeRequest): Pair<Boolean, BridgeResponse>

    fun addProduct(bridgeRequest: BridgeRequest): Pair<Boolean, BridgeResponse>

    fun removeProduct(bridgeRequest: BridgeRequest): Pair<Boolean, BridgeResponse>

    fun replaceAndNavigate(bridgeRequest: BridgeRequest): Pair<Boolean, BridgeResponse>
}
