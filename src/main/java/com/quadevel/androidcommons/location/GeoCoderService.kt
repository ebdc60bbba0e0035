/*
 * Resolves place names to coordinates and coordinates to addresses in a background job, and sends
 * each outcome back through a ResultReceiver taken from the incoming intent. onHandleWork reads
 * the receiver, creates a Geocoder for the default locale and dispatches on the intent action.
 * Each handler asks the platform Geocoder first. It falls back to an HTTP request to the Google
 * Geocoding web service when that call throws an IOException, and for forward lookups also when no
 * match is found. The fields city, subLocality, premises and formattedAddress are shared scratch
 * state: whichever parsing step runs fills them, and they are then read when the result bundle is
 * built. They must therefore be set before the matching send call.
 */
package com.quadevel.androidcommons.location

import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.ResultReceiver
import android.text.TextUtils
import androidx.core.app.SafeJobIntentService
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quadevel.androidcommons.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import java.io.BufferedInputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

/**
 * Each enqueued intent is handled on a background worker by the job-intent base class, and JOB_ID
 * identifies this work when it is enqueued.
 */
internal class GeoCoderService : SafeJobIntentService() {

    /**
     * Callers must put the receiver extra on every intent, because all send methods dereference
     * this field with !!.
     */
    private var mReceiver: ResultReceiver? = null
    /**
     * Created again for each intent, so it uses the default locale current at that moment.
     */
    private var mGeoCoder: Geocoder? = null

    /**
     * These values are not cleared between intents, so a value left by an earlier request remains
     * until a later parse overwrites it.
     */
    private var city: String? = null
    private var subLocality: String? = null
    private var premises: String? = null
    /**
     * Built either from a platform Address by mapToFormattedAddress or from the first HTTP
     * result's address_components by parseAddressComponents, and attached to every success bundle.
     */
    private var formattedAddress: FormattedAddress? = null

    companion object {
        /**
         * Unique job ID for this service.
         */
        const val JOB_ID = 4001

        /**
         * These are type and field names from the web service JSON; reverseGeocode matches the
         * type names case-insensitively, and buildFormattedAddress reads LONG_NAME with optString.
         */
        private const val STREET_ADDRESS_KEY = "street_address"
        private const val FORMATTED_ADDRESS_KEY = "formatted_address"
        private const val POSTAL_CODE_KEY = "postal_code"
        private const val LOCALITY_KEY = "locality"
        private const val LONG_NAME = "long_name"
    }

    override fun onHandleWork(intent: Intent) {
        // An intent without an action is dropped, and nothing is sent to the receiver.
        intent.action ?: return

        // API 33 added the typed getParcelableExtra overload; older releases need the untyped one.
        mReceiver = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("com.quadevel.RECEIVER", ResultReceiver::class.java)
        } else {
            intent.getParcelableExtra("com.quadevel.RECEIVER")
        }
        mGeoCoder = Geocoder(this, Locale.getDefault())
        // An unknown action is only logged, and no result is sent.
        when (intent.action) {
            "com.quadevelGEO_CODE" -> handleForwardGeocode(intent)
            "com.quadevelREVERSE_GEO_CODE" -> handleReverseGeocode(intent)
            else -> Timber.d("Unexpected value: %s", intent.action)
        }
    }

    /**
     * Looks up one address for the location in the intent. Only an IOException triggers the HTTP
     * fallback. If that fallback yields a non-empty string, a success is sent and the method
     * returns early. Otherwise control reaches handleEmptyAddresses with the I/O error text and a
     * null list, which sends a failure.
     */
    private fun handleReverseGeocode(intent: Intent) {
        val location: Location? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            intent.getParcelableExtra("com.quadevel.LOCATION_DATA_EXTRA", Location::class.java)
        else
            intent.getParcelableExtra("com.quadevel.LOCATION_DATA_EXTRA")

        val googleApiKey = intent.getStringExtra("com.quadevel.GOOGLE_SERVICE_API_KEY")

        // Errors could still arise from using the Geocoder (for example, if there is no
        // connectivity, or if the Geocoder is given illegal location data). Or, the Geocoder may
        // successfully return addresses for an address.
        var errorMessage = ""
        var addresses: List<Address>? = null
        try {
            // maxResults is 1, so applyAddressList only sees the single best match. A missing
            // location extra throws NullPointerException here, which the generic Exception branch
            // reports as service not available.
            addresses = mGeoCoder!!.getFromLocation(location!!.latitude, location.longitude, 1)
        } catch (e: IOException) {
            // Catch network or other I/O problems.
            errorMessage = getString(R.string.service_not_available)
            Timber.e("$errorMessage->$e")
            // reverseGeocode also fills city, subLocality, premises and formattedAddress as a side
            // effect, which is why those fields, and not locals, are passed to sendReverseResult.
            val reverseAddress = reverseGeocode(location!!.latitude, location.longitude, googleApiKey)
            if (!TextUtils.isEmpty(reverseAddress)) {
                sendReverseResult(ILocationConstants.LOCATION_SUCCESS_RESULT, reverseAddress, city, subLocality,
                    premises, formattedAddress)
                return
            }
        } catch (e: IllegalArgumentException) {
            // Catch invalid latitude or longitude values.
            errorMessage = getString(R.string.invalid_lat_long_used)
            Timber.e("$errorMessage->$e")
        } catch (e: Exception) {
            errorMessage = getString(R.string.service_not_available)
            Timber.e("$errorMessage->$e")
        }
        // This point is reached on success, after an IllegalArgumentException or any other non-I/O
        // exception, and when the HTTP fallback returns an empty or null string.
        handleEmptyAddresses(errorMessage, addresses)
        // Runs on every path that reaches this point, including a successful lookup; only the
        // early return after a non-empty HTTP result skips it.
        recordCrashlyticsError("com.quadevelREVERSE_GEO_CODE")
    }

    /**
     * Resolves a place name to up to three candidates, of which only the first is reported. A null
     * or empty list and an IOException both hand over to forwardGeocodeHttp, which sends its own
     * success or failure. Any other exception, including a missing name extra, sends a failure
     * here.
     */
    private fun handleForwardGeocode(intent: Intent) {
        val errorMessage = getString(R.string.try_another_address)
        val locationName = intent.getStringExtra("com.quadevel.LOCATION_DATA_EXTRA")
        val googleApiKey = intent.getStringExtra("com.quadevel.GOOGLE_SERVICE_API_KEY")
        // Errors could still arise from using the Geocoder (for example, if there is no
        // connectivity, or if the Geocoder is given illegal location data). Or, the Geocoder may
        // successfully return addresses for an address.
        try {
            val addresses: List<Address>? = mGeoCoder!!.getFromLocationName(locationName!!, 3)
            if (addresses != null && addresses.size > 0) {
                val address: Address = addresses[0]
                formattedAddress = mapToFormattedAddress(address)
                // The platform path sends the whole Address parcelable, while the HTTP path sends
                // only latitude and longitude.
                sendAddressResult(ILocationConstants.LOCATION_SUCCESS_RESULT, address, formattedAddress)
            } else {
                forwardGeocodeHttp(locationName, googleApiKey)
            }
        } catch (e: IOException) {
            // Catch network or other I/O problems.
            val errorMessageIO = getString(R.string.service_not_available)
            Timber.e("$errorMessageIO-> " + e.message)
            forwardGeocodeHttp(locationName, googleApiKey)
            return
        } catch (e: Exception) {
            val errorMessageGeneric = getString(R.string.service_not_available)
            Timber.e("$errorMessageGeneric->$e")
            sendErrorResult(ILocationConstants.LOCATION_FAILURE_RESULT, errorMessageGeneric)
        }
        // Also reached after a successful Geocoder lookup and after the empty-list fallback; only
        // the IOException branch returns before this call.
        recordCrashlyticsError("com.quadevelGEO_CODE")
    }

    /**
     * Keeps an earlier error text when one was set. For example, after an IllegalArgumentException
     * the invalid-coordinates message is sent rather than the no-address text.
     */
    private fun handleEmptyAddresses(errorMessage: String, addresses: List<Address>?) {
        // Handle case where no address was found.
        var errorMessage: String = errorMessage
        if (addresses == null || addresses.size == 0) {
            if (errorMessage.isEmpty()) {
                errorMessage = getString(R.string.no_address_found)
                Timber.e(errorMessage)
            }
            sendErrorResult(ILocationConstants.LOCATION_FAILURE_RESULT, errorMessage)
        } else {
            applyAddressList(addresses)
        }
    }

    /**
     * Picks display strings from the first address, with fallbacks. city prefers subAdminArea over
     * locality. premises tries premises, thoroughfare, featureName, subLocality, then locality.
     * subLocality tries thoroughfare, subLocality, then locality, and finally copies premises.
     * Example: with only featureName "X" and locality "L" set, premises is "X" while city and
     * subLocality are "L".
     */
    private fun applyAddressList(addresses: List<Address>) {
        city = if (TextUtils.isEmpty(addresses[0].subAdminArea)) {
            addresses[0].locality
        } else {
            addresses[0].subAdminArea
        }
        premises = if (!TextUtils.isEmpty(addresses[0].premises)) {
            addresses[0].premises
        } else if (!TextUtils.isEmpty(addresses[0].thoroughfare)) {
            addresses[0].thoroughfare
        } else {
            if (!TextUtils.isEmpty(addresses[0].featureName)) {
                addresses[0].featureName
            } else if (!TextUtils.isEmpty(addresses[0].subLocality)) {
                addresses[0].subLocality
            } else {
                addresses[0].locality
            }
        }

        subLocality = if (!TextUtils.isEmpty(addresses[0].thoroughfare)) {
            addresses[0].thoroughfare
        } else if (!TextUtils.isEmpty(addresses[0].subLocality)) {
            addresses[0].subLocality
        } else {
            addresses[0].locality
        }

        // Only true when thoroughfare, subLocality and locality are all empty.
        if (TextUtils.isEmpty(subLocality)) {
            subLocality = premises
        }

        formattedAddress = mapToFormattedAddress(addresses[0])

        // This local shadows the field, which is reached below as this.formattedAddress; the
        // string returned by LocationHelper.formatAddress becomes the main result text.
        val formattedAddress = LocationHelper.formatAddress(addresses[0])

        sendReverseResult(ILocationConstants.LOCATION_SUCCESS_RESULT, formattedAddress, city, subLocality,
            premises, this.formattedAddress)
    }

    // Result codes sent to the receiver: 0 on success, 1 on failure.
    private fun sendErrorResult(resultCode: Int, errorMessage: String) {
        val bundle = Bundle()
        bundle.putString("com.quadevel.RESULT_DATA_KEY", errorMessage)
        bundle.putString("RESULT_TYPE_KEY", "com.quadevelREVERSE_GEO_CODE")
        mReceiver!!.send(resultCode, bundle)
    }

    /**
     * Tagged as a forward result; the Address goes in as a parcelable under the same data key that
     * error results use for a string.
     */
    private fun sendAddressResult(resultCode: Int, addressResult: Address?, formattedAddress: FormattedAddress?) {
        val bundle = Bundle()
        bundle.putParcelable("com.quadevel.RESULT_DATA_KEY", addressResult)
        bundle.putParcelable("RESULT_FORMATTED_ADDRESS", formattedAddress)
        bundle.putString("RESULT_TYPE_KEY", "com.quadevelGEO_CODE")
        mReceiver!!.send(resultCode, bundle)
    }

    private fun sendLatLngResult(resultCode: Int, latitude: Double, longitude: Double, formattedAddress: FormattedAddress?) {
        val bundle = Bundle()
        bundle.putDouble("RESULT_LATITUDE_KEY", latitude)
        bundle.putDouble("RESULT_LONGITUDE_KEY", longitude)
        bundle.putString("RESULT_TYPE_KEY", "com.quadevelGEO_CODE")
        bundle.putParcelable("RESULT_FORMATTED_ADDRESS", formattedAddress)
        mReceiver!!.send(resultCode, bundle)
    }

    /**
     * Any of the text arguments may be null; Bundle stores null values as given.
     */
    private fun sendReverseResult(resultCode: Int, addressResult: String?,
                                  city: String?, subLocality: String?, premises: String?,
                                  formattedAddress: FormattedAddress?) {
        val bundle = Bundle()
        bundle.putString("com.quadevel.RESULT_DATA_KEY", addressResult)
        bundle.putString("RESULT_TYPE_KEY", "com.quadevelREVERSE_GEO_CODE")
        bundle.putString("RESULT_CITY_KEY", city)
        bundle.putString("RESULT_SUB_LOCALITY_KEY", subLocality)
        bundle.putString("RESULT_PREMISES_KEY", premises)
        bundle.putParcelable("RESULT_FORMATTED_ADDRESS", formattedAddress)
        mReceiver!!.send(resultCode, bundle)
    }

    /**
     * Returns the street and postal parts joined as "street,postal" only when both appear among
     * the results, and null otherwise, even for an OK status. Each result is classified by its
     * first type only. A locality result sets city and copies it into subLocality and premises.
     * Example: a street_address "1 Main St, Town" plus a postal_code "Town 12345, Country" give "1
     * Main St,Town 12345, Country".
     */
    fun reverseGeocode(latitude: Double, longitude: Double, apiKey: String?): String? {
        var result: String? = null
        // requestReverseGeocode returns an empty object on failure, so getString("status") then
        // throws JSONException, and this method returns null.
        val jsonObject = requestReverseGeocode(latitude, longitude, apiKey)
        try {
            val status = jsonObject.getString("status").toString()
            if (status.equals("OK", ignoreCase = true)) {
                val results = jsonObject.getJSONArray("results")
                var arrayLength = 0
                var streetAddress: String? = null
                var postalCodeAddress: String? = null
                // The loop reads index 0 before checking the length, so an empty results array
                // throws JSONException, which is caught below and gives null.
                do {
                    val resultObject = results.getJSONObject(arrayLength)
                    val type = resultObject.getJSONArray("types").getString(0) // check for the type for street address
                    if (type.equals(STREET_ADDRESS_KEY, ignoreCase = true)) {
                        // keep only the first comma-separated part of the address
                        streetAddress = resultObject.getString(FORMATTED_ADDRESS_KEY)
                            .split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                    } else if (type.equals(POSTAL_CODE_KEY, ignoreCase = true)) {
                        postalCodeAddress = resultObject.getString(FORMATTED_ADDRESS_KEY)
                    } else if (type.equals(LOCALITY_KEY, ignoreCase = true)) {
                        city = resultObject.getString(FORMATTED_ADDRESS_KEY)
                            .split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                        subLocality = city
                        premises = subLocality
                    }
                    if (!TextUtils.isEmpty(streetAddress) && !TextUtils.isEmpty(postalCodeAddress)) {
                        result = "$streetAddress,$postalCodeAddress"
                        // Setting the index to the length and then incrementing it ends the
                        // do-while once both parts are found.
                        arrayLength = results.length()
                    }
                    arrayLength++
                } while (arrayLength < results.length())
                // Structured fields always come from results[0], whatever its type and whichever
                // entries matched above.
                formattedAddress = parseAddressComponents(results)
                return result
            }
        } catch (e: JSONException) {
            Timber.e(getString(R.string.exception_occurred_text)+ e)
        }
        return null
    }

    /**
     * Returns the parsed response copied into a new JSONObject. If the request or parsing fails,
     * that object stays empty, and callers detect the failure by the missing status.
     */
    fun requestReverseGeocode(latitude: Double, longitude: Double, apiKey: String?): JSONObject {
        val result = JSONObject()
        // Build the URI for the request
        val uriBuilder = Uri.parse("https://maps.googleapis.com/maps/api/geocode/json")
            .buildUpon()
            .appendQueryParameter("latlng", "$latitude,$longitude")
            .appendQueryParameter("sensor", "false")
            .appendQueryParameter("key", apiKey)
        val myURL = uriBuilder.build().toString()
        try {
            val myConnection = URL(myURL).openConnection() as HttpURLConnection
            fetchReverseConnection(myConnection)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // A fresh connection is opened for the actual GET.
            val myConnection = URL(myURL).openConnection() as HttpURLConnection
            readGeocodeResponse(myConnection, myConnection, result)
        } catch (e: Exception) {
            Timber.e(getString(R.string.exception_occurred_text) + e)
        }
        return result
    }

    /**
     * Sends its own result. fetchForwardGeocode reports success or failure, and an exception while
     * building or opening the connection sends the try-another-address failure here.
     */
    fun forwardGeocodeHttp(locationName: String?, googleApiKey: String?) {
        val uriBuilder = Uri.parse("https://maps.google.com/maps/api/geocode/json")
            .buildUpon()
            .appendQueryParameter("address", locationName)
            .appendQueryParameter("sensor", "false")
            .appendQueryParameter("key", googleApiKey)
        val myURL = uriBuilder.build().toString()
        try {
            val myConnection = URL(myURL).openConnection() as HttpURLConnection
            fetchForwardGeocode(myConnection, myConnection)
        } catch (e: Exception) {
            Timber.e(getString(R.string.exception_occurred_text) + e)
            val errorMessage = getString(R.string.try_another_address)
            sendErrorResult(ILocationConstants.LOCATION_FAILURE_RESULT, errorMessage)
        }
    }

    /**
     * All request settings and reads go through myConnection1, which must be non-null;
     * myConnection is only disconnected when the block ends. Timeouts of 5000 ms to connect and
     * 30000 ms to read are set before inputStream is read, which is when the connection is made.
     * Errors are logged, and result keeps whatever it held, possibly nothing.
     */
    private fun readGeocodeResponse(myConnection: HttpURLConnection, myConnection1: HttpURLConnection?, result: JSONObject) {
        try {
            // myConnection is disconnected once the block finishes
            AutoCloseable { myConnection.disconnect() }.use {
                myConnection1!!.requestMethod = "GET"
                myConnection1.connectTimeout = 5000
                myConnection1.readTimeout = 30000
                val input = BufferedInputStream(
                    myConnection1.inputStream,
                )
                var n: Int
                val stringBuilder = StringBuilder()
                // readBytes loads the whole body into memory and decodes it as UTF-8 before
                // parsing.
                stringBuilder.append(input.readBytes().toString(Charsets.UTF_8))
                val jsonResponse = JSONObject(stringBuilder.toString())
                // The parsed data leaves this method by being copied into the caller's object,
                // since the method returns nothing.
                jsonResponse.keys().forEach { result.put(it, jsonResponse.get(it)) }
            }
        } catch (e: Exception) {
            Timber.e(getString(R.string.exception_occurred_text) + e)
        }
    }

    /**
     * Returns null for an empty results array, or when the first result has a missing or empty
     * address_components array.
     */
    @Throws(JSONException::class)
    private fun parseAddressComponents(results: JSONArray): FormattedAddress? {
        if (results.length() > 0) {
            val jResult = results.getJSONObject(0)
            val addressComponents = jResult.optJSONArray("address_components")
            if (null != addressComponents && addressComponents.length() > 0) {
                return buildFormattedAddress(addressComponents)
            }
        }
        return null
    }

    /**
     * Reads the response like readGeocodeResponse and also interprets it. An OK status sends the
     * first result's lat and lng together with its structured address. Any other status, and any
     * exception such as a missing geometry field, sends the try-another-address failure.
     */
    private fun fetchForwardGeocode(myConnection: HttpURLConnection, myConnection1: HttpURLConnection?) {
        try {
            // myConnection is disconnected once the block finishes
            AutoCloseable { myConnection.disconnect() }.use {
                myConnection1!!.requestMethod = "GET"
                myConnection1.connectTimeout = 5000
                myConnection1.readTimeout = 30000
                val input = BufferedInputStream(
                    myConnection1.inputStream
                )
                var n: Int
                val stringBuilder = StringBuilder()
                stringBuilder.append(input.readBytes().toString(Charsets.UTF_8))
                val jsonResponse = JSONObject(stringBuilder.toString())
                val status = jsonResponse.getString("status")
                if (status.equals("OK", ignoreCase = true)) { // getting the lat and lng from results
                    val results = jsonResponse.getJSONArray("results")
                    val lng = results.getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng")
                    val lat = results.getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat")
                    formattedAddress = parseAddressComponents(results)
                    sendLatLngResult(ILocationConstants.LOCATION_SUCCESS_RESULT, lat, lng, formattedAddress)
                } else {
                    val errorMessage = getString(R.string.try_another_address)
                    sendErrorResult(ILocationConstants.LOCATION_FAILURE_RESULT, errorMessage)
                }
            }
        } catch (e: Exception) {
            Timber.e(getString(R.string.exception_occurred_text) + e)
            val errorMessage = getString(R.string.try_another_address)
            sendErrorResult(ILocationConstants.LOCATION_FAILURE_RESULT, errorMessage)
        }
    }

    private fun fetchReverseConnection(myConnection: HttpURLConnection) {
        try {
            AutoCloseable { myConnection.disconnect() }.use { }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Maps each component by its types, checking every type a component lists. A later component
     * with a matching type overwrites a field set by an earlier one. administrative_area_level_1
     * goes to admin, and every other administrative level is appended to the sub-administrative
     * list in response order.
     */
    private fun buildFormattedAddress(addressComponents: JSONArray): FormattedAddress {
        val formattedAddress = FormattedAddress()
        for (i in 0 until addressComponents.length()) {
            val record = addressComponents.optJSONObject(i)
            val types = record.optJSONArray("types")
            for (j in 0 until types.length()) {
                val type = types.optString(j)
                if ("postal_code" == type) {
                    formattedAddress.postalCode = record.optString(LONG_NAME)
                } else if ("country" == type) {
                    formattedAddress.country = record.optString(LONG_NAME)
                } else if ("premise" == type) {
                    formattedAddress.premise = record.optString(LONG_NAME)
                } else if ("administrative_area_level_1" == type) {
                    formattedAddress.admin = record.optString(LONG_NAME)
                } else if ("locality" == type) {
                    formattedAddress.locality = record.optString(LONG_NAME)
                } else if ("route" == type) {
                    formattedAddress.route = record.optString(LONG_NAME)
                } else if (type.startsWith("administrative_area_level")) {
                    val adminAreaName = record.optString(LONG_NAME)
                    formattedAddress.addSubAdministrativeAreaLevel(adminAreaName)
                }
            }
        }
        Timber.d(" getFormattedAddress from Google api $formattedAddress")
        return formattedAddress
    }

    /**
     * Records a non-fatal Throwable whose message is the action name; it carries none of the
     * actual exception.
     */
    private fun recordCrashlyticsError(type: String) {
        FirebaseCrashlytics.getInstance().recordException(Throwable(type))
    }

    /**
     * Returns null only for a null address. premise falls back to featureName when premises is
     * empty, and the sub-administrative list holds at most subAdminArea.
     */
    private fun mapToFormattedAddress(address: Address?): FormattedAddress? {
        if (address == null) {
            return null
        }
        val formattedAddress = FormattedAddress()
        if (!TextUtils.isEmpty(address.premises)) {
            formattedAddress.premise = address.premises
        } else {
            formattedAddress.premise = address.featureName
        }
        formattedAddress.route = address.thoroughfare
        val list: MutableList<String> = mutableListOf()
        if (address.subAdminArea != null) {
            list.add(address.subAdminArea)
        }
        formattedAddress.subAdministrativeAreaLevel = list
        formattedAddress.admin = address.adminArea
        formattedAddress.locality = address.locality
        formattedAddress.postalCode = address.postalCode
        formattedAddress.country = address.countryName
        Timber.d("geocoder mapToFormattedAddress %s ", formattedAddress.toString())
        return formattedAddress
    }
}
