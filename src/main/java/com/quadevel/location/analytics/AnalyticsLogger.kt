/*
 * Turns the location screens' user actions into Nias named events. Each public method picks an
 * event name and a single property, and passes them to track. track adds the flow's source and
 * sends the event to the CleverTap plugin only. One shared instance comes from getInstance.
 */
package com.quadevel.location.analytics

import com.quadevel.location.presentation.utils.Constants
import com.quadevel.location.presentation.utils.Helper
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins

/**
 * Location screens' events, sent to CleverTap through Nias, tagged with the screen the flow was
 * opened from (Helper.getSourceValue()).
 */
class AnalyticsLogger {

    /**
     * Double-checked creation: the outer check skips the lock once an instance exists, and the
     * inner check stops two threads that both saw null from creating two instances.
     */
    companion object {
        private var INSTANCE: AnalyticsLogger? = null
        fun getInstance(): AnalyticsLogger {
            if (INSTANCE == null) {
                synchronized(AnalyticsLogger::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = AnalyticsLogger()
                    }
                }
            }
            return INSTANCE!!
        }
    }

    /**
     * The map view and the screen view share the same event name and property key. Only the screen
     * value differs.
     */
    fun trackMapView() {
        track("pagescreen_view", Constants.PAGE_SCREEN_NAME, Constants.MAPS_VIEW)
    }

    fun trackScreenView() {
        track("pagescreen_view", Constants.PAGE_SCREEN_NAME, Constants.SELECT_ADDRESS)
    }

    fun trackAddressClicked(buttonName: String) {
        track(Constants.BUTTON_CLICK, Constants.BUTTON_NAME, buttonName)
    }

    /**
     * The search text is sent as a button_click event under the search terms key, rather than as
     * an event of its own.
     */
    fun trackSearch(searchTerms: String) {
        track(Constants.BUTTON_CLICK, Constants.SEARCH_TERMS, searchTerms)
    }

    /**
     * The CharSequence is turned into a String before it goes into the event map.
     */
    fun trackSearchResultAddress(searchTerms: CharSequence) {
        track(Constants.BUTTON_CLICK, Constants.SEARCH_RESULT_ADDRESS, searchTerms.toString())
    }

    /**
     * Every event carries exactly two properties: the given key and value, plus the source. The
     * source is read each time an event is sent, so it reflects Helper's value at that moment.
     */
    private fun track(eventName: String, key: String, value: String) {
        Nias.trackNamedEvent(
            eventName,
            hashMapOf<String, Any>(key to value, Constants.SOURCE to Helper.getSourceValue()),
            NiasUtils.toPluginList(Plugins.CLEVERTAP),
        )
    }
}
