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
    private var listener: GuidedCaptureAnalytics? = null

    /**
     * Returns the currently registered analytics listener, or `null` if none is registered.
     */
    fun getListener(): GuidedCaptureAnalytics? = listener

    /** Clears the registered analytics listener. */
    fun clearListener() {
        listener = null
    }
}
