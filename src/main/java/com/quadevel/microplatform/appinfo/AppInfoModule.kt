package com.quadevel.microplatform.appinfo

import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.quadevel.microplatform.nativemodule.NativeModule
import com.quadevel.microplatform.runtime.bridge.BridgeRequest
import com.quadevel.microplatform.runtime.bridge.BridgeResponse
import com.quadevel.microplatform.runtime.bridge.BridgeResponseBody
import com.quadevel.microplatform.utils.FloresWrapper

/**
 * Responsible for handling bridge requests inside App Info component.
 */
class AppInfoModule(private val floresModule: FloresWrapper = FloresWrapper(), private val activity: AppCompatActivity) :
    NativeModule {

    /**
     * Returns App Info module name.
     */
    override fun getModuleName(): String {
        // Same string as the app_info prefix of APP_VERSION.
        return PERMISSION_IDENTIFIER
    }

    /**
     * Handles bridge requests for the supported codes.
     * If request is not found in [supportedCodes], then request is ignored.
     */
    override suspend fun handleRequest(bridgeRequest: BridgeRequest?): Pair<Boolean, BridgeResponse?> {
        // A null request, body or code falls to else, because null is never in supportedCodes.
        return when (bridgeRequest?.requestBody?.requestCode) {
            in supportedCodes -> {
                getAppVersion(bridgeRequest)
            }
            else -> {
                Pair(false, null)
            }
        }
    }

    /**
     * Returns app version, build version and platform
     * If user is not logged in, then returns false and null.
     */
    private fun getAppVersion(request: BridgeRequest?): Pair<Boolean, BridgeResponse?> {
        // A logged-out user gets the same (false, null) as an unsupported code.
        if (!floresModule.isLoggedIn()) {
            return Pair(false, null)
        }

        val gson = Gson()
        // Serialized and then parsed again, so the response body carries a JSON tree rather than
        // the data class.
        val jsonInString = gson.toJson(
            activity.baseContext.getAppInfo(),
            AppInfoContainer::class.java
        )
        // The request is non-null here, because handleRequest calls this only after reading a
        // supported code from it.
        return Pair(
            true,
            BridgeResponse(
                request!!.id,
                "SUCCESS",
                BridgeResponseBody(
                    request.requestBody!!.requestCode,
                    JsonParser.parseString(jsonInString)
                )
            )
        )
    }

    companion object {
        const val APP_VERSION = "app_info.get_app_version"
        /**
         * Every code listed here is routed to getAppVersion.
         */
        private val supportedCodes = arrayListOf(APP_VERSION)
        const val PERMISSION_IDENTIFIER = "app_info"
    }
}
