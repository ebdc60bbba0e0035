package com.quadevel.microplatform.nativemodule

import com.quadevel.microplatform.runtime.bridge.BridgeError
import com.quadevel.microplatform.runtime.bridge.BridgeRequest
import com.quadevel.microplatform.runtime.bridge.BridgeResponse

/**
 * Abstraksi native module yang mengubah request bridge dari mini-app menjadi bridge response.
 */
interface NativeModule {
    /**
     * Identitas module.
     */
    fun getModuleName(): String

    /**
     * Memproses request bridge.
     *
     * @param request request bridge dari mini-app.
     */
    suspend fun handleRequest(request: BridgeRequest?): Pair<Boolean, BridgeResponse?>

    fun failureResponse(request: BridgeRequest?, errorCode: Int, errorMessage: String?) =
        BridgeResponse(
            id = request?.id,
            status = "FAILURE",
            body = null,
            error = BridgeError(errorCode, errorMessage)
        )
}
