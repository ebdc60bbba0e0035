/*
 * Keeps one process-wide record of the user's chosen delivery location, its address, notes and
 * formatted address, and of the device's current location, holding each in memory and writing some
 * of them to the default SharedPreferences. The companion initialize must run before
 * requireInstance, and the constructor binds the preferences. Setters write the chosen location,
 * the address, the formatted address and the saved delivery location under fixed keys. Loaders
 * such as loadUserLocation and loadUserAddress read those keys only when the in-memory value is
 * missing. setUserLocationInfo writes all the parts at once and, when the data is complete, also
 * stores a DeliveryLocationBundle under its own key.
 */
package com.quadevel.location.domain

import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import android.text.TextUtils
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.quadevel.androidcommons.location.FormattedAddress
import com.quadevel.androidcommons.location.LocationSource
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.location.domain.location.HDLocation
import java.util.Locale
import timber.log.Timber

class HDUserLocation(context: Context) {

    init {
        // This resolves to the private member initialize below, not the companion one, because the
        // instance's own members take precedence. It runs before the property initializers
        // declared after this block, which then reassign their defaults. mPref has no initializer,
        // so the preferences bound here are kept.
        initialize(context)
    }

    private lateinit var mPref: SharedPreferences

    /**
     * Holds the chosen delivery coordinates. getUserLocation returns only this field, so after
     * launch it stays null until loadUserLocation reads the stored JSON or a setter runs.
     */
    private var userLocation: HDLocation? = null
    private var userAddress: String? = null
    private var userNotes: String? = null
    private var userFormattedAddress: FormattedAddress? = null
    private var cityName: String? = null
    /**
     * The device's current location and its addresses are kept in memory only and are never
     * written to preferences.
     */
    private var userCurrentLocation: HDLocation? = null
    private var userCurrentLocationAddress: String? = null // Address of user current location
    private var userCurrentFormattedAddress: FormattedAddress? = null // Formatted address of user current location

    private var isCurrentLocationIsNearBySavedAddress: Boolean = false
    private var hasManualLocationUpdate: Boolean = false

    private var userSavedAddressLabel: String? = null
    private var userSavedDeliveryLocation: HDLocation? = null
    /**
     * Latitude, longitude and full address of the delivery location, kept together as one unit.
     */
    private var deliveryLocationBundle: DeliveryLocationBundle? = null
    private var mapServiceProvider = "ALS"
    private var userSavedAddressId: String? = null

    /**
     * AA3_LOCATION_TRACE: Helper to trace location loading from SharedPreferences.
     */
    @GeneratedAliasExcludeFromTestCoverage
    private fun traceLoadedUserLocation() {
        // Reading the address through loadUserAddress also fills userAddress from preferences when
        // it is empty.
        val prefAddress = loadUserAddress()
        val hasLat = userLocation != null
        val hasAddr = prefAddress != null
        Timber.i(
            "AA3_LOCATION_TRACE: getUserSavedLocation() LOADED_FROM_SHARED_PREFS ON_APP_LAUNCH | SHARED_PREFS_USER_LOCATION: lat=${userLocation?.latitude}, long=${userLocation?.longitude} | SHARED_PREFS_USER_ADDRESS: address=$prefAddress | SHARED_PREFS_USER_ADDRESS_LABEL: label=${getCapitalizedUserSavedAddressLabel()} | SHARED_PREFS_USER_ADDRESS_ID: id=${getUserSavedAddressId()} | MATCH_CHECK: has_location=$hasLat, has_address=$hasAddr"
        )
        Timber.i(
            "AA3_LOCATION_TRACE: getUserLocation() LOADED FROM SHARED_PREFS | lat=${userLocation?.latitude}, long=${userLocation?.longitude} | getUserSavedAddress()=$prefAddress"
        )
    }

    /**
     * AA3_LOCATION_TRACE: Trace who is calling setUserLocation.
     */
    @GeneratedAliasExcludeFromTestCoverage
    private fun traceSetUserLocation(location: HDLocation?) {
        try {
            val stackTrace = Thread.currentThread().stackTrace
            val setterIndex = stackTrace.indexOfFirst { it.methodName == "setUserLocation" }
            val callerFrame = if (setterIndex >= 0) stackTrace.getOrNull(setterIndex + 1) else null
            val caller = callerFrame?.methodName ?: "UNKNOWN"
            val className = callerFrame?.fileName ?: ""
            val lineNumber = callerFrame?.lineNumber ?: 0

            Timber.i(
                "%s%s:%d",
                "AA3_LOCATION_TRACE: setUserLocation() CALLED | lat=${location?.latitude}, long=${location?.longitude} | caller=$caller | ",
                className,
                lineNumber
            )
        } catch (e: Exception) {
            // Any failure while building the trace is logged and swallowed, so tracing never stops
            // the setter from storing the location.
            Timber.e(e, "AA3_LOCATION_TRACE: setUserLocation() LOG_ERROR")
        }
    }

    private fun initialize(mContext: Context) {
        userLocation = null
        userAddress = null
        userNotes = null
        userFormattedAddress = null
        cityName = null
        userCurrentLocation = null
        userCurrentLocationAddress = null
        userCurrentFormattedAddress = null
        userSavedAddressLabel = null
        deliveryLocationBundle = null

        mPref = PreferenceManager.getDefaultSharedPreferences(mContext)

        // AA3_LOCATION_TRACE: Log when HDUserLocation is initialized at app launch
        Timber.i(
            "AA3_LOCATION_TRACE: HDUserLocation.initialize() APP_LAUNCH | userLocation=${userLocation?.latitude},${userLocation?.longitude} | userAddress=$userAddress | userSavedAddressLabel=$userSavedAddressLabel | userSavedAddressId=$userSavedAddressId | NOTE: All values reset to null on app launch"
        )
    }

    fun setUserLocation(userLocation: HDLocation?) {
        Timber.d("setUserLocation $userLocation")
        // AA3_LOCATION_TRACE: Trace who is calling setUserLocation
        traceSetUserLocation(userLocation)
        // A null location clears only the in-memory value and leaves the last stored JSON in
        // preferences, so a later loadUserLocation brings the old location back.
        this.userLocation = userLocation

        if (this.userLocation != null) {
            val gson = Gson()
            val locationData = gson.toJson(this.userLocation)
            mPref.edit().putString("user_location", locationData).apply()
        }
    }

    /**
     * Updates the user location from a device location.
     * Only updates if the current location was not set by user input.
     */
    fun updateFromDeviceLocation(location: Location?) {
        // A device fix replaces the stored location unless that location came from user input.
        // With no location yet, the ?. call yields null, which differs from USER_INPUT, so the
        // first fix is accepted. A DEVICE_LOCATION value is replaced, while a USER_INPUT value is
        // kept.
        if (location != null && this.userLocation?.locationSource != LocationSource.USER_INPUT) {
            setUserLocation(
                HDLocation(
                    location.latitude,
                    location.longitude,
                    LocationSource.DEVICE_LOCATION
                )
            )
        }
    }

    /**
     * Each part goes through its own setter and follows that setter's rules. A null location or an
     * empty address leaves the previously stored value, a null formatted address overwrites it,
     * and notes are kept in memory only.
     */
    fun setUserLocationInfo(
        mLocation: HDLocation?,
        mAddress: String?,
        addressLabel: String?,
        mNotes: String?,
        mFormattedAddress: FormattedAddress?
    ) {
        Timber.d("setUserLocationInfo ")
        // Location is set before the address so the trace in setUserAddress reports the new
        // coordinates.
        setUserLocation(mLocation)
        setUserAddress(mAddress)
        setUserNotes(mNotes)
        setUserFormattedAddress(mFormattedAddress)
        // Save atomic bundle alongside individual fields
        saveDeliveryLocationBundle(mLocation, mAddress, mFormattedAddress)
    }

    fun setUserNotes(mNotes: String?) {
        this.userNotes = mNotes
    }

    fun setUserSavedAddressId(mId: String?) {
        this.userSavedAddressId = mId
    }

    fun setUserSavedAddressLabel(mLabel: String?) {
        this.userSavedAddressLabel = mLabel
    }

    fun setUserSavedDeliveryLocation(mSavedDeliveryLocation: HDLocation?) {
        Timber.d("setUserSavedDeliveryLocation $mSavedDeliveryLocation")
        this.userSavedDeliveryLocation = mSavedDeliveryLocation

        // Only a non-null location is written, so passing null clears the field in memory only.
        if (mSavedDeliveryLocation != null) {
            val gson = Gson()
            val locationData = gson.toJson(mSavedDeliveryLocation)
            mPref.edit().putString("user_saved_delivery_location", locationData).apply()
        }
    }

    fun getUserFormattedAddress(): FormattedAddress? {
        // Preferences are read only while the in-memory value is null. A stored string that fails
        // to parse is logged, null is returned, and the read is tried again on the next call.
        if (userFormattedAddress == null) {
            val savedFormattedAddress = mPref.getString("formatted_address", "")
            if (!savedFormattedAddress.isNullOrEmpty()) {
                try {
                    val gson = Gson()
                    userFormattedAddress = gson.fromJson(savedFormattedAddress, FormattedAddress::class.java)
                } catch (mE: JsonParseException) {
                    Timber.d("Error parsing formatted Address json " + mE.stackTrace)
                }
            }
        }
        return userFormattedAddress
    }

    fun isCurrentLocationIsNearBySavedAddress(): Boolean {
        return isCurrentLocationIsNearBySavedAddress
    }

    fun getMapServiceProvider(): String {
        return mapServiceProvider
    }

    fun getUserAddress(): String? {
        return userAddress
    }

    fun getUserCurrentLocation(): HDLocation? {
        Timber.d("getUserCurrentLocation $userCurrentLocation")
        return userCurrentLocation
    }

    fun getUserCurrentLocationAddress(): String? {
        return userCurrentLocationAddress
    }

    fun getUserCurrentFormattedAddress(): FormattedAddress? {
        return userCurrentFormattedAddress
    }

    fun getUserLocation(): HDLocation? {
        return userLocation
    }

    fun getUserNotes(): String? {
        return userNotes
    }

    fun loadUserAddress(): String? {
        // Preferences are read when the address is null or empty. Because the default is "", an
        // empty string rather than null comes back when nothing was stored, and the read repeats
        // on each call while the address stays empty.
        if (userAddress.isNullOrEmpty()) {
            userAddress = mPref.getString("user_address", "")
        }
        return userAddress
    }

    fun getUserSavedAddressId(): String? {
        return userSavedAddressId
    }

    @GeneratedAliasExcludeFromTestCoverage
    fun getCapitalizedUserSavedAddressLabel(): String? {
        // Only the first character is upper-cased, using Locale.ROOT, so "home" becomes "Home". An
        // already capitalised or empty label is returned unchanged, and a null label gives null.
        return userSavedAddressLabel?.replaceFirstChar { if (it.isLowerCase()) it.titlecase(
            Locale.ROOT) else it.toString() }
    }

    /**
     * The location is restored from preferences only when none is in memory. On success, the
     * formatted address and address caches are also filled before tracing. A parse failure is
     * logged and null is returned.
     */
    fun loadUserLocation(): HDLocation? {
        if (userLocation == null) {
            val savedLocation = mPref.getString("user_location", "")
            if (!savedLocation.isNullOrEmpty()) {
                try {
                    val gson = Gson()
                    userLocation = gson.fromJson(savedLocation, HDLocation::class.java)

                    // These calls are made for their side effect of filling userFormattedAddress
                    // and userAddress from preferences, so getters that read only memory match the
                    // restored location.
                    getUserFormattedAddress()
                    loadUserAddress()

                    // AA3_LOCATION_TRACE: Log when user location is loaded from SharedPreferences with discrepancy check
                    traceLoadedUserLocation()
                } catch (mE: JsonParseException) {
                    Timber.d("Error parsing location json " + mE.stackTrace)
                }
            }
        }
        return userLocation
    }

    fun setCityName(name: String?) {
        Timber.d("setCityName $name")
        cityName = name
    }

    fun setUserFormattedAddress(mFormattedAddress: FormattedAddress?) {
        Timber.d("setFormattedAddress $mFormattedAddress")
        // Unlike the other setters, this one writes even for null. Gson turns null into the JSON
        // text null, which getUserFormattedAddress parses back as null.
        userFormattedAddress = mFormattedAddress
        val gson = Gson()
        val locationData = gson.toJson(userFormattedAddress)
        mPref.edit().putString("formatted_address", locationData).apply()
    }

    fun setHasManualLocationUpdate(hasUpdated: Boolean) {
        hasManualLocationUpdate = hasUpdated
    }

    fun setUserAddress(mAddress: String?) {
        Timber.d("setUserAddress $mAddress")
        val currentUserLocation = getUserLocation()
        // AA3_LOCATION_TRACE: Trace when setUserAddress is called
        Timber.i(
            "AA3_LOCATION_TRACE: setUserAddress() CALLED | address=$mAddress | current_getUserLocation()=${currentUserLocation?.latitude},${currentUserLocation?.longitude}"
        )

        userAddress = mAddress
        // TextUtils.isEmpty is true for both null and "", so clearing the address changes only
        // memory. The last non-empty address stays in preferences for loadUserAddress.
        if (!TextUtils.isEmpty(mAddress)) {
            mPref.edit().putString("user_address", mAddress).apply()
        }
    }

    fun setUserCurrentLocation(mCurrentLocation: HDLocation?) {
        Timber.d("setUserCurrentLocation $mCurrentLocation")
        userCurrentLocation = mCurrentLocation
    }

    fun setUserCurrentLocationAddress(mCurrentLocationAddress: String?) {
        Timber.d("setUserCurrentLocationAddress $mCurrentLocationAddress ")
        userCurrentLocationAddress = mCurrentLocationAddress
    }

    fun setUserCurrentFormattedAddress(mCurrentFormattedAddress: FormattedAddress?) {
        Timber.d("setUserCurrentLocationFormattedAddress $mCurrentFormattedAddress ")
        userCurrentFormattedAddress = mCurrentFormattedAddress
    }

    /**
     * Save delivery location as atomic bundle.
     *
     * Creates a DeliveryLocationBundle containing lat, lng, and fullAddress as a single
     * immutable unit and persists it to SharedPreferences.
     *
     * The bundle is only saved if the location is non-null and the address is non-empty.
     *
     * @param location The HDLocation containing latitude/longitude
     * @param address The full address string
     * @param formattedAddress The detailed formatted address (optional)
     */
    fun saveDeliveryLocationBundle(
        location: HDLocation?,
        address: String?,
        formattedAddress: FormattedAddress?
    ) {
        // AA3 ATOMIC BUNDLE: Only save if we have complete data
        if (location != null && !address.isNullOrEmpty()) {
            // The bundle copies only latitude and longitude from the HDLocation, so the location's
            // source is not kept. For example, location (12.9, 77.6) with address "" writes
            // nothing, and the previous bundle stays in memory and in preferences.
            val bundle = DeliveryLocationBundle(
                latitude = location.latitude,
                longitude = location.longitude,
                fullAddress = address,
                formattedAddress = formattedAddress
            )

            Timber.tag("AA3_ATOMIC_WRITE").i(
                "ATOMIC_BUNDLE_PERSISTED | lat=${location.latitude} | lng=${location.longitude} | fullAddress=$address"
            )

            // The in-memory copy is set before the write. apply updates the preferences in memory
            // at once and writes them to disk asynchronously.
            deliveryLocationBundle = bundle

            // Persist to SharedPreferences as JSON for cross-session persistence
            val gson = Gson()
            val bundleJson = gson.toJson(bundle)
            mPref.edit().putString("user_delivery_location_atomic", bundleJson).apply()
        }
    }

    companion object {
        /**
         * Set once by the companion initialize and never replaced, so the context passed first
         * decides which preferences every later caller uses.
         */
        private var INSTANCE: HDUserLocation? = null

        @GeneratedAliasExcludeFromTestCoverage
        fun requireInstance(): HDUserLocation {
            // Throws IllegalStateException until initialize has run once.
            if (INSTANCE == null) {
                throw IllegalStateException("HDUserLocation must be initialize")
            }
            return INSTANCE!!
        }

        @GeneratedAliasExcludeFromTestCoverage
        fun initialize(context: Context) {
            // Later calls are ignored, even when they pass a different context.
            if (INSTANCE == null) {
                INSTANCE = HDUserLocation(context)
                Timber.d("Initializing HD User HDLocation:->$INSTANCE")
            }
        }
    }
}
