/*
 * Creates a new AmplitudeAnalyticsPlugin, logs a debug line, and initializes the plugin from a
 * config map whose api_key entry supplies the key.
 */
package com.quadevel.niasplugin.amplitude

import android.app.Application
import android.util.Log

import com.quadevel.nias.plugin.AnalyticsPlugin

object AmplitudePluginFactory {
    fun getNewAmplitudeAnalyticsPlugin(
        application: Application,
        amplitudeConfig: Map<String, Any?>, eventFilter: AnalyticsPlugin.EventFilter
    ): AnalyticsPlugin {
        val TAG = "Amplitude :"
        Log.d(TAG, "AmplitudePluginFactory - getNewAmplitudeAnalyticsPlugin")
        // The plugin is returned already initialized, with the base-class setup run first inside
        // init.
        val amplitudeAnalyticsPlugin = AmplitudeAnalyticsPlugin().init(application, amplitudeConfig, eventFilter)
        return amplitudeAnalyticsPlugin
    }
}
