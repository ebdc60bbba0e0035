/*
 * Gson-mapped payload grouping device, app install, account and free-form attribute data under
 * snake_case JSON keys.
 */
package com.quadevel.doctor.network.model

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

class DeviceAndAppInfo {

    @SerializedName("device")
    var deviceInfo: DeviceInfo? = null

    @SerializedName("device_application")
    var applicationInfo: ApplicationInfo? = null

    @SerializedName("application_account")
    var applicationAccount: ApplicationAccount? = null

    @SerializedName("device_attributes")
    var deviceAttributes: Map<String, String?>? = null

    /**
     * True only when applicationInfo is present with a non-null, non-empty installId; the other
     * sections are not checked.
     */
    fun isValid(): Boolean = !TextUtils.isEmpty(applicationInfo?.installId)

    companion object {
        const val DEVICE_MODEL = "device_model"
        const val MANUFACTURER = "manufacturer"
    }
}
