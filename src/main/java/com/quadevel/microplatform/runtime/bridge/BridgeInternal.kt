package com.quadevel.microplatform.runtime.bridge

import com.google.gson.Gson
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.microplatform.MicroAppPlatform
import com.quadevel.microplatform.nativemodule.NativeModule
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Dispatches a raw bridge JSON message from JS to the matching [NativeModule] and posts the
 * response back via [JavascriptEvaluator].
 *
 * @param gsonInstance Gson instance for JSON serialization/deserialization
 * @param nativeModules List of native modules to route requests to
 * @param evaluator Hook used to deliver the callback JS back into the WebView
 * @param scope Coroutine scope for asynchronous operations, defaults to a new SupervisorJob + Dispatchers.Default scope
 */
internal class BridgeInternal(
    private val gsonInstance: Gson,
    private val nativeModules: List<NativeModule>,
    private val evaluator: JavascriptEvaluator,
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default),
) {
    /**
     * Receives a bridge request from JS and executes the action via native module
     *
     * @param jsonRequest request string in JSON format
     */
    fun processRequest(jsonRequest: String) {
        // Gson yields null for empty input, and isValidRequest accepts null, so the null case ends
        // here without a reply. Malformed JSON throws out of this method instead.
        val request = parseRequest(jsonRequest)
        if (!isValidRequest(request)) {
            return
        }
        // These !! cannot fail, because isValidRequest has already required a non-empty request
        // code.
        val requestCode = getRequestCode(request!!)
        val nativeModule = findNativeModule(requestCode)
        if (nativeModule != null) {
            // The module runs on the scope rather than the calling thread. With the default
            // SupervisorJob, one failed request does not cancel the others.
            scope.launch {
                @Suppress("TooGenericExceptionCaught")
                val response = try {
                    nativeModule.handleRequest(request)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Pair<Boolean, BridgeResponse?>(false, null)
                }
                handleResponse(response, request)
            }
        } else {
            // Logging failures are swallowed so that the failure reply below is always sent.
            @Suppress("TooGenericExceptionCaught")
            try {
                Timber.w("No native module registered for request_code=${request.requestBody?.requestCode}")
            } catch (e: Throwable) {
                /* ignored */
            }
            // An unknown module still answers the JS callback, with error 2002, so the caller is
            // not left waiting.
            handleResponse(
                Pair(
                    false,
                    BridgeResponse(
                        id = request.id,
                        status = RESPONSE_STATUS_FAILURE,
                        body = null,
                        error = BridgeError(
                            code = 2002,
                            message = "No native module registered for this request",
                        ),
                    ),
                ),
                request,
            )
        }
    }

    /**
     * Parses the request string variable into a request bridge object
     *
     * @param jsonRequest request string in JSON format
     */
    fun parseRequest(jsonRequest: String): BridgeRequest? =
        gsonInstance.fromJson(jsonRequest, BridgeRequest::class.java).also {
            @Suppress("TooGenericExceptionCaught")
            try {
                Timber.d(
                    "BridgeRequest(request_id=%s, request_code=%s)",
                    it?.id,
                    it?.requestBody?.requestCode,
                )
            } catch (e: Throwable) {
                /* ignored */
            }
            // The payload is printed only in debug builds; see logPayload.
            logPayload("BridgeRequest", it?.requestBody?.data)
        }

    /**
     * Checks and validates that this a proper request and has valid body
     *
     * @param request request object
     */
    fun isValidRequest(request: BridgeRequest?) =
        !request?.requestBody?.requestCode.isNullOrEmpty()

    /**
     * Gets request code from request body
     *
     * @param request request object
     */
    private fun getRequestCode(request: BridgeRequest) = request.requestBody!!.requestCode!!

    /**
     * Iterates through the native module to find which module has the request code
     *
     * @param requestCode request code
     */
    fun findNativeModule(requestCode: String): NativeModule? {
        // A code must hold at least one dot, e.g. "camera.open" gives module "camera". A code with
        // no dot gets a 2002 failure.
        val route = requestCode.split(".")
        if (route.size < 2) {
            return null
        }
        val moduleName = route[0]
        for (nativeModule in nativeModules) {
            // The first segment must equal the module name, so a module named "pay" does not
            // claim "payment.open".
            if (moduleName == nativeModule.getModuleName()) {
                return nativeModule
            }
        }
        return null
    }

    /**
     * Gets the response from native module and passes it to the js via the evaluator
     *
     * @param response response pair contains result and bridge response
     * @param request bridge request object, necessary to for correlation of request and response
     */
    fun handleResponse(
        response: Pair<Boolean, BridgeResponse?>,
        request: BridgeRequest,
    ) {
        // log what native just sent back to JS
        response.second?.let { r ->
            @Suppress("TooGenericExceptionCaught")
            try {
                Timber.d(
                    "BridgeResponse(request_id=${r.id}, status=${r.status}, request_code=${r.body?.requestCode})",
                )
            } catch (e: Throwable) { /* ignored */ }
            // Logging runs before the callback check, so replies to requests without a callback
            // still show in Logcat.
            logPayload("BridgeResponse", r.body?.data)
        }
        // With no callback there is nowhere to deliver the reply, so it is dropped.
        if (request.callback.isNullOrEmpty()) {
            return
        }
        // JS is evaluated on the main context, since WebView calls must run on the main thread.
        scope.launch(AppCoroutineContextProvider.mainContext) {
            val jsCall = request.callback!!
            // The Boolean in the pair is ignored here. A null response serializes to the JSON
            // literal null.
            val jsonString = gsonInstance.toJson(response.second, BridgeResponse::class.java)
            evaluator.evaluate(jsCall, jsonString)
        }
    }

    /**
     * Dumps a request/response payload to Logcat as debug lines, only when
     * [MicroAppPlatform.isDebugBuild] holds.
     *
     * A long payload is emitted in chunks of at most [PAYLOAD_CHUNK_CHARS] chars, up to
     * [MAX_PAYLOAD_CHUNKS] chunks. Each chunk is labelled `[i/N]`; the count of chars left
     * over past the last chunk is logged instead of the chars themselves.
     */
    private fun logPayload(
        label: String,
        payload: Any?,
    ) {
        if (payload == null) {
            return
        }
        @Suppress("TooGenericExceptionCaught")
        try {
            if (!MicroAppPlatform.isDebugBuild()) {
                return
            }
            val text = payload.toString()
            if (text.length <= PAYLOAD_CHUNK_CHARS) {
                Timber.d("%s payload %s", label, text)
            } else {
                // This is ceiling division, capped at MAX_PAYLOAD_CHUNKS. For example, 8,000 chars
                // gives 3 chunks of 3,500, 3,500 and 1,000.
                val totalParts = minOf(
                    (text.length + PAYLOAD_CHUNK_CHARS - 1) / PAYLOAD_CHUNK_CHARS,
                    MAX_PAYLOAD_CHUNKS,
                )
                for (i in 0 until totalParts) {
                    val start = i * PAYLOAD_CHUNK_CHARS
                    val end = minOf(start + PAYLOAD_CHUNK_CHARS, text.length)
                    Timber.d("%s payload [%d/%d] %s", label, i + 1, totalParts, text.substring(start, end))
                }
                // This is positive only when the cap applied. For example, 80,000 chars logs
                // 70,000 and reports 10,000.
                val remaining = text.length - totalParts * PAYLOAD_CHUNK_CHARS
                if (remaining > 0) {
                    Timber.d("%s payload truncated — %d further chars not logged", label, remaining)
                }
            }
        } catch (e: Throwable) {
            /* ignored */
        }
    }

    private companion object {
        // Each emitted log chunk stays under this many chars.
        const val PAYLOAD_CHUNK_CHARS = 3500

        // Upper bound (× PAYLOAD_CHUNK_CHARS = 70,000 chars) on emitted log chunks per
        // payload; excess text is reported rather than silently dropped.
        const val MAX_PAYLOAD_CHUNKS = 20
    }
}
