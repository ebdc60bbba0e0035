/*
 * Handles bridge requests that ask to close the host activity. handleRequest matches the request
 * code against the FINISH code, finishes the activity passed in at construction, and returns a
 * success response. Any other or missing code returns an ILLEGAL_REQUEST failure.
 */
package com.quadevel.microplatform.nativemodule.lifecycle

import androidx.appcompat.app.AppCompatActivity
import com.quadevel.microplatform.nativemodule.NativeModule
import com.quadevel.microplatform.runtime.bridge.BridgeRequest
import com.quadevel.microplatform.runtime.bridge.BridgeResponse
import com.quadevel.microplatform.runtime.bridge.BridgeResponseBody
import com.quadevel.microplatform.runtime.bridge.ErrorCodes

class LifecycleModule(private val activity: AppCompatActivity) : NativeModule {
    companion object {
        const val PERMISSION_IDENTIFIER = "lifecycle"

        const val FINISH = "$PERMISSION_IDENTIFIER.finish"

        private val supportedCodes = listOf(FINISH)
    }

    override fun getModuleName(): String {
        return PERMISSION_IDENTIFIER
    }

    /**
     * A null request, body or code falls to the else branch, so FINISH only matches when
     * requestBody is present and the later non-null assertion holds.
     */
    override suspend fun handleRequest(request: BridgeRequest?): Pair<Boolean, BridgeResponse?> {
        return when (request?.requestBody?.requestCode) {
            FINISH -> finishActivity(request)
            else -> false to failureResponse(request, ErrorCodes.ILLEGAL_REQUEST, null)
        }
    }

    private fun finishActivity(request: BridgeRequest): Pair<Boolean, BridgeResponse?> {
        activity.finish()
        return true to request.let {
            BridgeResponse(
                id = it.id,
                status = "SUCCESS",
                body = BridgeResponseBody(requestCode = it.requestBody!!.requestCode, data = null),
            )
        }
    }
}
