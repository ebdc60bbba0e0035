/*
 * Starts with the device in English through the qualifiers config and initialises LanguageManager
 * on the application. It then pushes a configuration change to Indonesian and checks that the
 * manager reports the new language. The manager is expected to follow the application's
 * onConfigurationChanged, not to keep the language it read at init.
 */
package com.quadevel.androidcommons.locale

import android.app.Application
import android.content.res.Configuration
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(AndroidJUnit4::class)
class LanguageManagerTest {

    @Test
    @Config(qualifiers = "en")
    fun switchingTheAppLocaleToIndonesianSwitchesTheLanguage() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        LanguageManager.init(app)
        assertEquals("en", LanguageManager.getInstance().getLanguage())

        val indonesian = Locale("in", "ID")
        // A copy of the current configuration with only the locale changed, delivered the way the
        // system delivers a language switch.
        app.onConfigurationChanged(Configuration(app.resources.configuration).apply { setLocale(indonesian) })

        // Android names Indonesian "in"; a JVM since Java 17 names it "id".
        assertEquals(indonesian.language, LanguageManager.getInstance().getLanguage())
    }
}
