/*
 * Drives the pick-on-map address search through Compose on Robolectric. Each test starts
 * BackendServer with two places, sets up the location singletons with setUpLocation and builds
 * MapPickHostActivity, then finds nodes by test tag and text. The first test types a query, picks
 * the Monas suggestion, waits for its detail card and confirms it, then checks the confirmed point
 * and the stored user location. The second test picks a saved address first and searches right
 * after, then checks that no failure is reported. Answers from the server arrive off the main
 * thread, so the tests poll with waitFor while idling the main looper.
 */
package com.quadevel.location.presentation.ui.map

import android.app.Application
import android.os.Looper
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.location.domain.HDUserLocation
import com.quadevel.location.presentation.model.AddressBookItem
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import stubs.backend.BackendServer
import stubs.backend.LocationsBackend

/**
 * On the pick-on-map screen the user searches an address: the suggestions come from the geocoding
 * API, the picked one's detail moves the pin, and confirming stores it as the user's location.
 */
@RunWith(AndroidJUnit4::class)
class MapPickAddressSearchTest {

    /**
     * An empty compose rule launches nothing; it reaches the Compose content of the activity that
     * the test builds itself.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        // Started in each setUp and stopped in tearDown, so the places added below are there for
        // every test.
        BackendServer.start()
        LocationsBackend.addPlace(
            LocationsBackend.Place("place-monas", "Monas, Gambir, Jakarta Pusat", -6.1754, 106.8272,
                street = "Jl. Medan Merdeka", district = "Gambir", adminArea = "Jakarta Pusat", postalCode = "10110", country = "Indonesia")
        )
        LocationsBackend.addPlace(LocationsBackend.Place("place-kota", "Kota Tua, Taman Sari, Jakarta Barat", -6.1352, 106.8133))
        setUpLocation(app, addressBook = emptyList())
    }

    @After
    fun tearDown() {
        BackendServer.stop()
    }

    /**
     * Polls every 20 ms of real time and runs the main looper each round, so callbacks posted from
     * other threads get handled; after ten seconds check throws an IllegalStateException naming
     * what was awaited.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun searchedAddressIsPickedAndConfirmedAsTheUserLocation() {
        val activity = Robolectric.buildActivity(MapPickHostActivity::class.java).setup().get()
        // setUpLocation sets the double-tap guard's last tap time to 0; moving the clock two
        // seconds on keeps the first tap from counting as a repeat.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))

        activity.openSearch()
        compose.onNodeWithTag("addressSearchTv").performTextInput("monas")
        // the sheet waits for typing to pause before it asks
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // A match needs a search item whose text contains Monas. If the typing pause the sheet
        // waits for were longer than the 600 ms idled above, no query would go out and the wait
        // would time out.
        val suggestion = hasTestTag("recent_address_search_item_container") and hasText("Monas", substring = true)
        waitFor("the suggestions") { compose.onAllNodes(suggestion).fetchSemanticsNodes().isNotEmpty() }
        // performTextInput enters the whole word at once, so exactly one query with the full text
        // is expected.
        assertEquals(listOf("monas"), LocationsBackend.queries)

        // For the Monas place, the name splits into Monas for premisesNameTv and Gambir, Jakarta
        // Pusat for fullAddressTv; the unmerged tree is searched so each text node is matched on
        // its own.
        compose.onNode(suggestion).performClick()
        // The card shows the place's name over the rest of its address.
        waitFor("the place detail") {
            compose.onAllNodes(hasTestTag("fullAddressTv") and hasText("Gambir, Jakarta Pusat"), useUnmergedTree = true)
                .fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNode(hasTestTag("premisesNameTv") and hasText("Monas"), useUnmergedTree = true).assertExists()
        // Another two seconds, so the confirm tap is not taken for a double tap after the
        // suggestion tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        // The button under the card says what it does.
        compose.onNode(hasTestTag("confirmAddressBtn") and hasText("Confirm")).performClick()
        compose.waitForIdle()

        // Exactly one confirmation, carrying the Monas place's coordinates to within 1e-9.
        assertEquals(1, activity.confirmed.size)
        assertEquals(-6.1754, activity.confirmed[0]!!.latitude, 1e-9)
        assertEquals(106.8272, activity.confirmed[0]!!.longitude, 1e-9)
        val userLocation = HDUserLocation.requireInstance()
        assertEquals(-6.1754, userLocation.getUserLocation()!!.latitude, 1e-9)
        // The stored address is the place's full name, and the postal code comes from its detail.
        assertEquals("Monas, Gambir, Jakarta Pusat", userLocation.getUserAddress())
        assertEquals("10110", userLocation.getUserFormattedAddress()?.postalCode)
    }

    @Test
    fun addressSearchedRightAfterPickingASavedAddressIsNotReportedAsFailed() {
        // Calling setUpLocation again rebuilds the singletons with a saved address in the book;
        // the places added in setUp stay on the server.
        setUpLocation(app, addressBook = listOf(
            AddressBookItem(addressType = "saved_address", latitude = -6.2249, longitude = 106.8089,
                fullAddress = "Jl. Jend. Sudirman Kav. 52, Senayan, Jakarta Selatan", createdAt = 1L, updatedAt = 2L,
                formattedAddress = null, label = "Work", note = null, id = "addr-42")
        ))
        val activity = Robolectric.buildActivity(MapPickHostActivity::class.java).setup().get()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))

        activity.openSearch()
        compose.waitForIdle()
        compose.onNode(hasTestTag("savedAddressItemView") and hasText("Sudirman", substring = true)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Within three seconds the user searches another address instead.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1200))
        activity.openSearch()
        compose.onNodeWithTag("addressSearchTv").performTextInput("monas")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val suggestion = hasTestTag("recent_address_search_item_container") and hasText("Monas", substring = true)
        waitFor("the suggestions") { compose.onAllNodes(suggestion).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(suggestion).performClick()
        waitFor("the place detail") {
            compose.onAllNodes(hasTestTag("fullAddressTv") and hasText("Gambir, Jakarta Pusat"), useUnmergedTree = true)
                .fetchSemanticsNodes().isNotEmpty()
        }
        // Four seconds of looper time runs past the three-second window after the saved pick, so
        // any report due from it would have fired before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))

        assertEquals(0, activity.failures)
    }
}
