/*
 * Tests how Nias routes tracked events to registered analytics plugins, how it times sessions, and
 * which event names it accepts. Each test registers RecordingPlugin instances that keep every
 * logged Event in memory. Assertions then read exactly what Nias delivered to each plugin type.
 * Plugins are initialized with the test Application before they are registered.
 */
package com.quadevel.nias

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.nias.event.Event
import com.quadevel.nias.event.EventName
import com.quadevel.nias.event.Plugins
import com.quadevel.nias.plugin.AnalyticsPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class NiasTest {

    /**
     * Only logEvent has an effect: it appends to events in arrival order. The other overrides do
     * nothing, so delivered events are the only thing a test can observe.
     */
    private class RecordingPlugin(override val pluginType: Plugins) : AnalyticsPlugin() {
        val events = mutableListOf<Event>()
        override fun setUserId(userId: String, newLogin: Boolean, source: String?) {}
        override fun setUserProperties(map: HashMap<String, Any?>) {}
        override fun logEvent(event: Event) { events += event }
        override fun release() {}
    }

    /**
     * Initializes the plugin before registering it, so Nias only ever holds a plugin already bound
     * to the test Application.
     */
    private fun registered(type: Plugins): RecordingPlugin {
        val plugin = RecordingPlugin(type)
        plugin.initialize(ApplicationProvider.getApplicationContext<Application>())
        Nias.registerPlugin(plugin)
        return plugin
    }

    @Test
    fun trackedEventReachesOnlyThePluginsItsFilterNames() {
        val firebase = registered(Plugins.FIREBASE)
        val clevertap = registered(Plugins.CLEVERTAP)

        // The filter names only FIREBASE, so the CLEVERTAP plugin must receive nothing from this
        // call.
        Nias.trackNamedEvent("doctor_login", hashMapOf("role" to "doctor"), listOf(Plugins.FIREBASE))
        assertEquals(listOf("doctor_login"), firebase.events.map { it.name })
        assertEquals("doctor", firebase.events.single().attributes!!["role"])
        assertTrue(clevertap.events.isEmpty())

        // Plugins.ALL reaches every registered plugin: the CLEVERTAP one gets its first event and
        // the FIREBASE one its second, making two.
        Nias.trackNamedEventForPlugins("app_open", listOf(Plugins.ALL))
        assertEquals("app_open", clevertap.events.single().name)
        assertEquals(2, firebase.events.size)
    }

    @Test
    fun endedSessionIsTrackedOnceWithItsDuration() {
        val plugin = registered(Plugins.APPSFLYER)
        val sessionId = Nias.getSessionDataForPlugins("ei_consultation_accept", listOf(Plugins.APPSFLYER))

        // The same id is ended twice, and single() below requires that this yields exactly one
        // logged event.
        Nias.endSession(sessionId)
        Nias.endSession(sessionId)

        val event = plugin.events.single()
        assertEquals("ei_consultation_accept", event.name)
        // Only non-negative is checked, because start and end can fall within the same millisecond
        // and give a duration of 0.
        assertTrue(event.attributes!![EventName.Param.NIAS_EVENT_DURATION] as Long >= 0)
    }

    @Test
    fun eventNameRules() {
        // A name of exactly MAX_EVENT_NAME_LENGTH characters is accepted, and one character more
        // is rejected below.
        EventName.validateEventName("a".repeat(Nias.MAX_EVENT_NAME_LENGTH))
        EventName.validateEventName("ei_\$cart_2")
        // Each of these must throw: one over the length limit, empty, a leading space, a leading
        // digit and a hyphen, whereas a dollar sign, underscores and inner digits are accepted.
        listOf("a".repeat(Nias.MAX_EVENT_NAME_LENGTH + 1), "", " cart", "2cart", "added-cart").forEach { name ->
            assertThrows(IllegalArgumentException::class.java) { EventName.validateEventName(name) }
        }
    }
}
