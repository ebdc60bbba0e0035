/*
 * Gson-mapped notification content with a localised title and a localised body, read from the
 * notif_title and notif_text JSON keys.
 */
package com.quadevel.microplatform.notification.data

import com.google.gson.annotations.SerializedName

data class DisplayContent(
    @SerializedName("notif_title")
    val notificationTitle: LocalisedText,
    @SerializedName("notif_text")
    val notificationText: LocalisedText
)
