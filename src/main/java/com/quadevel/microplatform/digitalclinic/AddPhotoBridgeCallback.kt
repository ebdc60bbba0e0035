/*
 * Holds the single pending add_photo bridge request and its suspended continuation.
 * DigitalClinicModule.handleAddPhoto registers both with setPending before it launches the screen.
 * resumeCancelled answers the waiting caller with a FAILURE response carrying error 2004, while
 * reset only drops the state. All three methods are synchronized on the object, so a registration
 * and an answer cannot interleave.
 */
package com.quadevel.microplatform.digitalclinic

import com.google.gson.Gson
import com.quadevel.microplatform.runtime.bridge.BridgeError
import com.quadevel.microplatform.runtime.bridge.BridgeRequest
import com.quadevel.microplatform.runtime.bridge.BridgeResponse
import com.quadevel.microplatform.runtime.bridge.BridgeResponseBody
import kotlinx.coroutines.CancellableContinuation
import timber.log.Timber
import kotlin.coroutines.resume

object AddPhotoBridgeCallback {

    @Volatile
    private var continuation: CancellableContinuation<Pair<Boolean, BridgeResponse>>? = null

    @Volatile
    private var request: BridgeRequest? = null

    private val gson = Gson()

    @Synchronized
    fun setPending(
        bridgeRequest: BridgeRequest,
        cont: CancellableContinuation<Pair<Boolean, BridgeResponse>>
    ) {
        // A still-pending earlier add_photo is answered with FAILURE before it is replaced, so
        // only one caller waits at a time.
        resumeCancelled()
        request = bridgeRequest
        continuation = cont
    }

    /**
     * Menyelesaikan continuation yang tertunda dengan response FAILURE (add_photo dibatalkan).
     */
    @Synchronized
    internal fun resumeCancelled() {
        val currentRequest = request
        val currentContinuation = continuation
        // The fields are cleared before resuming, so the slot is empty whatever the resumed caller
        // does next.
        reset()

        // An inactive continuation has already been cancelled or resumed, so it is left alone and
        // nothing is resumed twice.
        if (currentRequest == null || currentContinuation == null || currentContinuation.isActive.not()) {
            Timber.d("AddPhotoBridgeCallback.resumeCancelled ignored — no active continuation")
            return
        }

        val response = BridgeResponse(
            id = currentRequest.id,
            status = "FAILURE",
            body = BridgeResponseBody(
                requestCode = currentRequest.requestBody?.requestCode ?: "digital_clinic.add_photo"
            ),
            error = BridgeError(code = 2004, message = "add_photo cancelled")
        )

        Timber.d("AddPhotoBridgeCallback.resumeCancelled → sending FAILURE response (id=${currentRequest.id})")
        currentContinuation.resume(Pair(false, response))
    }

    @Synchronized
    internal fun reset() {
        continuation = null
        request = null
    }
}
