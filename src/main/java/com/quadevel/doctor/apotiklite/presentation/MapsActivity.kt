/*
 * Lets the user pick a delivery location, either from a location passed in the starting intent or
 * by typing into an autocomplete search field, and hands the chosen coordinates to the presenter.
 * Map readiness, autocomplete picks and geocoding replies all lead into updateLocation, which
 * moves the single marker and the camera, and into showAddress, which fills the text field and
 * shows the confirm button. Geocoding goes through HDLocationService, whose replies come back
 * either through AddressResultReceiver or through callbacks, and each request pairs showLoading
 * with hideLoading. Presenter errors appear as overlay layouts chosen by error code, and the
 * confirm and yes buttons save the location and open the cart.
 */
package com.quadevel.doctor.apotiklite.presentation

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.android.gms.location.places.AutocompletePrediction
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.quadevel.androidcommons.helper.delayOnLifeCycle
import com.quadevel.androidcommons.misc.KeyboardUtil
import com.quadevel.androidcommons.network.ApiError
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.androidcommons.snackbar.UtilSnackBar
import com.quadevel.doctor.Injection
import com.quadevel.doctor.R
import com.quadevel.doctor.apotiklite.data.OrderType
import com.quadevel.doctor.apotiklite.presentation.dialog.PPOrderAbandonDialog
import com.quadevel.doctor.apotiklite.presentation.events.PPDiscardEvent
import com.quadevel.doctor.apotiklite.presentation.presenter.MapPresenter
import com.quadevel.doctor.apotiklite.usecases.UCAutoCompletePlaces
import com.quadevel.doctor.apotiklite.usecases.UCValidateLocation
import com.quadevel.doctor.databinding.ActivityMapsBinding
import com.quadevel.doctor.ui.adapter.PlacesAutoCompleteAdapter
import com.quadevel.location.HDLocationService
import com.quadevel.location.data.model.GeoCodeResultApi
import com.quadevel.location.domain.geocode.model.AddressDetail

import java.util.ArrayList

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.Job

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

/**
 * Acts at once as map callback, autocomplete listener, MapContract view and abandon-dialog
 * listener, so all of those callbacks read and write the same location and address fields below.
 */
class MapsActivity : AppCompatActivity(),
    OnMapReadyCallback,
    PlacesAutoCompleteAdapter.IAutoCompleteListener, MapContract.View,
    PPOrderAbandonDialog.IPPOrderAbandonDialogListener {
    /**
     * Assigned only in setPresenter; the click handlers and getGeoResults use it without a check,
     * so they rely on that call having happened first.
     */
    private lateinit var mPresenter: MapContract.Presenter
    /**
     * Holds the last address text shown or resolved; showAddress, handleResult and
     * resolveSelectedPlace overwrite it.
     */
    private var fullAddress = ""
    /**
     * Created in onCreate with a null handler; its replies are moved onto the lifecycle by
     * delayOnLifeCycle before any view is touched.
     */
    private lateinit var mResultReceiver: AddressResultReceiver
    private lateinit var binding: ActivityMapsBinding
    /**
     * Stays null until onMapReady runs; resolveSelectedPlace does nothing while it is null.
     */
    private var mMap: GoogleMap? = null
    /**
     * Holds the chosen coordinates. It comes from the intent extra or is created on the first
     * updateLocation, then mutated in place; the confirm and save handlers do nothing while it is
     * null.
     */
    private var mLocation: Location? = null
    /**
     * Created lazily by addMarker on the first updateLocation and only moved after that, so later
     * picks reuse the same marker.
     */
    private var mMarker: Marker? = null
    /**
     * Holds the prediction picked from the dropdown, or the adapter's first item once the typed
     * text no longer matches the pick.
     */
    private var selectedPlace: AutocompletePrediction? = null
    private var mConsultationId: String? = null

    /**
     * True while the field's text was written by code rather than typed; isQueryReady returns its
     * negation and onFilterEmpty resets it.
     */
    private var autoCompleteManualFill: Boolean = false

    private var mSource: String? = null

    /**
     * Timeout job started by showLoading; hideLoading and onDestroy cancel it.
     */
    private var detectLocationJob: Job? = null

    /**
     * Exposes the raw current text of the search field, which can differ from the resolved
     * fullAddress.
     */
    override val address: CharSequence
        get() = binding.mapSearchPlace.text.toString()

    private fun initPresenter() {
        // The presenter receives this activity as its view plus the autocomplete and
        // location-validation use cases; mPresenter itself is set only through setPresenter.
        val presenter = MapPresenter(
            Injection.provideUseCaseHandler(),
            this,
            UCAutoCompletePlaces(),
            UCValidateLocation(Injection.provideMapRepository(this))
        )
        Timber.d(presenter.toString())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMapsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setActionBarTitle(R.string.choose_delivery_text)
        initPresenter()

        // With a null handler, ResultReceiver calls onReceiveResult on whichever thread sends the
        // result, which is why that method re-posts its work.
        mResultReceiver = AddressResultReceiver(null)

        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map)
        // The map is requested only when the fragment really is a SupportMapFragment; otherwise
        // onMapReady never runs and mMap stays null.
        if (mapFragment is SupportMapFragment) {
            mapFragment.getMapAsync(this)
        }

        setupSearchView()
        setupClickListeners()
    }

    private fun setupClickListeners() {
        binding.ivClearMapSearch.setOnClickListener {
            clearSearch()
        }

        binding.inclLayoutMerchantClosed.btnDifferentAddress.setOnClickListener {
            onPharmacyClosedDismiss()
        }

        binding.mapConfirmButton.setOnClickListener {
            // The coordinates reach the presenter only when a network is available and a location
            // is known; with no location the tap has no effect.
            currentFocus?.let { KeyboardUtil.hideKeyboard(this@MapsActivity, it) }

            if (ConnectivityUtils.isNetworkAvailable(this)) {
                mLocation?.let {
                    mPresenter.updateLocation(it.latitude, it.longitude)
                }
            } else {
                showNoInternetSnackbar()
            }
        }

        binding.inclLayoutDeliveryError.btnYes.setOnClickListener {
            mLocation?.let {
                mPresenter.saveDeliveryLocation(
                    it.latitude,
                    it.longitude,
                    OrderType.NORMAL_DELIVERY,
                    binding.mapSearchPlace.text.toString().trim(),
                )
            }
            // The delivery location is saved whenever mLocation is set, but the cart opens only
            // when a network is available.
            when (ConnectivityUtils.isNetworkAvailable(this)) {
                true -> {
                    openCart()
                }
                false -> showNoInternetSnackbar()
            }
        }

        // Cancel
        binding.inclLayoutDeliveryError.btnNo.setOnClickListener {
            // Posts the discard event before navigating back, so subscribers learn the order was
            // dropped before this screen closes.
            EventBus.getDefault().post(PPDiscardEvent())
            onBackPressedDispatcher.onBackPressed()
        }

        binding.inclLayoutPharmacyFailure.btnOk.setOnClickListener {
            finish()
        }

        binding.tvDiscard.setOnClickListener {
            // commitAllowingStateLoss lets the dialog open even after state has been saved; the
            // listener is attached right after the commit is scheduled.
            val ppOrderAbandonDialog = PPOrderAbandonDialog()
            with(supportFragmentManager.beginTransaction()) {
                add(ppOrderAbandonDialog, TAG)
                commitAllowingStateLoss()
            }
            ppOrderAbandonDialog.setListener(this)
        }

        binding.inclLayoutNotServable.btnDifferentLocAddress.setOnClickListener {
            // Hides the not-servable overlay, restores the title and empties the field, so the
            // user can search again without leaving the screen.
            binding.tvDiscard.setVisibility(View.GONE)
            binding.inclLayoutNotServable.locationNotServable.setVisibility(View.GONE)
            setActionBarTitle(R.string.choose_delivery_text)
            binding.mapSearchPlace.setText("")
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // Extras are read here rather than in onCreate, so mLocation and mConsultationId stay
        // unset until the map is ready; the TIRAMISU branch uses the typed getParcelableExtra
        // overload.
        intent?.let {
            mConsultationId = it.getStringExtra("consultation_id")
            mLocation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelableExtra(
                    "location",
                    Location::class.java,
                )
            } else {
                it.getParcelableExtra("location")
            }
            mSource = it.getStringExtra("source")
        }

        // A passed-in location centres the map and starts reverse geocoding to fill the address
        // field; the early return skips the default marker.
        mLocation?.let {
            updateLocation(LatLng(it.latitude, it.longitude), true)
            return
        }

        // With no location, a titled marker goes at this fixed position and the camera zooms to
        // level 10 over 2000 ms. This marker is not stored in mMarker, so updateLocation never
        // moves it.
        val jakarta = LatLng(0.7893, 113.9213)
        mMap?.addMarker(MarkerOptions().position(jakarta).title("Marker in Jakarta"))
        mMap?.moveCamera(CameraUpdateFactory.newLatLng(jakarta))
        mMap?.animateCamera(CameraUpdateFactory.zoomIn())
        mMap?.animateCamera(CameraUpdateFactory.zoomTo(10f), 2000, null)
    }

    /**
     * add location marker
     */
    private fun addMarker() {
        // Dereferences mLocation with !!; updateLocation sets it before calling here.
        val markerOptions = MarkerOptions()
        markerOptions.position(LatLng(mLocation!!.latitude, mLocation!!.longitude))
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker())
        mMarker = mMap?.addMarker(markerOptions)
    }

    private fun openCart() {
        // The cart receives only the consultation id, and this screen finishes so that back does
        // not return to the map.
        val intent = CartActivity.createIntent(this, mConsultationId)
        startActivity(intent)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun showLoading() {
        binding.ivClearMapSearch.setVisibility(View.GONE)
        binding.loadingPb.setVisibility(View.VISIBLE)
        // If hideLoading is not called within 30000 ms, a toast reports the failure; the block
        // leaves the spinner visible.
        detectLocationJob = delayOnLifeCycle(30000L) {
            Toast.makeText(this, "Failed to detect location", Toast.LENGTH_SHORT).show()
            detectLocationJob?.cancel(null)
        }
    }

    fun hideLoading() {
        // Cancelling first stops the pending timeout toast; every geocode reply path calls this
        // before it updates the views.
        detectLocationJob?.cancel(null)
        binding.loadingPb.setVisibility(View.GONE)
        binding.ivClearMapSearch.setVisibility(View.VISIBLE)
    }

    private fun startReverseGeocode() {
        // Reverse geocoding needs coordinates, so with none it returns before showLoading and no
        // timeout is started.
        if (mLocation == null) return
        showLoading()
        HDLocationService.reverseGeocode(this, mResultReceiver, mLocation!!)
    }

    protected fun requestGeocodeForAddress(address: String) {
        // Empty text returns before showLoading, so neither the spinner nor the timeout starts.
        if (TextUtils.isEmpty(address)) return
        showLoading()
        HDLocationService.geocodeAddress(this, mResultReceiver, address)
    }

    protected fun requestGeocodeForPlace(prediction: AutocompletePrediction?, address: String) {
        // Without a prediction that has a place id, nothing is requested and no spinner is shown.
        if (prediction == null || TextUtils.isEmpty(prediction.placeId)) return
        showLoading()
        prediction.placeId?.let {
            // On success the detail's address fills the field, and if both coordinates exist the
            // marker moves with no further reverse geocode. A null detail hides the confirm
            // button, and an error clears the field.
            HDLocationService.getPlaceDetail(this, it, address, { placeDetail ->
                hideLoading()
                if (placeDetail != null) {
                    binding.mapConfirmButton.setVisibility(View.VISIBLE)
                    showAddress(placeDetail.fullAddress ?: "")

                    val latitude = placeDetail.latitude
                    val longitude = placeDetail.longitude
                    if (latitude != null && longitude != null) {
                        updateLocation(LatLng(latitude, longitude), false)
                    }
                } else {
                    binding.mapConfirmButton.setVisibility(View.GONE)
                }
            }, { ucError ->
                hideLoading()
                showAddress("")
            })
        }
    }

    /**
     * Receives geocode replies from HDLocationService. Result code 0 is handled as success in
     * handleResult; any other code shows a toast and clears the field.
     */
    inner class AddressResultReceiver(handler: Handler?) : ResultReceiver(handler) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            // A zero delay still routes the view work through the activity's lifecycle instead of
            // running it directly on the delivering thread.
            this@MapsActivity.delayOnLifeCycle(0L) {
                hideLoading()
                when (resultCode) {
                    0 -> {
                        handleResult(resultData)
                    }
                    else -> {
                        Toast.makeText(this@MapsActivity, "Address not found", Toast.LENGTH_SHORT).show()
                        showAddress("")
                    }
                }
            }
        }

        private fun handleResult(resultData: Bundle) {
            // The result type key picks the branch. A reverse-geocode reply only fills the
            // address, because the marker already sits at the queried point. A forward-geocode
            // reply also moves the marker. Any other type leaves the views unchanged apart from
            // the hidden spinner.
            if (TextUtils.equals(resultData.getString("com.quadevel.location.RESULT_TYPE_KEY"), "com.quadevel.location.ACTION_REVERSE_GEO_CODE")) {
                val addressDetail =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        resultData.getParcelable("com.quadevel.location.RESULT_DATA_KEY", AddressDetail::class.java)
                    } else {
                        resultData.getParcelable<AddressDetail>("com.quadevel.location.RESULT_DATA_KEY")
                    }
                if (addressDetail != null) {
                    fullAddress = addressDetail.fullAddress ?: ""
                    showAddress(fullAddress)
                    binding.mapConfirmButton.setVisibility(View.VISIBLE)
                } else {
                    showAddress("")
                    binding.mapConfirmButton.setVisibility(View.GONE)
                }
            } else if (TextUtils.equals(resultData.getString("com.quadevel.location.RESULT_TYPE_KEY"), "com.quadevel.location.ACTION_GEO_CODE")) {
                val addressDetail =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        resultData.getParcelable("com.quadevel.location.RESULT_DATA_KEY", AddressDetail::class.java)
                    } else {
                        resultData.getParcelable<AddressDetail>("com.quadevel.location.RESULT_DATA_KEY")
                    }

                // The marker moves only when both coordinates are present, and updateLocation is
                // called with false so no reverse geocode follows.
                if (addressDetail != null && addressDetail.latitude != null && addressDetail.longitude != null) {
                    showAddress(addressDetail.fullAddress ?: "")
                    val pos = LatLng(addressDetail.latitude ?: 0.0, addressDetail.longitude ?: 0.0)
                    updateLocation(pos, false)
                    binding.mapConfirmButton.setVisibility(View.VISIBLE)
                } else {
                    binding.mapConfirmButton.setVisibility(View.GONE)
                }
            }
        }
    }

    /**
     * Empties the field through showAddress, which also sets autoCompleteManualFill, so
     * isQueryReady returns false afterwards. The keyboard is hidden only when some view has focus.
     */
    fun clearSearch() {
        showAddress("")
        binding.mapConfirmButton.setVisibility(View.GONE)
        KeyboardUtil.hideKeyboard(this@MapsActivity, currentFocus ?: return)
    }

    /**
     * check if google places autocomplete returns any result
     * if so, use most relevant match and their lat/lng details
     * otherwise, use the full address match and its lat/lng
     * details resulted from geocoding
     */
    fun resolveSelectedPlace() {
        try {
            if (mMap != null) {
                val fullAddress = binding.mapSearchPlace.text.toString()
                // With at least one suggestion, a missing or stale selectedPlace is replaced by
                // the adapter's first item; a previous pick is reused only if its full text equals
                // the field text, ignoring case. For example, after picking a suggestion and then
                // editing the text, the next search uses item 0.
                if (binding.mapSearchPlace.adapter.count > 0) {
                    if (selectedPlace == null || !selectedPlace!!.getFullText(StyleSpan(Typeface.NORMAL)).toString()
                            .equals(fullAddress, ignoreCase = true)
                    ) {
                        // Use more relevant match result obtained from Google Autocomplete API
                        selectedPlace = (
                            binding.mapSearchPlace.adapter as PlacesAutoCompleteAdapter
                            ).getItem(0)
                    }
                    var address = selectedPlace!!.getFullText(StyleSpan(Typeface.NORMAL)).toString()
                    // If the full text contains the literal substring secondaryTextMatched, the
                    // primary text is used as the address instead.
                    if (address.contains("secondaryTextMatched")) {
                        address = selectedPlace!!.getPrimaryText(StyleSpan(Typeface.NORMAL)).toString()
                    }
                    // this.fullAddress is the activity field, while the local fullAddress holds
                    // the typed text read above.
                    this.fullAddress = address
                    requestGeocodeForPlace(selectedPlace, address)
                } else if (fullAddress != "") {
                    this.fullAddress = fullAddress
                    requestGeocodeForAddress(fullAddress)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun setupSearchView() {
        binding.mapSearchPlace.setAdapter(PlacesAutoCompleteAdapter(this))

        binding.mapSearchPlace.setOnItemClickListener { parent, _, position, _ ->
            selectedPlace = parent.getItemAtPosition(position) as AutocompletePrediction
            autoCompleteManualFill = true
            binding.mapSearchPlace.setText(selectedPlace?.getFullText(StyleSpan(Typeface.NORMAL)).toString())
            resolveSelectedPlace()
            KeyboardUtil.hideKeyboard(this@MapsActivity, currentFocus ?: return@setOnItemClickListener)
        }

        binding.mapSearchPlace.setOnEditorActionListener { _: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                event?.keyCode == KeyEvent.KEYCODE_ENTER
            ) {
                resolveSelectedPlace()
                KeyboardUtil.hideKeyboard(this@MapsActivity, currentFocus ?: return@setOnEditorActionListener true)
                true
            } else {
                false
            }
        }
    }

    private fun showAddress(address: String) {
        // The manual-fill flag is set before setText so the adapter sees the text as code-written;
        // the dropdown is dismissed in a post so it runs after the current message has been
        // handled.
        fullAddress = address
        autoCompleteManualFill = true
        binding.mapSearchPlace.setText(fullAddress)
        binding.mapSearchPlace.post {
            binding.mapSearchPlace.dismissDropDown()
        }
        // Only a non-empty address shows the confirm button; an empty one leaves the button's
        // visibility to the caller.
        when (!TextUtils.isEmpty(address)) {
            true -> {
                binding.mapConfirmButton.setVisibility(View.VISIBLE)
            }
            else -> {
            }
        }
    }

    /**
     * update map marker to current position
     */
    private fun updateLocation(pos: LatLng, startReverseGeocode: Boolean) {
        try {
            // The Location is created with a provider name on first use and then mutated, so
            // mLocation keeps the same object from then on.
            if (mLocation == null) mLocation = Location("mLocation")
            mLocation!!.latitude = pos.latitude
            mLocation!!.longitude = pos.longitude
            if (mMarker == null) {
                addMarker()
            }
            mMarker?.position = pos
            // The camera zooms to ZOOM_LEVEL 16 at the new position. Reverse geocoding starts only
            // when requested, so positions that came from geocoding do not trigger another lookup.
            mMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(mLocation!!.latitude, mLocation!!.longitude), ZOOM_LEVEL))
            if (startReverseGeocode) startReverseGeocode()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Stores the presenter and starts it at once; this is the only place mPresenter is assigned.
     */
    override fun setPresenter(presenter: MapContract.Presenter) {
        mPresenter = presenter
        presenter.start()
    }

    /**
     * Saves with PP_DELIVERY, while btnYes uses NORMAL_DELIVERY. It then opens the cart only
     * when online.
     */
    override fun showMapLoading() {
        mLocation?.let {
            mPresenter.saveDeliveryLocation(
                it.latitude,
                it.longitude,
                OrderType.PP_DELIVERY,
                binding.mapSearchPlace.text.toString().trim(),
            )
        }

        when (ConnectivityUtils.isNetworkAvailable(this)) {
            true -> {
                openCart()
            }
            false -> showNoInternetSnackbar()
        }
    }

    private fun setActionBarTitle(title: Int) {
        // Each title change calls setSupportActionBar again, and each call also re-enables the up
        // arrow.
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(title)
    }

    private fun showNoInternetSnackbar() {
        // The snackbar is attached to the first child of the content frame, which is cast to
        // ViewGroup.
        val container = this.findViewById<ViewGroup>(android.R.id.content)
        val content = container.getChildAt(0) as ViewGroup
        val snackbar = UtilSnackBar.Builder().setRootView(content)
            .setActionName(getString(com.quadevel.qchat.R.string.button_ok))
            .setActionTextColor(ContextCompat.getColor(this, R.color.bottom_button_color))
            .setMessage(this.resources.getString(R.string.error_no_internet)).build()
        snackbar.show()
    }

    override fun showLocationError(apiError: ApiError) {
        // The confirm button is hidden on every error. An empty or unrecognised code shows the
        // generic failure overlay; each of the three listed codes shows its own overlay and title,
        // and two of them also reveal the discard action.
        binding.mapConfirmButton.setVisibility(View.GONE)

        if (TextUtils.isEmpty(apiError.errorCode)) {
            showPharmacyFailure()
        } else {
            when (apiError.errorCode) {
                "5053" -> {
                    binding.inclLayoutMerchantClosed.pharmacyClosed.setVisibility(View.VISIBLE)
                    binding.tvDiscard.setVisibility(View.VISIBLE)
                    setActionBarTitle(R.string.pharmacy_closed_header)
                }
                "5054" -> {
                    binding.inclLayoutNotServable.locationNotServable.setVisibility(View.VISIBLE)
                    setActionBarTitle(R.string.location_out_of_reach)
                    binding.tvDiscard.setVisibility(View.VISIBLE)
                }
                "5055" -> {
                    binding.inclLayoutDeliveryError.gojekFailure.setVisibility(View.VISIBLE)
                    setActionBarTitle(R.string.cart_text)
                }
                else -> {
                    showPharmacyFailure()
                }
            }
        }
    }

    private fun showPharmacyFailure() {
        binding.inclLayoutPharmacyFailure.preferredPharmacyFailure.setVisibility(View.VISIBLE)
        // The description is set on each call, so the overlay always shows the connection text.
        binding.inclLayoutPharmacyFailure.tvDesc.setText(getString(R.string.unable_to_connect_text))
    }

    /**
     * Hides the closed overlay and the discard action, then finishes without posting a discard
     * event.
     */
    fun onPharmacyClosedDismiss() {
        binding.inclLayoutMerchantClosed.pharmacyClosed.setVisibility(View.GONE)
        binding.tvDiscard.setVisibility(View.GONE)
        finish()
    }

    /**
     * Delegates to the presenter, so it needs setPresenter to have run first.
     */
    override fun getGeoResults(): ArrayList<GeoCodeResultApi.Result> = mPresenter.searchResults

    override fun onFilterEmpty() {
        // Clears the manual-fill flag so that typing after an empty filter result can query again.
        autoCompleteManualFill = false
    }

    override fun isQueryReady(): Boolean {
        return !autoCompleteManualFill
    }

    /**
     * Unlike onPharmacyClosedDismiss, this posts PPDiscardEvent before finishing.
     */
    override fun onDiscardOrder() {
        binding.tvDiscard.setVisibility(View.GONE)
        EventBus.getDefault().post(PPDiscardEvent())
        finish()
    }

    override fun onDialogDismissed() {
        // Do Nothing
    }

    override fun onDestroy() {
        // Cancels the pending timeout so its toast cannot run after the activity is destroyed.
        detectLocationJob?.cancel(null)
        super.onDestroy()
    }

    companion object {
        private val TAG = MapsActivity::class.java.simpleName

        private const val ZOOM_LEVEL = 16f

        @JvmStatic
        fun createIntent(context: Context, consultationId: String?, location: Location?, source: String?): Intent {
            val intent = Intent(context, MapsActivity::class.java)
            intent.putExtra("consultation_id", consultationId)
            intent.putExtra("location", location)
            intent.putExtra("source", source)
            return intent
        }
    }
}
