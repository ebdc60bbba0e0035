/*
 * Runs a screen with no content of its own that gets the user's location, turns it into an address
 * and hands the coordinates to a configured validation delegate, showing an error view whenever a
 * step cannot go on. On start it either reuses a stored user location and validates it at once, or
 * starts the shared location manager with a 30-second timeout. A received fix is saved, then sent
 * for reverse geocoding through a result receiver that runs on the main thread. On success the
 * receiver stores the address and validates. On failure it retries once before showing the
 * not-detected error. The main-thread handler holds both the timeout and the retry runnables, so
 * lifecycle methods and callbacks must cancel them to keep a stale error or retry from firing.
 */
package com.quadevel.location.presentation.ui.generic

import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.os.ResultReceiver
import android.provider.Settings
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.compose.ErrorViewCallbacks
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.compose.view.ErrorView
import com.quadevel.androidcommons.compose.view.ErrorViewAttributes
import com.quadevel.androidcommons.location.FormattedAddress
import com.quadevel.androidcommons.location.QuadeVelLocationManager
import com.quadevel.androidcommons.location.LocationSource
import com.quadevel.androidcommons.misc.addBackPressCallback
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.androidcommons.utils.configureWindow
import com.quadevel.location.HDLocationConfig
import com.quadevel.location.HDLocationService
import com.quadevel.location.IValidateLocationDelegate
import com.quadevel.location.R
import com.quadevel.location.databinding.ActivityHdGenericAddressManagerBinding
import com.quadevel.location.domain.HDUserLocation
import com.quadevel.location.domain.geocode.model.AddressDetail
import com.quadevel.location.domain.location.HDLocation
import com.quadevel.location.presentation.utils.Constants
import timber.log.Timber

/**
 * The activity is both the location manager's listener and the error view's callback target, so
 * button presses on the error view come back here as numbered actions.
 */
internal class HDGenericAddressManager : AppCompatActivity(), QuadeVelLocationManager.IQuadeVelLocationManager, ErrorViewCallbacks {
    private var binding: ActivityHdGenericAddressManagerBinding? = null
    private var fullAddress: String? = null
    private var mLocation: Location? = null
    private var city: String? = null
    private var subLocality: String? = null
    private var handler: Handler? = null
    private var formattedAddress: FormattedAddress? = null
    private var mResultReceiver: AddressResultReceiver? = null
    private var reverseGeoCodeRetryAttempted = false
    private var errorView = ErrorView()
    /**
     * Sent as the source of every error-view attribute set, so that logged errors point at this
     * screen.
     */
    private val TAG = HDGenericAddressManager::class.java.simpleName

    /**
     * Fires when neither a fix nor a geocode result arrives before the scheduled delay. By then
     * mLocation may still be null, and the message then reports null coordinates.
     */
    private val failedToDetectLocationRunnable: Runnable = object : Runnable {
        override fun run() {
            errorView.showLocationNotDetected(
                ErrorViewAttributes(
                    source = TAG,
                    errorMessage = "run() user lat: ${mLocation?.latitude} long: ${mLocation?.longitude}, Location Detection Failed",
                    errorCategory = ErrorCategory.SDK_ERROR,
                ),
            )
            // Removes any other pending copy of this runnable from the handler, so one timeout
            // shows the error once.
            handler?.removeCallbacks(this)
        }
    }

    /**
     * Posted at most once per fix, from the receiver's failure branch. The
     * reverseGeoCodeRetryAttempted flag guards it.
     */
    private val reverseGeoCodeRetryRunnable = Runnable {
        reverseGeoCodeLocation()
    }

    companion object {
        /**
         * The result code set by finishWithResult. Callers outside the class read it through
         * getResultOpenMap.
         */
        private var RESULT_OPEN_MAP = 2
        private const val REVERSE_GEO_CODE_RETRY_DELAY_MS = 1500L

        fun getResultOpenMap(): Int {
            return RESULT_OPEN_MAP
        }
    }

    /**
     * Forwards action codes from the error view to handleErrorAction, which documents what each
     * code does.
     */
    override fun onErrorCode(errorCode: Int) {
        handleErrorAction(errorCode)
    }

    /**
     * Called from every path that ends or interrupts detection, including onPause. Removing a
     * runnable that is not pending does nothing.
     */
    fun cancelFailedDetection() {
        try {
            handler?.removeCallbacks(failedToDetectLocationRunnable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Posts the timeout 30000 ms ahead on the main-thread handler. The handler is null before
     * onCreate, and then nothing is posted.
     */
    fun scheduleLocationTimeout() {
        try {
            handler?.postDelayed(failedToDetectLocationRunnable, 30000L)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A stored user location takes priority. Only when none exists does the device manager start,
     * which makes onLocationReceived the next step.
     */
    private fun requestDeviceLocation() {
        val userLocationConfig = HDUserLocation.requireInstance().getUserLocation()
        if (userLocationConfig == null) {
            Timber.d("getDeviceLocation")
            try {
                // The timeout is posted before the manager starts. If start throws a
                // SecurityException, the not-detected error still appears after 30 s.
                scheduleLocationTimeout()
                QuadeVelLocationManager.getInstance(this@HDGenericAddressManager)
                    .setListener(this@HDGenericAddressManager)
                QuadeVelLocationManager.getInstance(this@HDGenericAddressManager).start()
            } catch (e: SecurityException) {
                e.printStackTrace()
            }
        } else {
            // Builds a Location from the stored coordinates so that later steps, which read
            // mLocation, behave the same as after a device fix.
            val location = Location("ExampleApp")
            location.latitude = userLocationConfig.latitude
            location.longitude = userLocationConfig.longitude
            mLocation = location
            validateLocation()
        }
    }

    /**
     * The error view needs a container from the binding, so this must run after the layout is
     * inflated in onCreate.
     */
    private fun attachErrorView() {
        binding?.errorContainer?.let { container ->
            errorView.attachContainer(this@HDGenericAddressManager, container)
        }
    }

    fun handleErrorAction(action: Int) {
        // Any visible error is hidden first, so each action starts from a clean screen and can
        // show its own error.
        errorView.hideContainer()
        when (action) {
            // go to home screen
            0 -> {
                finishWithResult()
            }

            // request location permission
            1 -> {
                QuadeVelLocationManager.getInstance(this@HDGenericAddressManager).requestPermissions()
            }

            // open application details settings
            2 -> {
                openAppSettings()
            }

            // enable location
            3 -> {
                // Validation needs the network. Without a location it shows a server error,
                // because there is nothing to validate.
                if (ConnectivityUtils.isNetworkAvailable(this@HDGenericAddressManager)) {
                    if (mLocation == null) {
                        errorView.showServerError(ErrorViewAttributes(
                            source = TAG,
                            errorMessage = "onEnableLocationButtonClicked(), User Address empty or location null, lat: ${mLocation?.latitude} lon: ${mLocation?.longitude}, address $fullAddress",
                            errorCategory = ErrorCategory.NOT_SPECIFIED))
                    } else {
                        validateLocation()
                    }
                } else {
                    errorView.showNoInternet(
                        ErrorViewAttributes(
                            source = TAG,
                            errorCategory = ErrorCategory.NO_INTERNET_ERROR,
                        ),
                    )
                }
            }

            // request device location
            4 -> {
                // Starts detection again only when online. Offline, it shows the no-internet view
                // instead of waiting for a timeout.
                if (ConnectivityUtils.isNetworkAvailable(this@HDGenericAddressManager)) {
                    requestDeviceLocation()
                } else {
                    errorView.showNoInternet(
                        ErrorViewAttributes(
                            source = TAG,
                            errorCategory = ErrorCategory.NO_INTERNET_ERROR,
                        ),
                    )
                }
            }

            // enable location service
            5 -> {
                QuadeVelLocationManager.getInstance(this@HDGenericAddressManager).checkLocationSettings()
            }

            // retry
            6 -> {
                // Restarts the manager without the stored-location check that
                // requestDeviceLocation makes.
                scheduleLocationTimeout()
                QuadeVelLocationManager.getInstance(this@HDGenericAddressManager).start()
            }

            else -> {
                Timber.d("%d Not handled", action)
            }
        }
    }

    private fun openAppSettings() {
        try {
            // Opens this app's details page in system settings. The two flags keep that page out
            // of history and recents, and request code 203 routes its return through
            // onActivityResult.
            val i = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            i.addCategory(Intent.CATEGORY_DEFAULT)
            i.data = Uri.parse("package:$packageName")
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            startActivityForResult(i, 203)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun validateLocation() {
        // Offline, it shows the no-internet view. Online, it builds the coordinates from
        // mLocation, with 0.0 for either value when mLocation is null, and passes them to the
        // delegate. If no delegate is configured, nothing is called.
        if (ConnectivityUtils.isNetworkAvailable(this@HDGenericAddressManager)) {
            val delegate = HDLocationConfig.getInstance().validateLocationDelegate
            delegate?.validateLocation(
                HDLocation(mLocation?.latitude ?: 0.0, mLocation?.longitude ?: 0.0),
                object : IValidateLocationDelegate.ResultCallBack<UCError, UCError> {}
            )
        } else {
            errorView.showNoInternet(
                ErrorViewAttributes(
                    source = TAG,
                    errorCategory = ErrorCategory.NO_INTERNET_ERROR,
                ),
            )
        }
    }

    /**
     * Cancels the timeout before anything else, because reverseGeoCodeLocation posts a fresh one.
     * Stopping the manager keeps more fixes from restarting this sequence.
     */
    override fun onLocationReceived(location: Location) {
        cancelFailedDetection()
        mLocation = location
        QuadeVelLocationManager.getInstance(this@HDGenericAddressManager).stop()
        Timber.d("getDeviceLocation mLocation is not null" + location.latitude + ", " + location.longitude + ", " + location.provider)
        // The same fix is stored both as the user location and as the current location, each
        // tagged as a device source.
        HDUserLocation.requireInstance().setUserLocation(
            HDLocation(
                location.latitude,
                location.longitude,
                LocationSource.DEVICE_LOCATION
            )
        )
        HDUserLocation.requireInstance().setUserCurrentLocation(
            HDLocation(
                location.latitude,
                location.longitude,
                LocationSource.DEVICE_LOCATION
            )
        )
        // Resets the retry flag, so each new fix gets its own single geocode retry.
        reverseGeoCodeRetryAttempted = false
        reverseGeoCodeLocation()
    }

    /**
     * A disabled location service shows the same permission view as a denied permission.
     */
    override fun onLocationDisabled() {
        onPermissionRationaleNeeded()
    }

    override fun onPermissionRationaleNeeded() {
        cancelFailedDetection()
        errorView.showLocationPermission(
            ErrorViewAttributes(
                source = TAG,
                errorMessage = "onShowLocationPermissionDeniedView(), Location Permission denied",
                errorCategory = ErrorCategory.PERMISSION_DENIED_ERROR,
            ),
        )
    }

    /**
     * Shows the go-to-settings view instead of the permission prompt, because asking again would
     * not help.
     */
    override fun onPermissionPermanentlyDenied() {
        cancelFailedDetection()
        errorView.showGoToSettings(
            ErrorViewAttributes(
                source = TAG,
                errorMessage = "onShowGotoLocationSettingsPage(), Location Permission denied",
                errorCategory = ErrorCategory.PERMISSION_DENIED_ERROR,
            ),
        )
    }

    /**
     * Every back press closes the screen with a fade-out. finishWithResult and onRetry also close
     * it through this callback.
     */
    private fun registerBackPressHandler() {
        addBackPressCallback(
            onBackPressed = {
                finish()
                overridePendingTransition(R.anim.no_anim, R.anim.fade_out)
            }
        )
    }

    /**
     * Results for 201 and 202 go to the location manager. 203 comes back from openAppSettings, and
     * the manager receives that too. Other codes fall through to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            201 -> {
                cancelFailedDetection()
                QuadeVelLocationManager.getInstance(this@HDGenericAddressManager).onActivityResult(requestCode, resultCode, data)
            }

            202 -> {
                QuadeVelLocationManager.getInstance(this@HDGenericAddressManager).onActivityResult(requestCode, resultCode, data)
                cancelFailedDetection()
                // When the user cancels the enable-location request, the screen shows an error
                // instead of waiting for a fix that will not come.
                if (resultCode == RESULT_CANCELED) {
                    errorView.showLocationEnableError(
                        ErrorViewAttributes(
                            source = TAG,
                            errorMessage = "onActivityResult(), Location Permission denied",
                            errorCategory = ErrorCategory.PERMISSION_DENIED_ERROR,
                        ),
                    )
                }
            }

            203 -> {
                cancelFailedDetection()
                QuadeVelLocationManager.getInstance(this@HDGenericAddressManager).onActivityResult(requestCode, resultCode, data)
            }

            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fades the screen in. The back-press callback pairs it with a fade-out.
        overridePendingTransition(R.anim.fade_in, R.anim.no_anim)
        binding = ActivityHdGenericAddressManagerBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        configureWindow()
        registerBackPressHandler()
        // Both handlers use the main looper, so the runnables and onReceiveResult run on the main
        // thread, where they touch the error view and these fields.
        handler = Handler(Looper.getMainLooper())
        mResultReceiver = AddressResultReceiver(Handler(Looper.getMainLooper()))
        attachErrorView()
    }

    override fun onDestroy() {
        // Drops a pending geocode retry so it cannot run after the activity is destroyed. The
        // timeout was already cancelled in onPause.
        handler?.removeCallbacks(reverseGeoCodeRetryRunnable)
        QuadeVelLocationManager.getInstance(this@HDGenericAddressManager).stop()
        super.onDestroy()
    }

    /**
     * Cancelling here keeps the timeout from showing an error while the screen is hidden. onStart
     * starts detection again.
     */
    override fun onPause() {
        super.onPause()
        cancelFailedDetection()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Request code 100 is the permission request this screen handles. An empty grantResults,
        // as from an interrupted request, counts as a denial.
        if (requestCode == 100) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                QuadeVelLocationManager.getInstance(this@HDGenericAddressManager).onRequestPermissionsResult(requestCode, grantResults)
            } else {
                onPermissionRationaleNeeded()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * The result is set before the back press is dispatched, because the registered callback
     * finishes the activity at once.
     */
    fun finishWithResult() {
        cancelFailedDetection()
        setResult(RESULT_OPEN_MAP)
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Both fields are read into locals once, so the null check and the call use the same values.
     * The timeout is posted again here, so a geocode that never answers still ends in the
     * not-detected error.
     */
    private fun reverseGeoCodeLocation() {
        val location = mLocation
        val resultReceiver = mResultReceiver
        if (location != null && resultReceiver != null) {
            scheduleLocationTimeout()
            HDLocationService.reverseGeocode(
                context = this@HDGenericAddressManager,
                resultReceiver = resultReceiver,
                location = location,
            )
        } else {
            Timber.d("reverseGeoCodeLocation : mLocation is null")
        }
    }

    inner class AddressResultReceiver(handler: Handler?) : ResultReceiver(handler) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            // Results that arrive while the activity is finishing are dropped, so nothing is
            // stored or shown after the user has left.
            if (!isFinishing) {
                run {
                    cancelFailedDetection()
                    if (resultCode == Constants.LOCATION_RESULT_SUCCESS) {
                        // Only the reverse-geocode result type is handled. A success with any
                        // other type does nothing beyond the cancelled timeout.
                        when (resultData.getString("com.quadevel.location.RESULT_TYPE_KEY")) {
                            "com.quadevel.location.ACTION_REVERSE_GEO_CODE" -> {
                                // From API 33 the typed getParcelable is used. Older versions read
                                // the value untyped and cast it safely, so a mismatched type gives
                                // null fields instead of a crash.
                                val addressDetail = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    resultData.getParcelable("com.quadevel.location.RESULT_DATA_KEY", AddressDetail::class.java)
                                } else {
                                    @Suppress("DEPRECATION")
                                    resultData.getParcelable<Parcelable>("com.quadevel.location.RESULT_DATA_KEY") as? AddressDetail
                                }
                                fullAddress = addressDetail?.fullAddress
                                formattedAddress = addressDetail?.hdFormattedAddress
                                city = extractCity(formattedAddress)
                                subLocality = extractSubLocality(formattedAddress)
                                Timber.d("full address:->$fullAddress")
                                val userLocation = HDUserLocation.requireInstance()
                                // Keeps whatever location source is already stored instead of
                                // forcing one, while the coordinates come from mLocation.
                                val existing = userLocation.loadUserLocation()
                                Timber.tag("AA3_ATOMIC_WRITE").i(
                                    "source=GENERIC_ADDRESS_MANAGER_GPS_REVERSE_GEOCODE_SUCCESS | " +
                                        "caller=HDGenericAddressManager.onReceiveResult | " +
                                        "lat=${mLocation?.latitude ?: 0.0} | lng=${mLocation?.longitude ?: 0.0} | " +
                                        "fullAddress=$fullAddress",
                                )
                                userLocation.setUserLocationInfo(
                                    HDLocation(
                                        mLocation?.latitude ?: 0.0,
                                        mLocation?.longitude ?: 0.0,
                                        existing?.locationSource,
                                    ),
                                    fullAddress,
                                    subLocality,
                                    "",
                                    formattedAddress,
                                )
                                // The city goes to the shared user location next to the address,
                                // and only then does validation run with the same coordinates.
                                HDUserLocation.requireInstance().setCityName(city)
                                validateLocation()
                            }
                        }
                    } else if (!reverseGeoCodeRetryAttempted && mLocation != null &&
                        ConnectivityUtils.isNetworkAvailable(this@HDGenericAddressManager)
                    ) {
                        reverseGeoCodeRetryAttempted = true
                        handler?.postDelayed(reverseGeoCodeRetryRunnable, REVERSE_GEO_CODE_RETRY_DELAY_MS)
                    } else {
                        // The error reason from the bundle is optional. The message also records
                        // whether a Geocoder is present and the SDK level.
                        val errorReason = resultData.getString("com.quadevel.location.RESULT_ERROR_KEY")
                        errorView.showLocationNotDetected(
                            ErrorViewAttributes(
                                source = TAG,
                                errorCode = resultCode,
                                errorMessage = "AddressResultReceiver onReceiveResult reverseGeocode failed, reason: ${errorReason ?: "unknown"}, " +
                                    "geocoderPresent: ${Geocoder.isPresent()}, sdk: ${Build.VERSION.SDK_INT}",
                                errorCategory = ErrorCategory.SDK_ERROR,
                            ),
                        )
                    }
                }
            }
        }
    }

    /**
     * Prefers the first sub-administrative area (the city) and falls back to locality when the
     * list is null or empty or its first entry is empty. Example: ["", "X"] returns locality, not
     * "X".
     */
    private fun extractCity(address: FormattedAddress?): String? {
        val city = address?.subAdministrativeAreaLevel?.firstOrNull()
        if (TextUtils.isEmpty(city)) {
            return address?.locality
        }
        return city
    }

    /**
     * Uses route (street, else sub-locality), falling back to premise when it is null or empty.
     */
    private fun extractSubLocality(address: FormattedAddress?): String? {
        val subLocality = address?.route
        // TextUtils.isEmpty treats null and "" alike, but whitespace counts as text, so a route of
        // " " is returned as it is and premise is not used.
        if (TextUtils.isEmpty(subLocality)) {
            return address?.premise
        }
        return subLocality
    }

    override fun onStart() {
        super.onStart()
        // The manager is stopped first, so each onStart begins from a stopped manager before
        // requestDeviceLocation decides whether to start it.
        QuadeVelLocationManager.getInstance(this@HDGenericAddressManager).stop()
        requestDeviceLocation()
    }

    /**
     * Retry on the error view closes the screen through the back-press callback.
     */
    override fun onRetry() {
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * The selected index is ignored. Any item hides the error and closes the screen with
     * RESULT_OPEN_MAP.
     */
    override fun onItemSelected(index: Int) {
        errorView.hideContainer()
        finishWithResult()
    }
}
