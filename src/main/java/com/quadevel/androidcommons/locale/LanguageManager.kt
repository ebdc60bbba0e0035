package com.quadevel.androidcommons.locale

import android.annotation.SuppressLint
import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Knows the language the app is shown in and follows it when the user switches the locale:
 * [init] reads it from the app's configuration and listens for configuration changes.
 */
class LanguageManager private constructor(context: Context) {

    private var locale: Locale = localeOf(context.resources.configuration)

    private val callbacks = object : ComponentCallbacks {
        override fun onConfigurationChanged(newConfig: Configuration) {
            locale = localeOf(newConfig)
        }

        @Deprecated("Deprecated in Java")
        override fun onLowMemory() {
        }
    }

    /** The current language code, e.g. "en", or "in" for Indonesian. */
    fun getLanguage(): String = locale.language

    companion object {
        /** The app the library runs in, e.g. "h4d" for the doctor app. */
        @JvmField
        var SOURCE: String? = null

        private const val SOURCE_H4D = "h4d"

        @SuppressLint("StaticFieldLeak")
        private var instance: LanguageManager? = null

        @JvmStatic
        fun init(context: Context) {
            val appContext = context.applicationContext
            instance?.let { appContext.unregisterComponentCallbacks(it.callbacks) }
            instance = LanguageManager(appContext).also { appContext.registerComponentCallbacks(it.callbacks) }
        }

        /** @throws IllegalStateException before [init] */
        @JvmStatic
        fun getInstance(): LanguageManager =
            instance ?: throw IllegalStateException("LanguageManager.init was not called")

        /** True in the doctor app (SOURCE "h4d"), whose art and buttons differ from the other app's. */
        @JvmStatic
        fun isH4dApp(): Boolean = SOURCE == SOURCE_H4D

        private fun localeOf(configuration: Configuration): Locale = configuration.locales[0]
    }
}
