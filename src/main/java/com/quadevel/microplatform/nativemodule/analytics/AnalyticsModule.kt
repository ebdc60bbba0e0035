/*
 * Serves two bridge requests. "track_event" parses the payload into EventData and logs it through
 * the Nias wrapper: once per matching entry in event_types, then once more to the plugins chosen
 * by "filter", with app metadata merged in. "get_source" returns the web-view source stored in
 * default shared preferences. The properties map is shared and mutated in place, first by
 * addDefaultSource and later by mergeProperties, so the order of steps decides which keys each log
 * call receives. Failures return a false flag with an ILLEGAL_REQUEST response, while successes
 * carry a "SUCCESS" response echoing the request code.
 */
package com.quadevel.microplatform.nativemodule.analytics

import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadevel.microplatform.MicroAppPlatform
import com.quadevel.microplatform.nativemodule.NativeModule
import com.quadevel.microplatform.packagemanager.data.model.MicroAppInfo
import com.quadevel.microplatform.runtime.bridge.BridgeRequest
import com.quadevel.microplatform.runtime.bridge.BridgeResponse
import com.quadevel.microplatform.runtime.bridge.BridgeResponseBody
import com.quadevel.microplatform.runtime.bridge.ErrorCodes
import com.quadevel.microplatform.utils.NiasWrapper
import com.quadevel.microplatform.utils.Utils
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins
import timber.log.Timber

class AnalyticsModule(
    private val niasWrapper: NiasWrapper,
    private val gson: Gson,
    private val microAppInfo: MicroAppInfo
) : NativeModule {

    override fun getModuleName(): String = PERMISSION_IDENTIFIER

    override suspend fun handleRequest(request: BridgeRequest?): Pair<Boolean, BridgeResponse?> {
        return when (request?.requestBody?.requestCode) {
            TRACK_EVENT -> {
                val data = request!!.requestBody!!.data
                // All EventData fields have defaults, so keys missing from the JSON keep their
                // default values.
                val eventData = gson.fromJson(data, EventData::class.java)
                // A null or empty event name is rejected before anything is logged.
                if (!eventData.hasEvent()) {
                    return Pair(false, failureResponse(request, ErrorCodes.ILLEGAL_REQUEST, "event name cannot be empty"))
                }
                val plugins: List<Plugins> = resolvePlugins(eventData)
                try {
                    // addDefaultSource returns the same map it was given, so eventProperties and
                    // eventData.properties are one object.
                    val eventProperties: HashMap<String, Any?> = addDefaultSource(eventData.properties)
                    // The CRM and product-analytics branches both target CLEVERTAP. An event
                    // listing both types is therefore logged there twice.
                    if (eventData.eventTypes.contains(CRM)) {
                        niasWrapper.logEvent(
                            eventData.event!!,
                            NiasUtils.toPluginList(Plugins.CLEVERTAP),
                            eventProperties
                        )
                    }
                    if (eventData.eventTypes.contains(PRODUCT_ANALYTICS)) {
                        niasWrapper.logEvent(
                            eventData.event!!,
                            NiasUtils.toPluginList(Plugins.CLEVERTAP),
                            eventProperties
                        )
                    }
                    trackExperiment(eventData, eventProperties)
                    // The app metadata is merged only after the type-specific log calls have
                    // returned, so only the final filter-based call is made with app_id,
                    // app_version and provider_id already added.
                    eventData.mergeProperties(buildDefaultInstrumentMap(eventData.properties))
                    niasWrapper.logEvent(eventData.event!!, plugins, eventData.properties)
                } catch (e: IllegalStateException) {
                    Timber.e(e)
                    return Pair(false, failureResponse(request, ErrorCodes.ILLEGAL_REQUEST, "Please check event"))
                }
                recordActiveTab(eventData)
                Pair(true, buildSuccessResponse(request))
            }
            GET_SOURCE -> {
                val preferenceManager = PreferenceManager.getDefaultSharedPreferences(MicroAppPlatform.context)
                // A missing preference gives an empty string, so "source" is never null in the
                // response.
                val source = preferenceManager.getString(PREF_KEY_WEB_VIEW_SOURCE, "") ?: ""
                val responseBody = JsonObject()
                responseBody.addProperty("source", source)
                Pair(
                    true,
                    BridgeResponse(
                        request!!.id,
                        "SUCCESS",
                        BridgeResponseBody(
                            request.requestBody!!.requestCode,
                            responseBody
                        )
                    )
                )
            }
            else -> Pair(false, failureResponse(request, ErrorCodes.ILLEGAL_REQUEST, null))
        }
    }

    private fun recordActiveTab(data: EventData) {
        // The active tab is persisted only for a pagescreen_view on the event listing page, and
        // only when "active_tab" is a String.
        if (data.event == PAGESCREEN_VIEW &&
            data.properties[PAGESCREEN_NAME] == EVENT_LISTING_PAGE
        ) {
            (data.properties["active_tab"] as? String)?.let {
                Utils.putPreference("active_tab", it)
            }
        }
    }

    private fun getDefaultSource(): String? {
        return Utils.getSource()
    }

    private fun buildSuccessResponse(request: BridgeRequest): BridgeResponse =
        BridgeResponse(request.id, "SUCCESS", BridgeResponseBody(request.requestBody!!.requestCode))

    /**
     * Builds the app metadata to merge into event properties. The "H4C" fallback is added only
     * when the given map has no "source" key at all.
     */
    fun buildDefaultInstrumentMap(properties: HashMap<String, Any?>): MutableMap<String, Any?> = mutableMapOf<String, Any?>().apply {
        put("app_id", microAppInfo.appId)
        put("app_version", microAppInfo.appVersion)
        put("provider_id", microAppInfo.providerId)
        if (!properties.containsKey("source")) {
            put("source", "H4C")
        }
    }

    /**
     * When the "source" key is absent, it is set from Utils.getSource(), even if that returns
     * null, and the "source" preference is then removed. The argument is mutated in place and then
     * returned.
     */
    fun addDefaultSource(properties: HashMap<String, Any?>): HashMap<String, Any?> {
        if (!properties.containsKey("source")) {
            properties["source"] = getDefaultSource()
            Utils.removePreference("source")
        }
        return properties
    }

    /**
     * Filters "marketing" and "both" both map to FIREBASE plus APPSFLYER. Any other value,
     * including null, maps to toPluginList() with no arguments.
     */
    fun resolvePlugins(eventData: EventData): List<Plugins> {
        return when (eventData.filter) {
            MARKETING_ONLY -> NiasUtils.toPluginList(Plugins.FIREBASE, Plugins.APPSFLYER)
            BOTH -> NiasUtils.toPluginList(Plugins.FIREBASE, Plugins.APPSFLYER)
            else -> NiasUtils.toPluginList()
        }
    }

    fun trackExperiment(
        eventData: EventData,
        eventProperties: HashMap<String, Any?>
    ) {
        // An event typed "experiment" is sent to FIREBASE with the properties as they stood when
        // this call was made.
        if (eventData.eventTypes.contains(EXPERIMENT)) {
            niasWrapper.logEvent(
                eventData.event!!,
                NiasUtils.toPluginList(Plugins.FIREBASE),
                eventProperties
            )
        }
    }

    companion object {
        const val PERMISSION_IDENTIFIER = "analytics"
        const val TRACK_EVENT = "$PERMISSION_IDENTIFIER.track_event"
        const val GET_SOURCE = "$PERMISSION_IDENTIFIER.get_source"
        const val CRM = "crm"
        const val PRODUCT_ANALYTICS = "product_analytics"
        const val EXPERIMENT = "experiment"
        private const val PAGESCREEN_NAME = "pagescreen_name"
        private const val EVENT_LISTING_PAGE = "event_listing_page"
        private const val PAGESCREEN_VIEW = "pagescreen_view"
        private const val BOTH = "both"
        private const val MARKETING_ONLY = "marketing"
        private const val APP = "app"

        private val supportedCodes = arrayListOf(TRACK_EVENT)
        /**
         * This is the preference key that GET_SOURCE reads from the default shared preferences.
         */
        const val PREF_KEY_WEB_VIEW_SOURCE = "web_view_source"
    }
}
