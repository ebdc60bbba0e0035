/*
 * Handles the "alert.show" bridge request: when the user is logged in and the payload has both
 * "message" and "presentation_mode", it packs them, with an optional "page_source", into a Bundle
 * and raises a synchronous alert event through the platform config. The returned pair is a success
 * flag and a response, and the response is null on every path. A null request, any other request
 * code, a logged-out user or a missing key all yield (false, null).
 */
package com.quadevel.microplatform.nativemodule.alert

import android.os.Bundle
import com.quadevel.androidcommons.action.GenericActionTypes
import com.quadevel.microplatform.MicroAppPlatform
import com.quadevel.microplatform.digitalclinic.PresentationMode
import com.quadevel.microplatform.nativemodule.NativeModule
import com.quadevel.microplatform.runtime.bridge.BridgeRequest
import com.quadevel.microplatform.runtime.bridge.BridgeResponse
import com.quadevel.microplatform.utils.FloresWrapper
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import timber.log.Timber

class AlertModule(private val floresModule: FloresWrapper = FloresWrapper()) : NativeModule {
    override fun getModuleName(): String = PERMISSION_IDENTIFIER

    override suspend fun handleRequest(request: BridgeRequest?): Pair<Boolean, BridgeResponse?> {
        return when (request?.requestBody?.requestCode) {
            ALERT_SHOW -> {
                if (floresModule.isLoggedIn()) {
                    // The continuation is resumed once the event is raised or skipped
                    suspendCancellableCoroutine<Pair<Boolean, BridgeResponse?>> {
                        val data = request!!.requestBody!!.data
                        Timber.d("Bridge request code: ${request.requestBody!!.requestCode}, Bridge request data: $data")
                        // Both keys must be present. "page_source" is optional, and its absence
                        // stores a null string in the bundle.
                        if (data.has("message") && data.has("presentation_mode")) {
                            val bundle = Bundle()
                            bundle.putString("message", data.get("message")?.asString)
                            // Matches the enum name case-insensitively. For example, "snackbar"
                            // matches SNACKBAR, and any unmatched or missing value also falls back
                            // to SNACKBAR.
                            bundle.putSerializable(
                                "presentation_mode",
                                PresentationMode.entries.find { it.name.equals(data.get("presentation_mode")?.asString, ignoreCase = true) }
                                    ?: PresentationMode.SNACKBAR
                            )
                            bundle.putString("page_source", data.get("page_source")?.asString)
                            // The event runs synchronously before the continuation resumes, so the
                            // caller only sees success after the event has been raised.
                            MicroAppPlatform.config.executeSync<Any?>(GenericActionTypes.ALERT_BRIDGE_EVENT, bundle)
                            it.resume(Pair(true, null))
                        } else {
                            it.resume(Pair(false, null))
                        }
                    }
                } else {
                    Pair(false, null)
                }
            }
            else -> Pair(false, null)
        }
    }

    companion object {
        const val PERMISSION_IDENTIFIER = "alert"
        const val ALERT_SHOW = "${PERMISSION_IDENTIFIER}.show"
        private val supportedCodes = arrayListOf(ALERT_SHOW)
    }

}
