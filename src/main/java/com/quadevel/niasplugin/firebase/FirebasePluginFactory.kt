package com.quadevel.niasplugin.firebase

import android.app.Application

import com.quadevel.nias.plugin.AnalyticsPlugin

/**
 * Factory object to create the Firebase analytics plugin.
 */
object FirebasePluginFactory {

    /**
     * Creates a [FirebaseAnalyticsPlugin], already initialized with the application.
     * */
    fun create(application: Application): AnalyticsPlugin {
        return FirebaseAnalyticsPlugin().initialize(application)
    }
}
