/*
 * Saves and reads one InstallReferrerData as a Gson JSON string under a single key. The getter
 * reads a missing value and an empty string both as nothing saved, and returns null for them.
 */
package com.quadevel.flores.analytics.atrribution.store

import com.google.gson.Gson
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils
import com.quadevel.flores.analytics.atrribution.InstallReferrerData

/**
 * Keeps the install referrer data, as JSON, in its own preferences file ("flores_attribution").
 */
class AttributionStore(
    private val preferences: SharedPreferenceUtils,
    private val gson: Gson
) {

    fun saveInstallReferrerData(installReferrerData: InstallReferrerData) {
        preferences.putString(KEY_INSTALL_REFERRER_DATA, gson.toJson(installReferrerData))
    }

    /**
     * Null when nothing was saved.
     */
    fun getInstallReferrerData(): InstallReferrerData? =
        preferences.getString(KEY_INSTALL_REFERRER_DATA)?.takeIf { it.isNotEmpty() }?.let {
            // The stored JSON is turned back into a full InstallReferrerData object.
            gson.fromJson(it, InstallReferrerData::class.java)
        }

    /**
     * This clears the whole preferences object, not just the install referrer key.
     */
    fun clear() {
        preferences.clear()
    }

    private companion object {
        const val KEY_INSTALL_REFERRER_DATA = "install_referrer_data"
    }
}
