/*
 * Drives HDGenericAddressManager end to end on Robolectric. setUp rebuilds the HDUserLocation and
 * HDLocationConfig singletons, installs a validation delegate that only records the points it
 * receives, grants location permissions and loads one known address into DeviceGeocoderStandIn.
 * The test then reports a position at that address's exact coordinates and runs the main looper
 * until a validation is seen. It then checks the point, the address texts and the JSON saved in
 * the default shared preferences. The geocoder's answer comes from another thread, so the test
 * polls instead of idling the looper once.
 */
package com.quadevel.location.presentation.ui.generic

import android.Manifest
import android.app.Application
import android.location.Address
import android.os.Looper
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.location.HDLocationConfig
import com.quadevel.location.IValidateLocationDelegate
import com.quadevel.location.domain.HDUserLocation
import com.quadevel.location.domain.location.HDLocation
import java.util.Locale
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.quadevel.location.DeviceGeocoderStandIn
import stubs.location.LocationDeviceStandIn

/**
 * The address manager takes the device's position, turns it into an address with the device's
 * geocoder, stores both as the user's location and hands the point to the app's validation.
 */
@RunWith(AndroidJUnit4::class)
@Config(shadows = [DeviceGeocoderStandIn::class])
class HDGenericAddressManagerTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * JUnit makes a new test instance for each test method, so each test starts with an empty list
     * of validated points.
     */
    private val validated = mutableListOf<HDLocation>()

    @Before
    fun setUp() {
        // Both are process-wide singletons: start each test from a fresh one.
        HDUserLocation::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        HDLocationConfig::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        HDUserLocation.initialize(app)
        HDLocationConfig.initialize(app)
        // The delegate never calls the callback, so validation never completes; the test only
        // checks which point reached it.
        HDLocationConfig.getInstance().setValidateLocationDelegate(object : IValidateLocationDelegate {
            override fun validateLocation(location: HDLocation, callback: IValidateLocationDelegate.ResultCallBack<UCError, UCError>) {
                validated.add(location)
            }
        })
        // Grants both permissions on the shadow application, so the manager's permission checks
        // pass without a dialog.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // What the device's geocoder knows about the spot.
        val address = Address(Locale.US).apply {
            setAddressLine(0, "Jl. Medan Merdeka Barat No.12, Gambir, Jakarta Pusat")
            thoroughfare = "Jl. Medan Merdeka Barat"
            subLocality = "Gambir"
            locality = "Jakarta"
            subAdminArea = "Jakarta Pusat"
            adminArea = "DKI Jakarta"
            postalCode = "10110"
            countryName = "Indonesia"
            latitude = -6.1754
            longitude = 106.8272
        }
        // The companion list is process-wide; setting it here replaces whatever an earlier test
        // left in it.
        DeviceGeocoderStandIn.addresses = listOf(address)
    }

    @Test
    fun storesTheDevicePositionWithItsAddressAndValidatesIt() {
        val activity = Robolectric.buildActivity(HDGenericAddressManager::class.java).setup().get()

        // The fix equals the address's coordinates, so DeviceGeocoderStandIn's squared-distance
        // sort ranks that address first, at distance zero.
        LocationDeviceStandIn.fix(activity, -6.1754, 106.8272)
        // The geocoder answers on its own thread; its answer is handled on the main thread.
        val deadline = System.currentTimeMillis() + 10_000
        // Gives up after ten seconds without failing by itself; a timeout then shows up as an
        // empty list in the first assertion below.
        while (validated.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // A list compare: one validation of exactly this point passes, while a repeated call makes
        // the list longer and fails.
        assertEquals(listOf(HDLocation(-6.1754, 106.8272)), validated)
        val userLocation = HDUserLocation.requireInstance()
        assertEquals(-6.1754, userLocation.getUserLocation()!!.latitude, 0.0)
        assertEquals("Jl. Medan Merdeka Barat No.12, Gambir, Jakarta Pusat", userLocation.getUserAddress())
        // The stored formatted address takes its route from the Address's thoroughfare.
        assertEquals("Jl. Medan Merdeka Barat", userLocation.getUserFormattedAddress()?.route)
        val stored = PreferenceManager.getDefaultSharedPreferences(app).getString("user_delivery_location_atomic", null)
        assertNotNull(stored)
        // A delta of 0.0 here and above means the coordinates must survive storage unchanged.
        assertEquals(106.8272, JSONObject(stored!!).getDouble("longitude"), 0.0)
    }
}
