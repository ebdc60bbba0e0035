/*
 * Gson-mapped device description where OS name, OS version and type are fixed at construction and
 * the remaining fields are set by callers.
 */
package com.quadevel.doctor.network.model

import android.os.Build
import com.google.gson.annotations.SerializedName

class DeviceInfo {
    @SerializedName("device_id")
    var deviceId: String? = null

    @SerializedName("device_model")
    var deviceModel: String? = null

    @SerializedName("operating_system")
    var operatingSystem: String?

    @SerializedName("operating_system_version")
    var operatingSystemVersion: String?

    @SerializedName("manufacturer")
    var manufacturer: String? = null

    @SerializedName("device_identifier")
    var deviceIdentifier: String? = null

    @SerializedName("type")
    var type: String?

    init {
        this.operatingSystem = "android"
        // Sends the numeric API level as text, such as "33", not the release name.
        this.operatingSystemVersion = Build.VERSION.SDK_INT.toString()
        this.type = "phone"
    }
}
