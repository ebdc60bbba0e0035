/*
 * Turns platform Address objects and API address components into FormattedAddress values, strips a
 * leading locality from address text, checks whether the GPS provider is on, and filters out taps
 * that come too quickly. Because it is a singleton, its two fields are shared by every caller in
 * the process: a source string written and read through its accessor pair, and the time of the
 * last accepted tap. Both address converters return null for null input and log the result they
 * build.
 */
package com.quadevel.location.presentation.utils

import android.content.Context
import android.location.Address
import android.location.LocationManager
import android.os.SystemClock
import android.text.TextUtils
import com.quadevel.androidcommons.location.FormattedAddress
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.location.data.model.AddressComponent
import timber.log.Timber

object Helper {
    /**
     * Holds the elapsedRealtime value of the last accepted tap, and starts at 0.
     */
    private var mLastClickTime: Long = 0
    private var sourceValue: String = ""

    fun getSourceValue(): String {
        return sourceValue
    }

    fun setSourceValue(sourceValue: String) {
        Helper.sourceValue = sourceValue
    }

    /**
     * Null gives null. Otherwise route, and premise when premises is empty, come from the first
     * non-empty of thoroughfare, subLocality and locality: with no thoroughfare and subLocality
     * "Old Town", both become "Old Town".
     */
    fun fromAndroidAddress(address: Address?): FormattedAddress? {
        if (address == null) {
            return null
        }
        val formattedAddress =
            FormattedAddress()

        formattedAddress.premise = address.premises
        formattedAddress.route = address.thoroughfare
        if (!TextUtils.isEmpty(address.thoroughfare)) {
            // We have something to work with
            if (TextUtils.isEmpty(formattedAddress.premise)) {
                formattedAddress.premise = address.thoroughfare
            }
            formattedAddress.route = address.thoroughfare
        } else if (!TextUtils.isEmpty(address.subLocality)) {
            // fallback to subLocality
            if (TextUtils.isEmpty(formattedAddress.premise)) {
                formattedAddress.premise = address.subLocality
            }
            formattedAddress.route = address.subLocality
        } else {
            // fallback to locality
            if (TextUtils.isEmpty(formattedAddress.premise)) {
                formattedAddress.premise = address.locality
            }
            formattedAddress.route = address.locality
        }
        // The list always holds exactly one element, subAdminArea, even when that value is null.
        formattedAddress.subAdministrativeAreaLevel = ArrayList(
            mutableListOf(
                address.subAdminArea,
            ),
        )
        formattedAddress.admin = address.adminArea
        formattedAddress.locality = address.locality
        formattedAddress.postalCode = address.postalCode
        formattedAddress.country = address.countryName

        Timber.d("HDFormattedAddress from SDK %s ", formattedAddress.toString())
        return formattedAddress
    }

    /**
     * Removes the first comma-separated part of the address when it starts with the given locality.
     *
     * @return An address without duplicate locality otherwise the address received.
     */
    fun stripLocalityPrefix(address: String?, locality: String?): String? {
        // Shadows the parameter so that the stripped value can be reassigned.
        var address = address
        if (TextUtils.isEmpty(locality) || TextUtils.isEmpty(address)) {
            return address
        }

        val addressTokens: List<String> = address!!.split(",")
        // The comparison ignores case: "Pune West, MG Road" with locality "pune" gives "MG Road".
        if (addressTokens[0].startsWith(locality!!, true)) {
            // String.replace removes every case-sensitive occurrence of the first token plus a
            // comma. An address with no comma has no match and is returned unchanged.
            address = address.replace("${addressTokens[0]},", "", false).trim()
        }
        return address
    }

    /**
     * @return indicates whether the location service is enabled or not.
     */
    fun isGpsEnabled(context: Context): Boolean {
        // Only the GPS provider is checked, so network-based location being on does not make this
        // true.
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * Returns true when fewer than 1000 ms have passed since the last accepted tap, and leaves the
     * stored time unchanged. Rejected taps therefore do not extend the window. Otherwise it stores
     * the current time and returns false.
     */
    @GeneratedAliasExcludeFromTestCoverage
    fun isRapidClick(): Boolean {
        // Prevent Double Tap
        return if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
            true
        } else {
            mLastClickTime = SystemClock.elapsedRealtime()
            false
        }
    }

    /**
     * A null component gives null even when formattedAddrStr is set. A non-empty string becomes
     * both premise and route; otherwise fillAddressFields takes them from component.street.
     */
    fun fromApiComponent(formattedAddrStr: String?, component: AddressComponent?): FormattedAddress? {
        component?.let {
            val formattedAddress =
                FormattedAddress()

            if (!TextUtils.isEmpty(formattedAddrStr)) {
                formattedAddress.premise = formattedAddrStr
                formattedAddress.route = formattedAddrStr
            }
            fillAddressFields(formattedAddrStr, formattedAddress, component)
            Timber.d(" Get HDFormattedAddress from Acme api:-> $formattedAddress")
            return formattedAddress
        }
        return null
    }

    private fun fillAddressFields(
        address: String?,
        formattedAddress: FormattedAddress,
        component: AddressComponent,
    ) {
        appendComponentLines(formattedAddress, component)

        formattedAddress.postalCode = component.postalCode
        formattedAddress.country = component.country
        formattedAddress.admin = component.adminArea
        if (TextUtils.isEmpty(address)) {
            formattedAddress.route = component.street
            formattedAddress.premise = component.street
        }
        // Admin was just set to component.adminArea, so locality always equals admin in the
        // result.
        formattedAddress.locality = formattedAddress.admin
    }

    /**
     * Appends adminArea and then district to the sub-administrative levels, skipping each one that
     * is empty.
     */
    private fun appendComponentLines(formattedAddress: FormattedAddress, component: AddressComponent) {
        if (!TextUtils.isEmpty(component.adminArea)) {
            formattedAddress.addSubAdministrativeAreaLevel(component.adminArea!!)
        }
        if (!TextUtils.isEmpty(component.district)) {
            formattedAddress.addSubAdministrativeAreaLevel(component.district!!)
        }
    }
}
