package com.quadevel.location.presentation.ui.map

import android.app.Application
import android.os.Looper
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.androidcommons.location.FormattedAddress
import com.quadevel.location.domain.HDUserLocation
import com.quadevel.location.presentation.model.AddressBookItem
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock

/**
 * The user picks one of their saved delivery addresses on the map screen and confirms it: it
 * becomes the user's delivery location, with its label and id, and is still there after the app
 * starts again.
 */
@RunWith(AndroidJUnit4::class)
class SavedDeliveryLocationTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    private val office = AddressBookItem(
        addressType = "saved_address",
        latitude = -6.2249,
        longitude = 106.8089,
        fullAddress = "Jl. Jend. Sudirman Kav. 52, Senayan, Jakarta Selatan",
        createdAt = 1L,
        updatedAt = 2L,
        formattedAddress = FormattedAddress(premise = "Office tower", route = "Jl. Jend. Sudirman", postalCode = "12190"),
        label = "Work",
        note = "Lobby B",
        id = "addr-42",
    )

    @Before
    fun setUp() {
        setUpLocation(app, addressBook = listOf(office))
    }

    @Test
    fun pickedSavedAddressIsKeptAsTheDeliveryLocationAcrossRestarts() {
        val activity = Robolectric.buildActivity(MapPickHostActivity::class.java).setup().get()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))

        activity.openSearch()
        compose.waitForIdle()
        compose.onNode(hasTestTag("savedAddressItemView") and hasText("Sudirman", substring = true))
            .performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The map would move its camera to the address and let the user confirm: Robolectric has
        // no Google Map, so the app confirms the picked address itself.
        activity.confirmAddress()

        assertEquals(1, activity.confirmed.size)
        val before = HDUserLocation.requireInstance()
        assertEquals("addr-42", before.getUserSavedAddressId())
        assertEquals("Work", before.getCapitalizedUserSavedAddressLabel())

        // The app starts again: the location is read back from storage.
        HDUserLocation::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        HDUserLocation.initialize(app)
        val after = HDUserLocation.requireInstance()
        val restored = after.loadUserLocation()!!
        assertEquals(-6.2249, restored.latitude, 1e-9)
        assertEquals(106.8089, restored.longitude, 1e-9)
        assertEquals("Jl. Jend. Sudirman Kav. 52, Senayan, Jakarta Selatan", after.loadUserAddress())
        assertEquals("12190", after.getUserFormattedAddress()?.postalCode)
    }
}
