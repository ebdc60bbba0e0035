/*
 * Keeps the one pending log_injection request and its continuation, guarded by a random UUID
 * token. register returns that token, and DigitalClinicModule passes it along in the dispatch
 * bundle. resumeSuccess and clearIfOwner act only when handed the current token, so a stale answer
 * or cleanup from an older request cannot touch a newer one. resumeSuccess answers with SUCCESS
 * and a data tree built from action, log and injection_state, whereas clearIfOwner cancels the
 * waiting caller instead.
 */
package com.quadevel.microplatform.digitalclinic

import com.google.gson.Gson
import com.quadevel.microplatform.runtime.bridge.BridgeRequest
import com.quadevel.microplatform.runtime.bridge.BridgeResponse
import com.quadevel.microplatform.runtime.bridge.BridgeResponseBody
import kotlinx.coroutines.CancellableContinuation
import timber.log.Timber
import java.util.UUID
import kotlin.coroutines.resume

/**
 * Owns the pending bridge request/continuation chain for log injection writes.
 */
internal object LogInjectionBridgeCallback {

    @Volatile
    private var continuation: CancellableContinuation<Pair<Boolean, BridgeResponse>>? = null

    @Volatile
    private var request: BridgeRequest? = null

    @Volatile
    private var ownershipToken: String? = null

    private val gson = Gson()

    /**
     * Menghapus state callback dan membatalkan lanjutan yang masih aktif berdasarkan [token].
     */
    @Synchronized
    fun clearIfOwner(token: String?) {
        // A null token never matches, even when nothing is pending and ownershipToken is null as
        // well.
        if (token == null || token != ownershipToken) {
            Timber.d("LogInjectionBridgeCallback.clear ignored — the caller does not own the pending request")
            return
        }
        continuation?.let { activeContinuation ->
            if (activeContinuation.isActive) {
                // Cancelling makes the suspended handleLogInjection throw CancellationException,
                // which handleRequest rethrows instead of answering.
                activeContinuation.cancel()
            }
        }
        resetState()
    }

    /**
     * Registers the pending continuation until the matching native callback resolves it.
     */
    @Synchronized
    fun register(
        bridgeRequest: BridgeRequest,
        cont: CancellableContinuation<Pair<Boolean, BridgeResponse>>
    ): String? {
        // A newer registration cancels the earlier caller rather than answering it with a failure.
        continuation?.let { activeContinuation ->
            if (activeContinuation.isActive) {
                activeContinuation.cancel()
            }
        }
        resetState()
        request = bridgeRequest
        continuation = cont
        // A fresh token per registration means the previous token owns nothing once this runs, so
        // a late resumeSuccess or clearIfOwner carrying it is ignored.
        val token = UUID.randomUUID().toString()
        ownershipToken = token
        return token
    }

    @Synchronized
    fun resumeSuccess(token: String?, action: String?, log: Any?, injectionState: Any?) {
        val currentRequest = request
        val currentContinuation = continuation
        if (token == null || currentRequest == null || token != ownershipToken) {
            Timber.w("LogInjectionBridgeCallback.resumeSuccess ignored after a successful write — token does not own the pending request")
            return
        }
        // The state is dropped only after the token check passes, so a wrong token leaves the
        // pending request intact.
        resetState()

        if (currentContinuation == null || currentContinuation.isActive.not()) {
            Timber.d("LogInjectionBridgeCallback.resumeSuccess ignored — no active continuation")
            return
        }

        val payload = mapOf(
            "action" to action,
            "log" to log,
            "injection_state" to injectionState
        )

        val requestCode = currentRequest.requestBody?.requestCode
            ?: "digital_clinic.log_injection"

        // The request's own code is echoed, with the log_injection op as the fallback when the
        // body lacks one.
        val response = BridgeResponse(
            id = currentRequest.id,
            status = "SUCCESS",
            body = BridgeResponseBody(
                requestCode = requestCode,
                data = gson.toJsonTree(payload)
            )
        )

        Timber.d("LogInjectionBridgeCallback.resumeSuccess → sending $requestCode response (id=${currentRequest.id}): action=$action")
        currentContinuation.resume(Pair(true, response))
    }

    @Synchronized
    private fun resetState() {
        continuation = null
        request = null
        ownershipToken = null
    }
}
