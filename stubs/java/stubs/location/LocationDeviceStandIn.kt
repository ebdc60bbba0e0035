package stubs.location

import android.app.Activity
import android.location.Location
import com.quadevel.androidcommons.location.QuadeVelLocationManager

/**
 * Stand-in for the device's location (Play services' fused location provider), which a JVM run
 * (Robolectric) does not have: Robolectric's ShadowLocationManager only serves
 * android.location.LocationManager, while the app's QuadeVelLocationManager asks Play services
 * through GoogleApiClient, which cannot connect where Play services is absent. [fix] hands a
 * position to the manager the way the fused provider does, through the manager's
 * LocationListener.onLocationChanged, so the screen that started the manager gets it.
 */
object LocationDeviceStandIn {

    /** Reports the device at [latitude], [longitude] to the location manager of [activity]. */
    fun fix(activity: Activity, latitude: Double, longitude: Double): Location {
        val location = Location("fused").apply {
            this.latitude = latitude
            this.longitude = longitude
            accuracy = 5f
            time = System.currentTimeMillis()
        }
        QuadeVelLocationManager.getInstance(activity).onLocationChanged(location)
        return location
    }
}
