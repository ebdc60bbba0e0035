package com.quadevel.niasplugin.clevertap

import android.app.Application

import com.quadevel.nias.plugin.AnalyticsPlugin

/**
 * Factory object to create the Clevertap analytics plugin.
 */
object ClevertapPluginFactory {

    /**
     * These are the channel id and name that initializeWithConfig passes on Android O and later.
     */
    const val CLEVERTAP_NOTIFICATION_CHANNEL = "clevertap_notification_channel"

    const val CLEVERTAP_NOTIFICATIONS = "clevertap notifications"

    /**
     * Creates a [ClevertapAnalyticsPlugin] initialized with the specified config.
     * */
    fun create(
        application: Application,
        clevertapConfig: Map<String, Any>
    ): AnalyticsPlugin {
        // The plugin comes back already initialized, so callers need not call initializeWithConfig
        // again.
        return ClevertapAnalyticsPlugin().initializeWithConfig(application, clevertapConfig)
    }
}
