package com.quadevel.androidcommons.activity

/**
 * Singleton registry for [GuidedCaptureAnalytics].
 */
object GuidedCaptureAnalyticsRegistry {

    /**
     * Volatile so a listener set or cleared on one thread is seen by readers on other threads
     * without locking.
     */
    @Volatile
    var listener: GuidedCaptureAnalytics? = null

    /** Clears the registered analytics listener. */
    fun clear() {
        listener = null
    }
}
