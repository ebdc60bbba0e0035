/*
 * Routes cart bridge requests from a micro app to a CartModuleUiDelegate. handleRequest rejects a
 * missing request or body, then matches the body's request code against the four cart codes. It
 * hands the whole request to the matching delegate method and returns that method's pair
 * unchanged. Any other code yields false with an ILLEGAL_REQUEST failure response. The module
 * registers under the name "cart", which every request code also uses as its prefix.
 */
package com.quadevel.microplatform.nativemodule.cart

import android.content.Context
import com.google.gson.Gson
import com.quadevel.microplatform.nativemodule.NativeModule
import com.quadevel.microplatform.runtime.bridge.BridgeRequest
import com.quadevel.microplatform.runtime.bridge.BridgeResponse
import com.quadevel.microplatform.runtime.bridge.ErrorCodes

class CartModule(
    private val context: Context,
    private val gson: Gson,
    private val cartModuleUiDelegate: CartModuleUiDelegate
) : NativeModule {

    /**
     * Returns the same "cart" string that prefixes each request code in the companion object.
     */
    override fun getModuleName(): String {
        return PERMISSION_IDENTIFIER
    }

    override suspend fun handleRequest(request: BridgeRequest?): Pair<Boolean, BridgeResponse?> {
        val requestBody = request?.requestBody
        // A null request and a request without a body both end here, and failureResponse receives
        // the request even when it is null.
        if (request == null || requestBody == null) {
            return Pair(false, failureResponse(request, ErrorCodes.ILLEGAL_REQUEST, "Request body is null"))
        }
        // Matching is on exact strings, so "cart.get_details" reaches getDetails while
        // "cart.GET_DETAILS" falls to the else branch.
        return when (requestBody.requestCode) {
            GET_DETAILS -> handleGetDetails(request)
            ADD_PRODUCT -> handleAddProduct(request)
            REMOVE_PRODUCT -> handleRemoveProduct(request)
            REPLACE_AND_NAVIGATE -> handleReplaceAndNavigate(request)
            else -> Pair(false, failureResponse(request, ErrorCodes.ILLEGAL_REQUEST, "Unknown request code"))
        }
    }

    private fun handleGetDetails(request: BridgeRequest): Pair<Boolean, BridgeResponse> {
        return cartModuleUiDelegate.getDetails(request)
    }

    private fun handleAddProduct(request: BridgeRequest): Pair<Boolean, BridgeResponse> {
        return cartModuleUiDelegate.addProduct(request)
    }

    private fun handleRemoveProduct(request: BridgeRequest): Pair<Boolean, BridgeResponse> {
        return cartModuleUiDelegate.removeProduct(request)
    }

    private fun handleReplaceAndNavigate(request: BridgeRequest): Pair<Boolean, BridgeResponse> {
        return cartModuleUiDelegate.replaceAndNavigate(request)
    }

    companion object {
        const val PERMISSION_IDENTIFIER = "cart"

        const val GET_DETAILS = "cart.get_details"
        const val ADD_PRODUCT = "cart.add_product"
        const val REMOVE_PRODUCT = "cart.remove_product"
        const val REPLACE_AND_NAVIGATE = "cart.replace_and_navigate"

        private val supportedCodes =
            arrayListOf(
                GET_DETAILS,
                ADD_PRODUCT,
                REMOVE_PRODUCT,
                REPLACE_AND_NAVIGATE
            )
    }
}
