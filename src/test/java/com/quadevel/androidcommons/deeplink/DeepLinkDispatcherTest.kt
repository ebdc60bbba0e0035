/*
 * Registers two prefix-matching handlers in DeepLinkRegistry and checks how DeepLinkDispatcher
 * routes links. A link goes to the handler whose canHandle accepts it and dispatch returns true;
 * dispatch returns false when no handler matches. Both objects are reached through getInstance(),
 * so the dispatcher reads the registrations made here.
 */
package com.quadevel.androidcommons.deeplink

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class DeepLinkDispatcherTest {

    /**
     * Accepts any link that starts with its prefix and records each link it is given.
     */
    private class PrefixHandler(private val prefix: String) : DeepLinkHandler() {
        val handled = mutableListOf<String>()
        override fun canHandle(deepLinkUri: String) = deepLinkUri.startsWith(prefix)
        override fun handle(deepLinkUri: String) {
            handled += deepLinkUri
        }
    }

    @Test
    fun aRegisteredLinkGoesToTheHandlerThatTakesItAndAnUnknownOneToNone() {
        val schedules = PrefixHandler("quadevel://schedules")
        val consultation = PrefixHandler("quadevel://consultation")
        DeepLinkRegistry.getInstance().register(DeepLinkEntry("quadevel://schedules", schedules))
        DeepLinkRegistry.getInstance().register(DeepLinkEntry("quadevel://consultation", consultation))

        assertTrue(DeepLinkDispatcher.getInstance().dispatch("quadevel://consultation/detail?id=42"))
        assertFalse(DeepLinkDispatcher.getInstance().dispatch("quadevel://unknown"))

        assertEquals(listOf("quadevel://consultation/detail?id=42"), consultation.handled)
        // The schedules handler got nothing: the consultation link does not start with its prefix,
        // and the unknown link matched neither handler.
        assertEquals(emptyList<String>(), schedules.handled)
    }
}
