/*
 * Base activity that ties the QuadeVelLocationManager singleton to an ErrorView that the subclass
 * supplies. Permission results and activity results come into this activity and are passed on to
 * the manager. Granted or enabled outcomes call the subclass's onLocationPermissionGranted, and
 * denials show an ErrorView state after resetErrorState has run. Device locations from the manager
 * are copied into HDUserLocation. The error view is looked up in onPostCreate and again in
 * onStart, and the listener is registered in onStart, so callbacks that arrive before then find no
 * view and show nothing.
 */
package com.quadevel.location.domain.location

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.compose.view.ErrorView
import com.quadevel.androidcommons.compose.view.ErrorViewAttributes
import com.quadevel.androidcommons.location.QuadeVelLocationManager
import com.quadevel.androidcommons.location.LocationHelper
import com.quadevel.androidcommons.location.LocationSource
import com.quadevel.location.domain.HDUserLocation
import timber.log.Timber

/**
 * HDLocationManagerBaseActivity class will be usefull if any activty want to update user's location
 *
 */
abstract class HDLocationManagerBaseActivity : AppCompatActivity(),  QuadeVelLocationManager.IQuadeVelLocationManager {

    /**
     * Stays null until updateLocationResultDelegate first runs, so every use goes through ?. and
     * does nothing before that.
     */
    private var locationResultDelegate: ErrorView? = null

    private val TAG = HDLocationManagerBaseActivity::class.java.simpleName

    /**
     * <p>
     *     Fetches locationResultDelegate from [getErrorView] and updates its context if it is not set yet.
     * </p>
     */
    private fun updateLocationResultDelegate() {
        locationResultDelegate = getErrorView()
        // The field is reassigned on every call, but updateContext only runs when the view says it
        // has no context yet, so calling this from both onPostCreate and onStart does not reset
        // it.
        if (locationResultDelegate == null || !locationResultDelegate!!.isContextSet()) {
            locationResultDelegate?.updateContext(this)
        }
    }

    /**
     * Checks location permissions status.
     * onLocationPermissionGranted is called if granted.
     */
    fun handlePermissionsResult(requestCode: Int, grantResults: IntArray, permissions: Array<String>) {
        when (requestCode) {
            // location permission request
            100 -> {
                // One granted entry is enough to count as a grant. The manager is told before the
                // subclass callback runs. An empty grantResults array falls through to the denial
                // handling below.
                for (result in grantResults) {
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        QuadeVelLocationManager.getInstance(this)
                            .onRequestPermissionsResult(
                                requestCode,
                                grantResults
                            )
                        onLocationPermissionGranted()
                        return
                    }
                }
                // When the rationale check is false, the denial is treated as permanent and the
                // settings view is shown. When it is true, the permission view is shown again
                // instead.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                ) {
                    // An ActivityNotFoundException thrown by the permanent-denial handling
                    // (possibly from a subclass override) is printed and does not propagate.
                    try {
                        onPermissionPermanentlyDenied()
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                } else {
                    onPermissionRationaleNeeded()
                }
            }
        }
    }

    /**
     * Checks whether location is null and sets [HDUserLocation] field with getting it's latitude and longitude.
     */
    open fun handleLocationUpdate(location: Location?) {
        if (location != null) {
            // Both updates use the same location. A null location leaves HDUserLocation unchanged.
            HDUserLocation.requireInstance().updateFromDeviceLocation(location)
            HDUserLocation.requireInstance().setUserCurrentLocation(
                HDLocation(
                    location.latitude,
                    location.longitude,
                    LocationSource.DEVICE_LOCATION
                )
            )
        }
    }

    /**
     * Called when location permission is denied permanently
     */
    override fun onPermissionPermanentlyDenied() {
        // Each error callback clears the previous state through resetErrorState before showing its
        // own view, so two error views are not shown at once.
        resetErrorState()
        locationResultDelegate?.showGoToSettings(
            ErrorViewAttributes(
                source = TAG,
                errorCategory = ErrorCategory.PERMISSION_DENIED_ERROR,
                errorMessage = "onShowGotoLocationSettingsPage(), Location permission denied",
            )
        )
    }

    /**
     * Handles onLocationDisabled and showing appropriate error view
     */
    override fun onLocationDisabled() {
        // Shows the same permission view as onPermissionRationaleNeeded, but with a different
        // message.
        Timber.d("onShowLocationPermissionExplanationView called with $locationResultDelegate")
        resetErrorState()
        locationResultDelegate?.showLocationPermission(
            ErrorViewAttributes(
                source = TAG,
                errorCategory = ErrorCategory.PERMISSION_DENIED_ERROR,
                errorMessage = "onShowLocationPermissionExplanationView(), Location permission dialog",
            )
        )
    }

    /**
     * Called when new location is received
     */
    override fun onLocationReceived(location: Location?) {
        handleLocationUpdate(location)
    }

    override fun onPermissionRationaleNeeded() {
        resetErrorState()
        locationResultDelegate?.showLocationPermission(
            ErrorViewAttributes(
                source = TAG,
                errorCategory = ErrorCategory.PERMISSION_DENIED_ERROR,
                errorMessage = "onShowLocationPermissionDeniedView(), Location permission denied",
            )
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request codes 201, 202 and 203 are forwarded to the manager. Any other code goes to
        // the superclass.
        when (requestCode) {
            201 -> {
                QuadeVelLocationManager.getInstance(this).onActivityResult(requestCode, resultCode, data)
            }

            // location settings request
            202 -> {
                QuadeVelLocationManager.getInstance(this).onActivityResult(requestCode, resultCode, data)
                // RESULT_OK hides the error container and continues as if permission was granted.
                // RESULT_CANCELED shows the enable-location error. Any other result code is
                // ignored.
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        locationResultDelegate?.hideContainer()
                        onLocationPermissionGranted()
                    }
                    Activity.RESULT_CANCELED -> {
                        locationResultDelegate?.showLocationEnableError(
                            ErrorViewAttributes(
                                source = TAG,
                                errorCategory = ErrorCategory.PERMISSION_DENIED_ERROR,
                                errorMessage = "onActivityResult(), Location permission denied",
                            )
                        )
                    }
                    else -> {
                        //unsupported resultCode
                    }
                }

            }

            // Logs both codes, then forwards them to the manager, the same as 201.
            203 -> {
                Timber.tag("Codes").d("$resultCode and $requestCode")
                QuadeVelLocationManager.getInstance(this).onActivityResult(requestCode, resultCode, data)
                return
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        // Stops the singleton before the activity is destroyed.
        stopLocationManager()
        super.onDestroy()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs after onCreate, so the subclass can build its view before getErrorView is called.
        updateLocationResultDelegate()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The superclass is called first, then the result is routed through the request-code
        // handling above.
        handlePermissionsResult(requestCode, grantResults, permissions)
    }

    override fun onStart() {
        super.onStart()
        updateLocationResultDelegate()
        // Registers this activity again on every start, so the singleton reports to the activity
        // that is now in the foreground.
        QuadeVelLocationManager.getInstance(this).setListener(this)
    }

    /**
     * Must return the view used for every permission and location error shown by this class.
     */
    abstract fun getErrorView(): ErrorView

    abstract fun onLocationPermissionGranted()

    abstract fun resetErrorState()

    /**
     * Stops location manager by calling singleton instance [QuadeVelLocationManager#stop]
     */
    fun stopLocationManager() {
        // getInstance(this) returns the shared manager, so stopping it here affects every other
        // user of that manager.
        QuadeVelLocationManager.getInstance(this).stop()
    }

    /**
     * Checks if location is enabled or not by calling [LocationHelper]
     */
    fun isLocationEnabled(context: Context): Boolean {
        return LocationHelper.isLocationEnabled(context)
    }
}
