/*
 * Serves the device location to bridge callers. For GET_LOCATION, handleRequest suspends, converts
 * the injected HDUserLocation into a UserLocation, serializes it with the injected Gson, and
 * resumes with a response from buildLocationResult. Both outcomes count as handled, and a missing
 * location becomes a FAILURE response. An unknown or missing code returns false with no response.
 */
package com.quadevel.microplatform.nativemodule.location

import androidx.annotation.VisibleForTesting
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.location.domain.HDUserLocation
import com.quadevel.microplatform.nativemodule.NativeModule
import com.quadevel.microplatform.runtime.bridge.BridgeError
import com.quadevel.microplatform.runtime.bridge.BridgeRequest
import com.quadevel.microplatform.runtime.bridge.BridgeResponse
import com.quadevel.microplatform.runtime.bridge.BridgeResponseBody
import com.quadevel.microplatform.runtime.bridge.ErrorCodes
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class LocationModule(
    private val hdUserLocation: HDUserLocation,
    private val gson: Gson
) : NativeModule {
    companion object {
        const val PERMISSION_IDENTIFIER = "user_location"
        const val GET_LOCATION = "$PERMISSION_IDENTIFIER.get_location"

        private val supportedCodes = arrayListOf(GET_LOCATION)
    }

    override fun getModuleName() = PERMISSION_IDENTIFIER

    override suspend fun handleRequest(request: BridgeRequest?): Pair<Boolean, BridgeResponse?> {
        return when (request?.requestBody?.requestCode) {
            // The location is read and the continuation resumed synchronously inside the block, so
            // the coroutine never waits on a callback.
            GET_LOCATION -> suspendCancellableCoroutine { continuation ->
                resumeWithLocation(
                    continuation,
                    hdUserLocation.toUserLocation()?.let { gson.toJson(it) },
                    request
                )
            }
            else -> false to null
        }
    }

    @VisibleForTesting
    fun resumeWithLocation(
        cont: CancellableContinuation<Pair<Boolean, BridgeResponse?>>,
        jsonStr: String?,
        bridgeRequest: BridgeRequest
    ) {
        // Skips building and delivering a result once the continuation is no longer active, such
        // as after cancellation.
        if (cont.isActive) {
            cont.resume(buildLocationResult(jsonStr, bridgeRequest))
        }
    }

    fun buildLocationResult(jsonStr: String?, bridgeRequest: BridgeRequest):
        Pair<Boolean, BridgeResponse?> {
        return when {
            // Null or empty JSON, as when toUserLocation finds no location, takes the error
            // branch. That branch still returns true, so the caller treats the request as handled.
            !jsonStr.isNullOrEmpty() -> true to buildSuccessResponse(bridgeRequest, jsonStr)
            else ->
                true to buildErrorResponse(
                    bridgeRequest, UCError().apply {
                        statusCode = 2004
                    }
                )
        }
    }

    fun buildErrorResponse(
        bridgeRequest: BridgeRequest,
        error: UCError
    ): BridgeResponse = BridgeResponse(
        id = bridgeRequest.id,
        status = "FAILURE",
        body = null,
        error = BridgeError(
            code = ErrorCodes.INTERNAL_ERROR,
            message = error.message
        )
    )

    /**
     * Requires a non-null requestBody. The JSON text is reparsed into a JsonElement, so it is
     * embedded as structured data rather than as a string.
     */
    fun buildSuccessResponse(
        bridgeRequest: BridgeRequest,
        responseJson: String
    ): BridgeResponse = BridgeResponse(
        id = bridgeRequest.id,
        status = "SUCCESS",
        body = BridgeResponseBody(
            requestCode = bridgeRequest.requestBody!!.requestCode,
            data = JsonParser.parseString(responseJson)
        )
    )
}
