/*
 * Abstracts event delivery so AnalyticsLogger works with any tracker implementation.
 */
package com.quadevel.assessment.analytics

import com.quadevel.nias.event.Plugins

interface AnalyticsTracker {
    fun track(eventName: String, plugins: List<Plugins>, eventParams: Map<String, Any>)
}
