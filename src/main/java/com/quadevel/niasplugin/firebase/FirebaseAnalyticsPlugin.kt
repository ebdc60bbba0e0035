/*
 * Forwards the user id, user properties and events to FirebaseAnalytics. initializeWithKey obtains
 * the instance and release() clears it. Every method reads the nullable field, so calls made
 * before initialization or after release are dropped. An event is logged with its own Bundle when
 * that Bundle has entries. Otherwise the event's attributes are converted into a Bundle by
 * buildBundle.
 */
package com.quadevel.niasplugin.firebase

import android.app.Application
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.quadevel.nias.event.Event
import com.quadevel.nias.event.Plugins
import com.quadevel.nias.plugin.AnalyticsPlugin

/**
 * Implementation of [AnalyticsPlugin] for Firebase Plugin
 */
class FirebaseAnalyticsPlugin : AnalyticsPlugin() {

    companion object {

        private val TAG = FirebaseAnalyticsPlugin::class.java.simpleName

        /**
         * A null map gives an empty Bundle. Each value goes through its matching typed put. Any
         * other type is stored via toString(): a List of 1 and 2 becomes "[1, 2]", and a null
         * value becomes the string "null".
         */
        private fun buildBundle(data: Map<String, Any?>?): Bundle {
            val bundle = Bundle()
            if (data != null) {
                for ((key, value) in data) {
                    when (value) {
                        is Short -> bundle.putShort(key, value)
                        is Int -> bundle.putInt(key, value)
                        is Float -> bundle.putFloat(key, value)
                        is Double -> bundle.putDouble(key, value)
                        is Boolean -> bundle.putBoolean(key, value)
                        is Long -> bundle.putLong(key, value)
                        is String -> bundle.putString(key, value)
                        else -> bundle.putString(key, value.toString())
                    }
                }
            }
            return bundle
        }
    }

    private var firebaseAnalytics: FirebaseAnalytics? = null

    override val pluginType: Plugins
        get() = Plugins.FIREBASE

    override fun initializeWithKey(
        application: Application,
        pluginKey: String
    ): AnalyticsPlugin {
        // Only the application is used to obtain the instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(application)
        return this
    }

    override fun setUserId(userId: String, newUser: Boolean, authProvider: String?) {
        firebaseAnalytics?.setUserId(userId)
    }

    override fun setUserProperties(userProperties: HashMap<String, Any?>) {
        firebaseAnalytics?.let { analytics ->
            for ((key, value) in userProperties) {
                // Null values are skipped, not cleared. Every other value is sent as its text
                // form, so 30 becomes "30".
                if (value != null) {
                    analytics.setUserProperty(key, value.toString())
                }
            }
        }
    }

    override fun logEvent(event: Event) {
        val analytics = firebaseAnalytics ?: return
        val bundle = event.bundle
        // A non-empty prebuilt Bundle wins, and the attributes are then ignored entirely.
        if (bundle == null || bundle.isEmpty) {
            analytics.logEvent(event.name, buildBundle(event.attributes))
        } else {
            analytics.logEvent(event.name, bundle)
        }
    }

    override fun release() {
        // Drops the reference, so later calls are silently dropped until initializeWithKey runs
        // again.
        firebaseAnalytics = null
    }
}
