/*
 * Gson model of an application installation's identity, version and push-notification settings,
 * each mapped to a snake_case JSON key.
 */
package com.quadevel.doctor.network.model

import com.google.gson.annotations.SerializedName

class ApplicationInfo {
    @SerializedName("application_identifier")
    var applicationIdentifier: String? = null

    @SerializedName("application_key")
    var applicationKey: String? = null

    @SerializedName("application_name")
    var applicationName: String? = null

    @SerializedName("application_type")
    var applicationType: String? = null

    @SerializedName("application_version_name")
    var applicationVersionName: String? = null

    @SerializedName("application_version_number")
    var applicationVersionNumber: Int = 0

    @SerializedName("install_id")
    var installId: String? = null

    @SerializedName("push_notification_data")
    var pushNotificationData: MutableMap<String, String>? = null

    /**
     * Creates the push map only when it is still null, then stores the token under the fcm key,
     * replacing any earlier token held there.
     */
    fun setFcmToken(fcmToken: String) {
        pushNotificationData = pushNotificationData ?: HashMap(1)
        pushNotificationData?.put("fcm", fcmToken)
    }
}
