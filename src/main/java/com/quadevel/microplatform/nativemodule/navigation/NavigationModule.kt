/*
 * Turns navigation bridge requests into toolbar changes on a NavigationUiDelegate. handleRequest
 * picks a handler by exact match of the request code against the companion constants. Each handler
 * reads optional fields from the request's JSON data and validates them. Only once validation
 * passes does it call the delegate and reply with a SUCCESS BridgeResponse that carries the same
 * request code and an empty JSON object. A rejected request gets an ILLEGAL_REQUEST failure
 * response instead, and the delegate is not called.
 */
package com.quadevel.microplatform.nativemodule.navigation

import com.google.gson.JsonObject
import com.quadevel.microplatform.nativemodule.NativeModule
import com.quadevel.microplatform.runtime.bridge.BridgeRequest
import com.quadevel.microplatform.runtime.bridge.BridgeResponse
import com.quadevel.microplatform.runtime.bridge.BridgeResponseBody
import com.quadevel.microplatform.runtime.bridge.ErrorCodes

/**
 * Native module answering `navigation.*` bridge requests.
 *
 * Handles the toolbar mutations `set_header`, `set_show_toolbar` and `set_toolbar_action`
 * through a [NavigationUiDelegate].
 */
class NavigationModule(
    private val navigationUiDelegate: NavigationUiDelegate,
) : NativeModule {

    /**
     * Returns the permission bucket string, so the module name and the permission both read
     * "navigation".
     */
    override fun getModuleName(): String = PERMISSION_IDENTIFIER

    override suspend fun handleRequest(
        request: BridgeRequest?,
    ): Pair<Boolean, BridgeResponse?> {
        // A null request, body or code falls through to the else branch, as does any code not
        // listed in the companion.
        return when (request?.requestBody?.requestCode) {
            SET_HEADER -> setHeader(request)
            SET_TOOLBAR -> setShowToolbar(request)
            SET_TOOLBAR_ACTION -> setToolbarAction(request)
            else -> Pair(false, failureResponse(request, ErrorCodes.ILLEGAL_REQUEST, null))
        }
    }

    /** `navigation.set_header` — title and/or subtitle text. */
    private fun setHeader(request: BridgeRequest): Pair<Boolean, BridgeResponse?> {
        val data = request.requestBody?.data
            ?: return Pair(false, failureResponse(request, ErrorCodes.ILLEGAL_REQUEST, null))
        // A key holding JSON null counts as absent, so {"title": null, "subtitle": "Step 2"} only
        // calls setSubtitle.
        val title = data.get("title")?.takeIf { !it.isJsonNull }?.asString
        val subtitle = data.get("subtitle")?.takeIf { !it.isJsonNull }?.asString

        // Both title and subtitle are optional, but at least one must be present.
        if (title == null && subtitle == null) {
            return Pair(false, failureResponse(request, ErrorCodes.ILLEGAL_REQUEST, null))
        }
        // A field that is left out causes no delegate call, so only the given part of the header
        // is set.
        if (title != null) navigationUiDelegate.setTitle(title)
        if (subtitle != null) navigationUiDelegate.setSubtitle(subtitle)
        return Pair(
            true,
            BridgeResponse(request.id, "SUCCESS", BridgeResponseBody(SET_HEADER, JsonObject()))
        )
    }

    /** `navigation.set_show_toolbar` — show/hide the whole toolbar. */
    private fun setShowToolbar(request: BridgeRequest): Pair<Boolean, BridgeResponse?> {
        // Absent data, a missing key and JSON null all yield null here and end in the "value is
        // required" failure, which is paired with true.
        val value = request.requestBody?.data?.get("value")?.takeIf { !it.isJsonNull }
        if (value == null) {
            return Pair(true, failureResponse(request, ErrorCodes.ILLEGAL_REQUEST, "value is required"))
        }
        navigationUiDelegate.setToolbarVisible(value.asBoolean)
        return Pair(
            true,
            BridgeResponse(request.id, "SUCCESS", BridgeResponseBody(SET_TOOLBAR, JsonObject()))
        )
    }

    /** `navigation.set_toolbar_action` — icon_url and web_event_name come as a pair. */
    private fun setToolbarAction(request: BridgeRequest): Pair<Boolean, BridgeResponse?> {
        val data = request.requestBody?.data
        // Blank strings are treated like missing ones, so " " for icon_url counts as absent.
        val iconUrl = data?.get("icon_url")?.takeIf { !it.isJsonNull }?.asString?.takeIf { it.isNotBlank() }
        val webEventName = data?.get("web_event_name")?.takeIf { !it.isJsonNull }?.asString?.takeIf { it.isNotBlank() }

        // icon_url and web_event_name must be both present or both absent.
        if ((iconUrl == null) != (webEventName == null)) {
            return Pair(
                false,
                failureResponse(request, ErrorCodes.ILLEGAL_REQUEST, "icon_url and web_event_name go together")
            )
        }
        if (iconUrl != null && !iconUrl.startsWith("https://")) {
            return Pair(false, failureResponse(request, ErrorCodes.ILLEGAL_REQUEST, "icon_url must be https"))
        }
        // Reached with both values set or both null; the both-null case is passed to the delegate
        // as is.
        navigationUiDelegate.setToolbarAction(iconUrl, webEventName)
        return Pair(
            true,
            BridgeResponse(request.id, "SUCCESS", BridgeResponseBody(SET_TOOLBAR_ACTION, JsonObject()))
        )
    }

    /**
     * handleRequest matches request codes by exact string, so changing a value here changes what
     * the web side must send.
     */
    companion object {
        /** The permission bucket this module owns. */
        const val PERMISSION_IDENTIFIER = "navigation"

        // --- requestCodes handled by [NavigationModule] ----------------------------------------

        const val SET_HEADER = "navigation.set_header"
        const val SET_TOOLBAR = "navigation.set_show_toolbar"
        const val SET_TOOLBAR_ACTION = "navigation.set_toolbar_action"

        private val supportedCodes = listOf(SET_HEADER, SET_TOOLBAR, SET_TOOLBAR_ACTION)
    }
}
