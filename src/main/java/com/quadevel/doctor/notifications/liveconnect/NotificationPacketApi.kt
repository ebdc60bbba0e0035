/*
 * The Gson shape of a live-connect notification packet; each SerializedName ties a Kotlin property
 * to its snake_case JSON key.
 */
package com.quadevel.doctor.notifications.liveconnect

import com.google.gson.annotations.SerializedName

data class NotificationPacketApi(
    @SerializedName("consultation_id")
    val consultationId: String,
    @SerializedName("customer_name")
    val customerName: String,
    @SerializedName("event")
    val event: String,
    @SerializedName("form")
    val form: String,
    @SerializedName("quadevel_app")
    val quadevelApp: String,
    @SerializedName("created_time")
    val createdTime: Long
)
