/*
 * Parser result. orderItems stays null without an order_items array, and otherwise holds one entry
 * per element.
 */
package com.quadevel.madura.chat.messagetypes.miniconsultationprescription

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadevel.madura.chat.messagetypes.MimeTypePayload

internal class MiniConsultationPayload : MimeTypePayload {

    @SerializedName("order_items")
    @Expose
    var orderItems: List<MiniConsultationOrderItem>? = null
}
