/*
 * Applies the delivery location the user picks in the address search sheet and reports the outcome
 * through LiveData. An address-book pick writes coordinates, address and source into
 * HDUserLocation right away. Items that are neither saved nor recent also start a reverse geocode,
 * and its result comes back through AddressResultReceiver into handleAddressResult, which
 * overwrites those values. A search suggestion instead fetches place details through
 * locationService, and handlePlaceDetailSuccess writes them. Successful writes end in
 * applyAddressDetails, and outcomes are posted as Results on locationUpdateResult, while map picks
 * and blocked back presses are signalled on openMap and exitFlowRequested.
 */
package com.quadevel.location.presentation

import android.graphics.Typeface
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.androidcommons.location.FormattedAddress
import com.quadevel.androidcommons.location.LocationSource
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.androidcommons.misc.KeyboardUtil
import com.quadevel.location.HDLocationServiceWrapper
import com.quadevel.location.data.model.GeoCodeResultApi
import com.quadevel.location.domain.HDUserLocation
import com.quadevel.location.domain.geocode.model.AddressDetail
import com.quadevel.location.domain.location.HDLocation
import com.quadevel.location.domain.places.model.PlaceDetail
import com.quadevel.location.presentation.model.AddressBookItem
import com.quadevel.location.presentation.ui.map.SearchAddressBottomSheet
import com.quadevel.location.presentation.utils.Constants
import java.lang.ref.WeakReference
import timber.log.Timber

class HDLocationManager : SearchAddressBottomSheet.ISearchAddressBottomSheetListener {

    private val TAG = "HDLocationManager"
    /**
     * Created on first use by a reverse geocode. The weak back-reference lets the receiver outlive
     * this manager without keeping it alive.
     */
    private val mResultReceiver: AddressResultReceiver by lazy {
        AddressResultReceiver().apply { managerRef = WeakReference(this@HDLocationManager) }
    }
    private lateinit var locationService: HDLocationServiceWrapper
    private lateinit var activity: FragmentActivity
    /**
     * Gate for onPickOnMap: while it is false, map-pick requests are ignored.
     */
    private var isDismissible = false
    /**
     * Set back to null by onSheetDismissed, which makes dismissSearchSheet do nothing.
     */
    private var mSearchAddressBottomSheet: SearchAddressBottomSheet? = null

    /**
     * Carries loading, success or error for each location change, and success has no payload.
     * Values are sent with postValue, so if several are posted before the main thread runs,
     * observers may see only the last one, and the loading state can be skipped.
     */
    private var _locationUpdateResult: MutableLiveData<Result<Void>> = MutableLiveData()
    val locationUpdateResult: LiveData<Result<Void>>
        get() {
            return _locationUpdateResult
        }


    private var _openMap: MutableLiveData<Boolean> = MutableLiveData()
    val openMap: LiveData<Boolean>
        get() {
            return _openMap
        }

    private var _exitFlowRequested: MutableLiveData<Unit> = MutableLiveData()
    val exitFlowRequested: LiveData<Unit>
        get() {
            return _exitFlowRequested
        }
    /**
     * Recorded by onAddressBookItemSelected before a reverse geocode starts, then reused by
     * handleAddressResult. A geocode result that arrives before any address-book pick would read
     * it uninitialised and throw.
     */
    private lateinit var pendingLocationSource: LocationSource

    /**
     * Called from AddressResultReceiver, possibly off the main thread, so results are posted
     * rather than set. Any code other than LOCATION_RESULT_SUCCESS posts a generic error.
     */
    fun handleAddressResult(resultCode: Int, resultData: Bundle) {
        if (resultCode == Constants.LOCATION_RESULT_SUCCESS) {
            val method = resultData.getString("com.quadevel.location.RESULT_TYPE_KEY")
            // Only reverse-geocode results update the stored location; any other success result
            // goes straight to posting success.
            if ("com.quadevel.location.ACTION_REVERSE_GEO_CODE" == method) {
                val addressDetail =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        resultData.getParcelable("com.quadevel.location.RESULT_DATA_KEY", AddressDetail::class.java)
                    } else {
                        // Code for versions below Android 13
                        val parcelableAddressDetail = resultData.getParcelable<Parcelable>("com.quadevel.location.RESULT_DATA_KEY")
                        if (parcelableAddressDetail is AddressDetail) parcelableAddressDetail else null
                    }
                Timber.d("onReceiveResult from reverseGeoCode ${addressDetail?.hdFormattedAddress} ${addressDetail?.fullAddress}  ")
                val route = addressDetail?.hdFormattedAddress?.route
                val hDUserLocation = HDUserLocation.requireInstance()
                // Each write of the user location is logged under this tag with its source and
                // coordinates.
                Timber.tag("AA3_ATOMIC_WRITE").i(
                    "source=CURRENT_LOCATION_REVERSE_GEOCODE_SUCCESS | caller=HDLocationManager.handleAddressResultInternal | lat=${addressDetail?.latitude ?: 0.0} | lng=${addressDetail?.longitude ?: 0.0} | fullAddress=${addressDetail?.fullAddress}",
                )
                // A null detail still writes a location: latitude and longitude fall back to 0.0,
                // there is no address, and the place name is an empty string.
                hDUserLocation.setUserLocationInfo(
                    HDLocation(
                        addressDetail?.latitude ?: 0.0, addressDetail?.longitude ?: 0.0, pendingLocationSource
                    ),
                    addressDetail?.fullAddress,
                    route,
                    "",
                    addressDetail?.hdFormattedAddress,
                )
                hDUserLocation.setUserSavedDeliveryLocation(
                    HDLocation(
                        addressDetail?.latitude ?: 0.0, addressDetail?.longitude ?: 0.0, pendingLocationSource)
                )
                // Label and id are written as null for a geocoded point.
                applyAddressDetails(hDUserLocation, addressDetail?.hdFormattedAddress, null, null)
            }
            _locationUpdateResult.postValue(Result.newSuccess(null))
        } else {
            _locationUpdateResult.postValue(Result.newError(UCError()))
        }
    }

    /**
     * A null item posts an error and leaves the stored location untouched.
     */
    override fun onAddressBookItemSelected(item: AddressBookItem?) {
        _locationUpdateResult.postValue(Result.newLoading())
        if (activity.findViewById<View>(android.R.id.content) != null) {
            KeyboardUtil.hideKeyboard(
                activity,
                (activity.findViewById<View>(android.R.id.content) as ViewGroup).rootView,
            )
        }
        if (item == null) {
            _locationUpdateResult.postValue(Result.newError(UCError()))
            return
        }
        val placeName = item.note
        val fullAddress = item.fullAddress
        val route = item.formattedAddress?.route
        val hDUserLocation = HDUserLocation.requireInstance()

        // Only the "current_address" type counts as device location; every other type, saved and
        // recent ones included, is recorded as user input.
        val source = if (item.addressType == "current_address") {
            LocationSource.DEVICE_LOCATION
        } else {
            LocationSource.USER_INPUT
        }
        // Kept so the later reverse-geocode result in handleAddressResult writes the same source.
        pendingLocationSource = source
        Timber.tag("AA3_ATOMIC_WRITE").i(
            "source=ADDRESS_BOOK_ITEM_SELECT | caller=HDLocationManager.onAddressBookItemSelected | lat=${item.latitude} | lng=${item.longitude} | fullAddress=$fullAddress",
        )
        // The item's own coordinates and address are written at once, even for types that are
        // reverse-geocoded below.
        hDUserLocation.setUserLocationInfo(
            HDLocation(
                item.latitude, item.longitude, source
            ),
            fullAddress,
            route,
            placeName,
            item.formattedAddress,
        )
        hDUserLocation.setUserSavedDeliveryLocation(
            HDLocation(item.latitude, item.longitude, source)
        )

        // Saved and recent items already carry a formatted address, label and id, so success is
        // posted without a network call.
        if ("saved_address" == item.addressType || "recent_address" == item.addressType
        ) {
            applyAddressDetails(hDUserLocation, item.formattedAddress, item.label, item.id)
            _locationUpdateResult.postValue(Result.newSuccess(null))
        } else {
            // Get formatted address of other locations
            if (locationService.isNetworkAvailable(activity)) {
                val mapLocation = Location("mLocation").apply {
                    longitude = item.longitude
                    latitude = item.latitude
                }
                // Success or error for this branch is posted later, from handleAddressResult.
                locationService.reverseGeocode(activity, mResultReceiver, mapLocation)
            } else {
                _locationUpdateResult.postValue(Result.newError(UCError()))
            }
            // Runs before the geocode returns, so the city comes from the item first and
            // handleAddressResult replaces it when the result arrives.
            applyAddressDetails(hDUserLocation, item.formattedAddress, null, null)
        }

        // The sheet is dismissed on every path with a non-null item, the offline error included.
        dismissSearchSheet()
    }

    /**
     * Writes city, label and id, and marks the location as manually updated. A non-empty
     * subAdministrativeAreaLevel gives its first entry as the city, an empty one leaves the stored
     * city unchanged, and a null address or null value writes null. Label and id are always
     * written, so passing null clears them.
     */
    private fun applyAddressDetails(
        hdUserLocation: HDUserLocation,
        formattedAddress: FormattedAddress?,
        label: String?,
        id: String?
    ) {
        if (formattedAddress?.subAdministrativeAreaLevel?.isEmpty() != true) {
            hdUserLocation.setCityName(formattedAddress?.subAdministrativeAreaLevel?.get(0))
        }
        hdUserLocation.setUserSavedAddressLabel(label)
        hdUserLocation.setUserSavedAddressId(id)
        hdUserLocation.setHasManualLocationUpdate(true)
    }

    /**
     * Handle map pick option
     */
    @GeneratedAliasExcludeFromTestCoverage
    override fun onPickOnMap() {
        // Only when isDismissible is true is the map requested and the sheet closed.
        if (!isDismissible) {
            return
        }
        _openMap.postValue(true)
        dismissSearchSheet()
    }

    /**
     * Handle location search option
     */
    override fun onAddressSuggestionPicked(result: GeoCodeResultApi.Result) {
        Timber.d("onMapSearchItemClick(...)")
        // The sheet is closed before the address is checked, so a suggestion without text still
        // closes it.
        dismissSearchSheet()
        if (activity.findViewById<View>(android.R.id.content) != null) {
            val viewGroup = activity.findViewById<View>(android.R.id.content) as ViewGroup
            KeyboardUtil.hideKeyboard(
                activity, viewGroup.rootView
            )
        }
        // The suggestion is formatted with a normal-style span, and toString drops the span,
        // leaving plain text.
        val description = result.addressComponent?.format(StyleSpan(Typeface.NORMAL))
        val address = description?.toString()
        if (null != address) {
            fetchPlaceDetail(result.placeId, address)
        } else {
            // Nothing is posted on this path, so observers get neither loading nor error.
            Timber.d("address is null")
        }
    }

    /**
     * TextUtils.isEmpty is true for null as well as empty strings, so the !! below cannot throw.
     * An empty or null placeId posts nothing.
     */
    private fun fetchPlaceDetail(placeId: String?, fullAddress: String) {
        if (!TextUtils.isEmpty(placeId)) {
            _locationUpdateResult.postValue(Result.newLoading())
            locationService.getPlaceDetail(activity, placeId!!, fullAddress, { placeDetail ->
                handlePlaceDetailSuccess(placeDetail, fullAddress)
            }) { error ->
                postLocationError(error)
            }
        }
    }


    /**
     * A null error is replaced with a fresh UCError, so observers always receive an error object.
     */
    private fun postLocationError(error: UCError?){
        _locationUpdateResult.postValue(if (error==null) Result.newError(UCError()) else Result.newError(error))
    }

    /**
     * A null detail posts an error. Otherwise the point is written as user input, with a null
     * latitude or longitude falling back to 0.0, the suggestion's full address and an empty place
     * name, and success is posted after applyAddressDetails.
     */
    private fun handlePlaceDetailSuccess(
        placeDetail: PlaceDetail?,
        fullAddress: String
    ) {
        if(placeDetail == null){
            _locationUpdateResult.postValue(Result.newError(UCError()))
        }
        else {
            val route = placeDetail.hdFormattedAddress?.route
            val hDUserLocation = HDUserLocation.requireInstance()
            Timber.tag("AA3_ATOMIC_WRITE").i(
                "source=SEARCH_ADDRESS_SELECT | caller=HDLocationManager.handleSuccess | lat=${placeDetail.latitude ?: 0.0} | lng=${placeDetail.longitude ?: 0.0} | fullAddress=$fullAddress",
            )
            hDUserLocation.setUserLocationInfo(
                HDLocation(
                    placeDetail.latitude ?: 0.0,
                    placeDetail.longitude ?: 0.0,
                    LocationSource.USER_INPUT,
                ),
                fullAddress,
                route,
                "",
                placeDetail.hdFormattedAddress,
            )
            hDUserLocation.setUserSavedDeliveryLocation(
                HDLocation(
                    placeDetail.latitude ?: 0.0,
                    placeDetail.longitude ?: 0.0,
                    LocationSource.USER_INPUT,
                ),
            )

            applyAddressDetails(hDUserLocation, placeDetail.hdFormattedAddress, null, null)
            _locationUpdateResult.postValue(Result.newSuccess(null))
        }

    }


    /**
     * A blocked back press is forwarded to observers of exitFlowRequested as an exit request.
     */
    override fun onBackPressedBlocked() {
        _exitFlowRequested.postValue(Unit)
    }

    /**
     * Listener called when search address bottom sheet is dismissed
     */
    override fun onSheetDismissed() {
        mSearchAddressBottomSheet = null
    }

    /**
     * dismiss search address bottom sheet dialog
     */
    @GeneratedAliasExcludeFromTestCoverage
    fun dismissSearchSheet() {
        // dismissAllowingStateLoss avoids the exception that a plain dismiss throws once the host
        // state is saved. When no sheet is held, nothing happens.
        mSearchAddressBottomSheet?.dismissAllowingStateLoss()
    }

}
