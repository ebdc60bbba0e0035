/*
 * Lets the user pick a location on a map by dragging the pin, searching, choosing an address-book
 * entry or using the device location, then stores it in HDUserLocation on confirmation. onCreate
 * builds the views and attaches a map fragment, and onMapReady wires touch and camera listeners
 * and places the first pin. Pin changes go through updateLocation, whose reverse-geocode results
 * return via handleResultReceived into updateFormattedAddress and uiState. The flags
 * isCurrentLocation, isFetchAddressFromLatLng and preserveSavedAddressLabel are shared by these
 * callbacks and decide whether a camera idle geocodes and whether the saved label survives. A
 * 3-second job reports stalled fetches.
 */
package com.quadevel.location.presentation.ui.map

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.Window
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.quadevel.androidcommons.compose.view.ErrorView
import com.quadevel.androidcommons.helper.delayOnLifeCycle
import com.quadevel.androidcommons.location.FormattedAddress
import com.quadevel.androidcommons.location.QuadeVelLocationManager
import com.quadevel.androidcommons.location.LocationSource
import com.quadevel.androidcommons.misc.KeyboardUtil
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.androidcommons.snackbar.UtilSnackBar
import com.quadevel.androidcommons.utils.enabledDisabledAllChild
import com.quadevel.location.HDLocationConfig
import com.quadevel.location.HDLocationService
import com.quadevel.location.Injection
import com.quadevel.location.R
import com.quadevel.location.analytics.AnalyticsLogger
import com.quadevel.location.data.model.GeoCodeResultApi
import com.quadevel.location.domain.HDUserLocation
import com.quadevel.location.domain.geocode.model.AddressDetail
import com.quadevel.location.domain.location.HDLocation
import com.quadevel.location.domain.location.HDLocationManagerBaseActivity
import com.quadevel.location.presentation.ViewModelFactory
import com.quadevel.location.presentation.model.AddressBookItem
import com.quadevel.location.presentation.ui.map.compose.LocationMapActions
import com.quadevel.location.presentation.ui.map.compose.LocationMapUiState
import com.quadevel.location.presentation.ui.map.compose.LocationMapContent
import com.quadevel.location.presentation.utils.Helper
import com.quadevel.location.presentation.viewmodels.LocationViewModel
import com.quadevel.location.presentation.widget.TouchChorView
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import timber.log.Timber
import java.lang.ref.WeakReference

/**
 * Subclasses supply the four abstract hooks for confirmation, failure, the error view and the
 * no-connection state. The class also receives camera-move events and search-sheet callbacks
 * itself.
 */
abstract class HDLocationMapActivity : HDLocationManagerBaseActivity(), OnMapReadyCallback,
    GoogleMap.OnCameraMoveListener, SearchAddressBottomSheet.ISearchAddressBottomSheetListener {
    private companion object {
        /**
         * Elevation in dp for the error overlay, multiplied by display density in
         * createMapRootView. For example, 5 dp at density 3.0 gives 15 px, so the overlay draws
         * above the map content.
         */
        const val ERROR_CONTAINER_ELEVATION_DP = 5
    }

    /**
     * Used as the fragment tag when showing the search sheet and in the SecurityException log.
     */
    private val TAG: String = HDLocationMapActivity::class.java.simpleName
    private lateinit var contentRootView: FrameLayout
    /**
     * Holds the map container view; its pinch and touch callbacks are set in onMapReady.
     */
    private lateinit var mapWrapper: TouchChorView
    private lateinit var errorContainer: FrameLayout
    /**
     * Created lazily by getErrorView and reused afterwards.
     */
    private var errorView: ErrorView? = null
    private lateinit var addressContainer: FrameLayout
    private lateinit var locationViewModel: LocationViewModel

    private var mMap: GoogleMap? = null
    /**
     * Current pin position. It is created on the first updateLocation if null and mutated in place
     * afterwards, and it is the value handed to confirmAddress and to reverse geocoding.
     */
    private var mLocation: Location? = null
    /**
     * Cleared in onDestroy; requestReverseGeocode skips the request while it is null.
     */
    private var mResultReceiver: AddressResultReceiver? = null
    /**
     * Fallback pin coordinates, used when no stored user location exists and the address book is
     * unused or empty.
     */
    private val monasLatitude = -6.211669
    private val monasLongitude = 106.829255
    /**
     * Zoom applied by every animated camera move in updateLocation.
     */
    private val ZOOM_LEVEL = 16f
    /**
     * Timeout job from startFetchTimeout; cancelJobAndHideLoading cancels it when a result
     * arrives.
     */
    private var job: Job? = null
    private var fullAddress: String = ""
    private var subLocality: String? = ""
    private var deliveryNotes: String? = ""
    private var savedAddressLabel: String? = null
    private var savedAddressId: String? = null
    /**
     * Set when a device location arrives. It makes the next reverse-geocode result also be stored
     * as the user's current-location address, and it changes how handleCameraIdle treats the next
     * idle.
     */
    private var isCurrentLocation = false
    /**
     * When false, the next camera idle reuses the known address instead of reverse geocoding;
     * handleCameraIdle sets it back to true after skipping once.
     */
    private var isFetchAddressFromLatLng = true
    /**
     * When true, confirmAddress keeps savedAddressLabel and savedAddressId, and camera idles do
     * not trigger reverse geocoding. A pinch, a new device location, a search suggestion or a
     * reset clears it.
     */
    private var preserveSavedAddressLabel = true
    private var mSearchAddressBottomSheet: SearchAddressBottomSheet? = null
    private var hdFormattedAddress: FormattedAddress? = null
    private var cityName: String? = null
    /**
     * Compose state read by LocationMapContent; each update replaces it with a copy, so
     * recomposition sees the change.
     */
    var uiState: LocationMapUiState by mutableStateOf(LocationMapUiState())
        private set

    /**
     * Routes the Compose buttons to the activity's private handlers.
     */
    private val mapActions = object : LocationMapActions {
        override fun onBackClick() {
            finishWithoutResult()
        }

        override fun onSearchClick() {
            showSearchSheetFromMap()
        }

        override fun onCurrentLocationClick() {
            resetToCurrentLocation()
        }

        override fun onConfirmClick() {
            onConfirmButtonClicked()
        }
    }

    abstract fun onLocationConfirmed(location: Location?)
    abstract fun onLocationFailed()
    abstract fun createErrorView(): ErrorView
    abstract fun showNoConnection()

    /**
     * Entry point for reverse-geocode results. It returns early once the activity is finishing or
     * destroyed, so late callbacks touch no state. Result code 0 is treated as success and any
     * other code calls onLocationFailed. A code 0 carrying another result type only hides the
     * loading state.
     */
    fun handleResultReceived(resultCode: Int, resultData: Bundle) {
        if (isFinishing || isDestroyed) return
        cancelJobAndHideLoading()
        when (resultCode) {
            0 -> {
                if (TextUtils.equals(
                        resultData.getString("com.quadevel.location.RESULT_TYPE_KEY"),
                        "com.quadevel.location.ACTION_REVERSE_GEO_CODE"
                    )
                ) {
                    // From API 33 the typed getParcelable is used; older versions use the untyped
                    // call with a safe cast, so a missing or wrong-typed value yields null.
                    val address = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        resultData.getParcelable(
                            "com.quadevel.location.RESULT_DATA_KEY",
                            AddressDetail::class.java
                        )
                    } else {
                        @Suppress("DEPRECATION")
                        resultData.getParcelable("com.quadevel.location.RESULT_DATA_KEY") as? AddressDetail
                    }
                    Timber.d("onReceiveResult from reverseGeoCode ${address?.hdFormattedAddress} ${address?.fullAddress}  ")
                    updateFormattedAddress(address?.hdFormattedAddress, address?.fullAddress)
                    // Re-enables geocoding on camera idle, undoing the suppression set after a
                    // place detail or a stored address.
                    isFetchAddressFromLatLng = true
                    // Only the first address after a device location is cached as the user's
                    // current-location address. The flag is then cleared, so later pin moves do
                    // not overwrite it.
                    if (isCurrentLocation) {
                        HDUserLocation.requireInstance().setUserCurrentLocationAddress(fullAddress)
                        HDUserLocation.requireInstance().setUserCurrentFormattedAddress(hdFormattedAddress)
                        isCurrentLocation = false
                    }
                }
            }
            else -> onLocationFailed()
        }
    }

    /**
     * Handles an address-book pick. The loading timeout starts first, then notes and pin come from
     * the item, and the camera animates there without reverse geocoding because the item already
     * carries its address. A null item moves the pin to 0.0, 0.0.
     */
    override fun onAddressBookItemSelected(item: AddressBookItem?) {
        showLoadingWithTimeout()
        KeyboardUtil.hideKeyboard(this, contentRootView)
        deliveryNotes = item?.note
        updateDeliveryNotesState()
        // mLocation is changed in place when present; updateLocation below sets the same
        // coordinates and creates it if absent.
        mLocation?.latitude = item?.latitude ?: 0.0
        mLocation?.longitude = item?.longitude ?: 0.0
        updateLocation(LatLng(item?.latitude ?: 0.0, item?.longitude ?: 0.0), false, true)
        item?.fullAddress?.let {
            fullAddress = it
        }
        onAddressChanged(fullAddress, deliveryNotes)
        updateFormattedAddress(item?.formattedAddress, item?.fullAddress)

        // Only saved or recent entries keep their label and id through confirmation. Other types
        // clear preservation, so confirmAddress writes a null label and id.
        if ("saved_address" == item?.addressType || "recent_address" == item?.addressType) {
            preserveSavedAddressLabel = true
            savedAddressLabel = item?.label
            savedAddressId = item?.id
        } else {
            preserveSavedAddressLabel = false
        }

        dismissSearchSheet()
    }

    /**
     * A suggestion carries a place id and formatted text but no coordinates, so fetchPlaceDetail
     * resolves them. The saved label and notes are dropped because the pick is a new address.
     */
    override fun onAddressSuggestionPicked(result: GeoCodeResultApi.Result) {
        Timber.d(" onMapSearchItemClick Place id %s ", result.placeId)
        dismissSearchSheet()
        KeyboardUtil.hideKeyboard(this, contentRootView)
        preserveSavedAddressLabel = false
        deliveryNotes = ""
        updateDeliveryNotesState()
        // When the suggestion has no address component nothing more happens; the sheet is already
        // dismissed and the previous pin stays.
        val address = result.addressComponent?.format(StyleSpan(Typeface.NORMAL))
        address?.let {
            fullAddress = address.toString()
            fetchPlaceDetail(result.placeId, fullAddress)
        } ?: Timber.d("address is null")
    }

    /**
     * Hook called with the current full address and notes whenever the address text changes or a
     * camera idle settles without geocoding.
     */
    protected open fun onAddressChanged(fullAddress: String, notes: String?) {}

    /**
     * Clears the reference so dismissSearchSheet does nothing once the sheet is gone.
     */
    override fun onSheetDismissed() {
        mSearchAddressBottomSheet = null
    }

    override fun getErrorView(): ErrorView {
        if (errorView == null) {
            errorView = createErrorView()
        }
        return errorView as ErrorView
    }

    /**
     * The no-title feature must be requested before super.onCreate. The restored map fragment is
     * removed before the new content view supplies a fresh R.id.map container.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        removeRestoredMapFragment(savedInstanceState)
        setContentView(createContentView())
        enabledDisabledAllChild()
        // The receiver posts on the main looper and holds the activity only weakly, so a result
        // arriving after destruction does not keep the activity alive.
        mResultReceiver = AddressResultReceiver(Handler(Looper.getMainLooper()), WeakReference(this))
        trackMapViewAnalytics()
        initMapFragment()
        initViewModel()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
    }

    /**
     * After recreation the fragment manager restores the previous map fragment; removing it lets
     * attachMapFragmentIfAvailable add a new one into the new container. On a first launch nothing
     * happens.
     */
    private fun removeRestoredMapFragment(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) return

        val fragment = supportFragmentManager.findFragmentById(R.id.map)
        if (fragment != null) {
            supportFragmentManager.beginTransaction().remove(fragment).commit()
        }
    }

    private fun initViewModel() {
        locationViewModel = ViewModelProvider(
            this, ViewModelFactory(
                Injection.createLocationRepository(), Injection.getLocationConfig()
            )
        )[LocationViewModel::class.java]
    }

    /**
     * The map view is tracked only when Helper reports a source other than "maps_view".
     */
    private fun trackMapViewAnalytics() {
        if (Helper.getSourceValue() != "maps_view") {
            AnalyticsLogger.getInstance().trackMapView()
        }
    }

    /**
     * Builds the views in code. The Compose layer fills the root and the error container is added
     * second, so it sits above it. contentRootView is stored for snackbars, keyboard hiding and
     * the timeout job.
     */
    private fun createContentView(): View {
        createMapRootView()
        val composeContainer = ComposeView(this).apply {
            setContent {
                renderContent()
            }
        }
        return FrameLayout(this).apply {
            id = R.id.rootView
            // Touches are dropped while another window covers this one.
            filterTouchesWhenObscured = true
            addView(composeContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            addView(getErrorContainer(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }.also {
            contentRootView = it
        }
    }

    /**
     * Creates the unattached containers that the Compose content places: the error overlay (hidden
     * by default), the address container, and the map container inside mapWrapper.
     */
    private fun createMapRootView() {
        val errorContainerView = FrameLayout(this).apply {
            id = R.id.errorContainer
            visibility = View.GONE
            setBackgroundColor(Color.WHITE)
            elevation = ERROR_CONTAINER_ELEVATION_DP * resources.displayMetrics.density
            layoutInflater.inflate(com.quadevel.androidcommons.R.layout.compose_error_view, this, true)
        }
        errorContainer = errorContainerView

        addressContainer = FrameLayout(this).apply {
            id = R.id.addressContainer
        }
        mapWrapper = TouchChorView(this).apply {
            // The inner FrameLayout carries R.id.map, so the map fragment can be attached to it
            // once it is in the window.
            addView(FrameLayout(context).apply { id = R.id.map }, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
    }

    @Composable
    private fun renderContent() {
        LocationMapContent(uiState, mapActions, mapWrapper, getAddressContainer())
    }

    protected fun getErrorContainer(): FrameLayout = errorContainer

    private fun showSearchSheetFromMap() {
        // Marks the sheet as opened from this map through its "source" argument.
        val bundle = Bundle().apply { putString("source", "maps_view") }
        showSearchSheet(bundle)
    }

    /**
     * A tap that Helper.isRapidClick flags is ignored, so repeated taps create one sheet. The
     * reference is kept for dismissSearchSheet.
     */
    protected fun showSearchSheet(bundle: Bundle?) {
        if (!Helper.isRapidClick()) {
            mSearchAddressBottomSheet = SearchAddressBottomSheet.newInstance()
            bundle?.let { mSearchAddressBottomSheet?.arguments = bundle }
            mSearchAddressBottomSheet?.show(supportFragmentManager, TAG)
        }
    }

    /**
     * Hook called when mapWrapper reports a pinch.
     */
    protected open fun onChildTouchEnabled() {}

    protected fun setDeliveryNotes(deliveryNotes: String?) {
        this.deliveryNotes = deliveryNotes
    }

    /**
     * Persists the current pin as the user's chosen location, then calls onLocationConfirmed. It
     * does nothing if no pin position exists yet.
     */
    fun confirmAddress() {
        val location = mLocation ?: return
        HDUserLocation.requireInstance().apply {
            Timber.tag("AA3_ATOMIC_WRITE").i(
                "source=MAP_PIN_CONFIRM | caller=HDLocationMapActivity.onConfirmAddressButton | " +
                    "lat=${location.latitude} | lng=${location.longitude} | fullAddress=$fullAddress"
            )
            // The same coordinates are stored as both the user location and the saved delivery
            // location, tagged as user input.
            setUserLocationInfo(
                HDLocation(location.latitude, location.longitude, LocationSource.USER_INPUT),
                fullAddress,
                subLocality,
                deliveryNotes,
                hdFormattedAddress
            )
            setUserSavedDeliveryLocation(HDLocation(location.latitude, location.longitude, LocationSource.USER_INPUT))
            if (hdFormattedAddress == null || hdFormattedAddress?.subAdministrativeAreaLevel == null || hdFormattedAddress?.subAdministrativeAreaLevel?.isEmpty() == false)
                setCityName(hdFormattedAddress?.subAdministrativeAreaLevel?.get(0))
            // Sets isConfirming in the UI state before the remaining writes.
            showError()
            // The saved label and id survive only while the pin still reflects a saved or recent
            // address; otherwise both are cleared.
            if (preserveSavedAddressLabel) {
                setUserSavedAddressLabel(savedAddressLabel)
                setUserSavedAddressId(savedAddressId)
            } else {
                setUserSavedAddressLabel(null)
                setUserSavedAddressId(null)
            }
            setHasManualLocationUpdate(true)
        }
        onLocationConfirmed(mLocation)
    }

    /**
     * Wires the map once available. Then the stored label, id and notes are loaded, and the pin is
     * placed from mLocation if a device location already arrived, or from getDeviceLocation
     * otherwise.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        this.mMap = googleMap
        val uiSettings = googleMap.uiSettings
        uiSettings?.isZoomGesturesEnabled = true
        googleMap.uiSettings?.isScrollGesturesEnabled = true
        // onTouchStart disables scrolling and locks the camera target to a zero-size box at the
        // current location, so the pin cannot drift. onPinchDetected lifts both limits and treats
        // the gesture as a manual edit, clearing the saved label and notes.
        mapWrapper.listener = object : TouchChorView.PinchListener {
            override fun onPinchDetected() {
                Timber.d(" onEnableChildTouch ")
                preserveSavedAddressLabel = false
                onChildTouchEnabled()
                mMap?.uiSettings?.isScrollGesturesEnabled = true
                mMap?.setLatLngBoundsForCameraTarget(null)
                setDeliveryNotes("")
                updateDeliveryNotesState()
            }

            override fun onTouchStart() {
                mMap?.uiSettings?.isScrollGesturesEnabled = false
                getLocation()?.let {
                    val southWestBound = LatLng(it.latitude, it.longitude)
                    mMap?.setLatLngBoundsForCameraTarget(
                        LatLngBounds(
                            southWestBound,
                            southWestBound
                        )
                    )
                }
            }
        }
        // Each idle decides whether to reverse geocode the new target; meanwhile onCameraMove only
        // shows loading.
        googleMap.setOnCameraIdleListener {
            handleCameraIdle()
        }
        googleMap.setOnCameraMoveListener(this)

        enableMyLocation(googleMap)

        // Label, id and notes are loaded before the first camera idle, so a later confirmation can
        // keep them.
        val userLocation = HDUserLocation.requireInstance()
        savedAddressLabel = userLocation.getCapitalizedUserSavedAddressLabel()
        savedAddressId = userLocation.getUserSavedAddressId()
        deliveryNotes = getUserDeliveryNotes()
        updateDeliveryNotesState()

        Timber.d(" onMapReady mLocation $mLocation")
        val location = mLocation
        if (location != null) {
            updateLocation(LatLng(location.latitude, location.longitude), false, true)
        } else {
            getDeviceLocation()
        }
    }

    protected open fun getUserDeliveryNotes(): String? {
        return HDUserLocation.requireInstance().getUserNotes()
    }

    /**
     * Empty notes are stored as null in the UI state, so "" and null render the same.
     */
    private fun updateDeliveryNotesState() {
        uiState = uiState.copy(
            deliveryNotes = deliveryNotes?.takeIf { it.isNotEmpty() }
        )
    }

    /**
     * Geocodes the target only when fetching is enabled, the label is not preserved, and the pin
     * is not a device location near the saved address. Otherwise the position is recorded without
     * a request. A device location near the saved address reuses the cached address, and fetching
     * is re-enabled for the next idle. For example, after a place detail the first idle records
     * only the position and the next drag geocodes.
     */
    private fun handleCameraIdle() {
        mMap?.cameraPosition?.target?.let { cameraPosition ->
            Timber.d(" OnCameraIdle $cameraPosition")
            if (isFetchAddressFromLatLng &&
                (!isCurrentLocation || !HDUserLocation.requireInstance().isCurrentLocationIsNearBySavedAddress()) &&
                !preserveSavedAddressLabel
            ) {
                updateLocation(cameraPosition, true, false)
            } else {
                if (isCurrentLocation && HDUserLocation.requireInstance().isCurrentLocationIsNearBySavedAddress()) {
                    useSavedCurrentLocation()
                    isCurrentLocation = false
                }
                isFetchAddressFromLatLng = true
                cancelJobAndHideLoading()
                updateLocation(cameraPosition, false, false)
                onAddressChanged(fullAddress, deliveryNotes)
            }
        }
    }

    override fun onCameraMove() {
        showLoading()
    }

    /**
     * A device location is stored as the user's current location, marks the next geocode as
     * current-location and clears label preservation. The pin then animates there without a
     * request, so the address comes from the following camera idle. A null location only hides
     * loading.
     */
    override fun onLocationReceived(location: Location?) {
        super.onLocationReceived(location)
        if (location != null) {
            HDUserLocation.requireInstance()
                .setUserCurrentLocation(HDLocation(location.latitude, location.longitude, LocationSource.DEVICE_LOCATION))
        }
        isCurrentLocation = true
        preserveSavedAddressLabel = false
        mLocation = location
        if (location != null) {
            updateLocation(LatLng(location.latitude, location.longitude), false, true)
        } else {
            cancelJobAndHideLoading()
        }
    }

    /**
     * Shows loading with the 3-second timeout while the first device location is awaited.
     */
    override fun onLocationPermissionGranted() {
        showLoadingWithTimeout()
    }

    override fun resetErrorState() {
        cancelJobAndHideLoading()
    }

    /**
     * Nulls the receiver so no new geocode request starts, and clears the map before releasing it.
     */
    override fun onDestroy() {
        mResultReceiver = null
        mMap?.clear()
        mMap = null
        super.onDestroy()
    }

    /**
     * The map fragment is attached only once the container is in the window. Until then, a
     * one-shot attach listener defers the call and removes itself on first attach.
     */
    private fun initMapFragment() {
        showLoading()
        mapWrapper.findViewById<View>(R.id.map)!!.let { mapView ->
            if (!mapView.isAttachedToWindow) {
                mapView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        mapView.removeOnAttachStateChangeListener(this)
                        attachMapFragmentIfAvailable()
                    }

                    override fun onViewDetachedFromWindow(v: View) = Unit
                })
            } else {
                attachMapFragmentIfAvailable()
            }
        }
    }

    /**
     * Reuses a restored SupportMapFragment if one is found, else adds a SafeSupportMapFragment.
     * The failure callback is set only on SafeSupportMapFragment instances.
     */
    private fun attachMapFragmentIfAvailable() {
        if (isFinishing || isDestroyed) return

        var mapFragment = supportFragmentManager.findFragmentById(R.id.map) as? SupportMapFragment
        if (mapFragment == null) {
            mapFragment = SafeSupportMapFragment()
            supportFragmentManager.beginTransaction().replace(R.id.map, mapFragment).commit()
        }
        (mapFragment as? SafeSupportMapFragment)?.setOnMapCreationFailed { throwable ->
            handleMapCreationFatal(throwable)
        }
        Timber.d("initMapFragment")
        mapFragment.getMapAsync(this)
    }

    /**
     * Called when the map fragment reports that the map could not be created:
     * logs the failure, hides the loading state and closes the screen.
     */
    private fun handleMapCreationFatal(throwable: Throwable) {
        Timber.e(throwable, "Map creation failed; degrading gracefully instead of crashing")
        hideLoading()
        finishIfNotFinishing()
    }

    /**
     * Closes the screen unless it is already finishing.
     */
    protected open fun finishIfNotFinishing() {
        if (!isFinishing) finish()
    }

    /**
     * The result code is set before finish, so the caller receives it.
     */
    private fun finishWithResult(resultCode: Int) {
        setResult(resultCode)
        finish()
    }

    private fun finishWithoutResult() {
        finishWithResult(Activity.RESULT_CANCELED)
    }

    open fun dismissSearchSheet() {
        mSearchAddressBottomSheet?.dismissAllowingStateLoss()
    }

    /**
     * Confirms only when the UI shows an address and the tap is not flagged as rapid. Otherwise,
     * including a rapid second tap, it shows the enable_to_locate message.
     */
    private fun onConfirmButtonClicked() {
        if (!Helper.isRapidClick() && !uiState.fullAddress.isNullOrEmpty()) {
            confirmAddress()
        } else {
            showSnackBar(getString(R.string.enable_to_locate))
        }
    }

    /**
     * Restarts the location manager; the new reading returns through onLocationReceived, which
     * moves the pin. Notes and the saved label are cleared now because the pin leaves the saved
     * address.
     */
    private fun resetToCurrentLocation() {
        if (!Helper.isRapidClick()) {
            showLoading()
            QuadeVelLocationManager.getInstance(this).start()
            preserveSavedAddressLabel = false
            deliveryNotes = ""
            updateDeliveryNotesState()
        }
    }

    /**
     * Clears any camera bounds left by a touch, records the coordinates in mLocation, then
     * optionally animates to them at ZOOM_LEVEL and optionally reverse geocodes. The animation
     * ends in a camera idle, which runs handleCameraIdle again.
     */
    private fun updateLocation(lng: LatLng, shouldFetch: Boolean, animateCamera: Boolean) {
        mMap?.setLatLngBoundsForCameraTarget(null)
        if (mLocation == null) {
            mLocation = Location("mLocation")
        }
        mLocation?.latitude = lng.latitude
        mLocation?.longitude = lng.longitude
        if (animateCamera) {
            Timber.d("animateCamera to $lng")
            mMap?.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        lng.latitude,
                        lng.longitude
                    ), ZOOM_LEVEL
                )
            )
        }
        if (shouldFetch) {
            requestReverseGeocode()
        }
    }

    /**
     * Without network, only showNoConnection runs. With network, the request needs both a pin and
     * a live receiver, and it starts the 3-second timeout that the result cancels.
     */
    private fun requestReverseGeocode() {
        if (ConnectivityUtils.isNetworkAvailable(this@HDLocationMapActivity)) {
            val location = mLocation
            val resultReceiver = mResultReceiver
            if (location != null && resultReceiver != null) {
                showLoadingWithTimeout()
                HDLocationService.reverseGeocode(this, resultReceiver, location)
            }
        } else {
            showNoConnection()
        }
    }

    protected fun getLocation() = mLocation

    /**
     * The my-location layer is enabled only when location services and GPS are on. The built-in
     * button is hidden and the Compose current-location button is shown instead. A missing
     * permission is caught and logged.
     */
    @SuppressLint("MissingPermission")
    private fun enableMyLocation(map: GoogleMap) {
        try {
            if (isLocationEnabled(this) && Helper.isGpsEnabled(this)) {
                map.uiSettings?.isMyLocationButtonEnabled = false
                map.isMyLocationEnabled = true
                uiState = uiState.copy(isCurrentLocationButtonVisible = true)
            }
        } catch (se: SecurityException) {
            Timber.d(TAG, "Exception : $se")
        }
    }

    /**
     * Places the pin without a new device reading, preferring a stored user location. If that
     * location has a formatted address and a non-empty full address, those are shown and geocoding
     * is skipped. A non-null shouldFetch, such as true from useSavedCurrentLocation, updates the
     * address without moving the pin.
     */
    private fun getDeviceLocation(shouldFetch: Boolean? = null) {
        val hdUserLocation = HDUserLocation.requireInstance()
        val hdLocation: HDLocation? = hdUserLocation.getUserLocation()
        Timber.d(" getDeviceLocation $hdLocation")
        if (hdLocation != null) {
            var shouldRequestReverseGeocode = true
            if ((hdUserLocation.getUserFormattedAddress() != null) && (hdUserLocation.getUserAddress() != null) && (!TextUtils.isEmpty(
                    hdUserLocation.getUserAddress()
                ))
            ) {
                Timber.d(" found userLocation $hdLocation FormattedAddress ${hdUserLocation.getUserFormattedAddress()}")
                shouldRequestReverseGeocode = false
                updateFormattedAddress(
                    hdUserLocation.getUserFormattedAddress(),
                    hdUserLocation.getUserAddress()
                )
                // Makes the next camera idle, caused by the animation below, skip reverse
                // geocoding.
                isFetchAddressFromLatLng = false
            }
            if (shouldFetch == null) {
                try {
                    updateLocation(
                        LatLng(hdLocation.latitude, hdLocation.longitude),
                        shouldRequestReverseGeocode,
                        true
                    )
                } catch (ex: SecurityException) {
                    ex.printStackTrace()
                }
            }
        } else if (!HDLocationConfig.getInstance().useAddressBook) {
            Timber.d("useAddressBook false")
            updateLocation(LatLng(monasLatitude, monasLongitude), true, true)
            preserveSavedAddressLabel = false
        } else {
            Timber.d("useAddressBook true")
            // The observer stays registered for the activity's lifecycle, so each new address-book
            // emission moves the pin again. A null or empty list falls back to the fixed
            // coordinates.
            locationViewModel.getAddressBook()?.observe(this) { address ->
                if (address.isNullOrEmpty()) {
                    updateLocation(LatLng(monasLatitude, monasLongitude), true, true)
                    preserveSavedAddressLabel = false
                } else {
                    updateLocation(LatLng(address[0].latitude, address[0].longitude), true, true)
                    savedAddressLabel = address[0].label
                    savedAddressId = address[0].id
                    deliveryNotes = address[0].note
                    updateDeliveryNotesState()
                    preserveSavedAddressLabel = true
                }
            }
        }
    }

    protected fun getAddressContainer(): FrameLayout = this.addressContainer

    /**
     * An empty place id returns without action. On success the address is shown, the pin animates
     * without geocoding, and geocoding on the next idle is suppressed so the detail address is
     * kept. On failure onLocationFailed runs. A null place moves the pin to 0.0, 0.0.
     */
    private fun fetchPlaceDetail(placeId: String?, fullAddress: String) {
        if (placeId.isNullOrEmpty()) return
        showLoadingWithTimeout()
        HDLocationService.getPlaceDetail(this, placeId, fullAddress,
            { place ->
                cancelJobAndHideLoading()
                updateFormattedAddress(place?.hdFormattedAddress, place?.fullAddress)
                updateLocation(
                    LatLng(place?.latitude ?: 0.0, place?.longitude ?: 0.0),
                    false,
                    true
                )
                isFetchAddressFromLatLng = false
            }, {
                cancelJobAndHideLoading()
                onLocationFailed()
            })
    }

    protected fun getContentRootView(): FrameLayout = this.contentRootView

    /**
     * The formatted address is always replaced; a null fullAddress keeps the stored text. City and
     * sub-locality come from the formatted address, with the first sub-administrative area as the
     * city. The UI value is computed from the argument rather than the stored text, with the
     * premise shown separately. Listeners are notified only when a full address was given.
     */
    protected fun updateFormattedAddress(formattedAddress: FormattedAddress?, fullAddress: String?) {
        this.hdFormattedAddress = formattedAddress
        fullAddress?.let {
            this.fullAddress = it
        }
        cityName = hdFormattedAddress?.subAdministrativeAreaLevel?.firstOrNull()
        this.subLocality = hdFormattedAddress?.route
        uiState = uiState.copy(
            premiseName = hdFormattedAddress?.premise,
            fullAddress = Helper.stripLocalityPrefix(fullAddress, hdFormattedAddress?.premise)
        )
        fullAddress?.let {
            onAddressChanged(it, deliveryNotes)
        }
    }

    protected fun showSnackBar(message: String) {
        UtilSnackBar.Builder().setRootView(contentRootView).setActionName("").setMessage(message)
            .build().show()
    }

    /**
     * Reuses the cached current-location address when both parts exist and skips the next geocode.
     * Otherwise it calls getDeviceLocation(true), which updates the address without moving the
     * pin.
     */
    private fun useSavedCurrentLocation() {
        HDUserLocation.requireInstance().let {
            if(it.getUserCurrentFormattedAddress() != null && it.getUserCurrentLocationAddress() != null && !TextUtils.isEmpty(it.getUserCurrentLocationAddress())) {
                Timber.d(" found userCurrentNearbySavedFullAddress ${it.getUserCurrentLocationAddress()} FormattedAddress ${it.getUserCurrentFormattedAddress()}")
                updateFormattedAddress(it.getUserCurrentFormattedAddress(), it.getUserCurrentLocationAddress())
                isFetchAddressFromLatLng = false
            } else {
                getDeviceLocation(true)
            }
        }
    }

    private fun showLoading() {
        uiState = uiState.copy(isAddressLoading = true)
    }

    private fun showLoadingWithTimeout() {
        startFetchTimeout()
        showLoading()
    }

    private fun hideLoading() {
        uiState = uiState.copy(isAddressLoading = false)
    }

    /**
     * Cancels the pending timeout before hiding loading, so a result arriving in time prevents
     * onFetchTimeout.
     */
    private fun cancelJobAndHideLoading() {
        job?.cancel("onDestroy Job cancelled")
        hideLoading()
    }

    /**
     * Each new fetch replaces the previous timer, so only the latest request can time out. For
     * example, two requests one second apart time out 3 seconds after the second.
     */
    private fun startFetchTimeout() {
        job?.cancel()
        job = contentRootView.delayOnLifeCycle(3000L) { onFetchTimeout() }
    }

    /**
     * Reports failure to the subclass; loading is not hidden here.
     */
    private fun onFetchTimeout() {
        onLocationFailed()
        job?.cancel("onDestroy Job cancelled")
    }

    /**
     * Sets isConfirming in the UI state; confirmAddress calls it.
     */
    private fun showError() {
        uiState = uiState.copy(isConfirming = true)
    }
}
