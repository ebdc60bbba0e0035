/*
 * Callback contract notified when a typing event named by TypingEventTypes occurs.
 */
package com.quadevel.eprescription.delegates

interface RecommendationEventDelegate {
    fun onTypingEvent(@TypingEventTypes eventType:String, reset:Boolean)
}
