package com.quadevel.transporter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import java.util.UUID

class AppLifecycleListener(private val transporter: Transporter) : LifecycleObserver {

    /**
     * Tracks whether the app is returning from the background,
     * so that a new session id is assigned on start
     */
    private var isApplicationCameFromBackground: Boolean = false

    /**
     * This will get triggered when app goes to background
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onApplicationBackground() {
        // Flagged here so that the next ON_START assigns a new session id.
        isApplicationCameFromBackground = true
        transporter.start()
    }

    /**
     * This will get triggered when app comes from background or killed and new instance starts
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    @GeneratedAliasExcludeFromTestCoverage
    fun onApplicationStart() {
        // The first ON_START after process launch skips this and keeps the transporter's current
        // session id. Each return from background gets a new random UUID.
        if (isApplicationCameFromBackground) {
            isApplicationCameFromBackground = false
            transporter.setSessionId(UUID.randomUUID().toString())
        }
    }
}
