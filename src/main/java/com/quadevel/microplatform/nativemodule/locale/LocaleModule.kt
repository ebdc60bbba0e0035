/*
 * Answers bridge requests for the app language. For GET_LOCALE, it reads the language from the
 * injected LanguageManager, wraps it with toLocaleContainer, serializes it with Gson and returns
 * it as the response data. Other or missing codes get an INTERNAL_ERROR failure.
 */
package com.quadevel.microplatform.nativemodule.locale

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.quadevel.androidcommons.locale.LanguageManager
import com.quadevel.microplatform.nativemodule.NativeModule
import com.quadevel.microplatform.runtime.bridge.BridgeRequest
import com.quadevel.microplatform.runtime.bridge.BridgeResponse
import com.quadevel.microplatform.runtime.bridge.BridgeResponseBody
import com.quadevel.microplatform.runtime.bridge.ErrorCodes

class LocaleModule(
    private val languageManager: LanguageManager
) : NativeModule {
    companion object {
        const val PERMISSION_IDENTIFIER = "app_locale"
        const val GET_LOCALE = "$PERMISSION_IDENTIFIER.get_locale"

        private val supportedCodes = arrayListOf(GET_LOCALE)
    }

    override fun getModuleName() = PERMISSION_IDENTIFIER

    override suspend fun handleRequest(request: BridgeRequest?): Pair<Boolean, BridgeResponse?> {
        return when (request?.requestBody?.requestCode) {
            GET_LOCALE -> true to getLocale(request)
            else -> false to failureResponse(request, ErrorCodes.INTERNAL_ERROR, null)
        }
    }
    /**
     * Requires a non-null requestBody, which handleRequest ensures. For example, a language of
     * "en" gives the data {"locale":{"isoLanguageCode":"en"}}. A null language gives {"locale":{}}
     * because a default Gson drops null fields.
     */
    fun getLocale(bridgeRequest: BridgeRequest): BridgeResponse {
        val localeContainer = Gson().toJson(
            languageManager.getLanguage().toLocaleContainer(),
            LocaleContainer::class.java
        )

        return bridgeRequest.run {
            BridgeResponse(
                id = this.id,
                status = "SUCCESS",
                body =
                    BridgeResponseBody(
                        requestCode = this.requestBody!!.requestCode,
                        data = JsonParser.parseString(localeContainer)
                    )
            )
        }
    }
}
