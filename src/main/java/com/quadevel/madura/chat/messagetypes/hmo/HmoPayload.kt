/*
 * Gson model of an HMO message, whose message holds title and description translations plus doctor
 * actions, a titled list of items. SerializedName fixes each JSON key, such as doctor_actions, and
 * every property is nullable, so absent keys stay null.
 */
package com.quadevel.madura.chat.messagetypes.hmo

import com.google.gson.annotations.SerializedName
import com.quadevel.madura.chat.messagetypes.MimeTypePayload

class HmoPayload : MimeTypePayload {
    /**
     * @title          - optional title of the message
     * @description    - optional description of the message
     * @doctorActions  - consists of the action items of doctor.
     */

    @SerializedName("message")
    var message: HmoMessageContent? = null

    /**
     * Also parsed on its own when the incoming JSON has no message key.
     */
    data class HmoMessageContent(
        @SerializedName("title") val title: Translation? = null,
        @SerializedName("description") val description: Translation? = null,
        @SerializedName("doctor_actions") val doctorActions: DoctorActions? = null,
    )

    data class DoctorActions(
        @SerializedName("title") val title: Translation? = null,
        @SerializedName("items") val items: List<ActionItem>? = null
    )

    /**
     * Items keep their JSON order; order is only carried and is not sorted on in this model.
     */
    data class ActionItem(
        @SerializedName("header") val header: Translation? = null,
        @SerializedName("description") val description: Translation? = null,
        @SerializedName("order") val order: Int? = null
    )

    data class Translation(
        @SerializedName("default") val default: String? = null,
        @SerializedName("id") val id: String? = null
    )
}
