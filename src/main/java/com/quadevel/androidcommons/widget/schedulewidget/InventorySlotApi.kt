/*
 * Gson model of an inventory slot, filled from the JSON keys external_id and entity_type.
 */
package com.quadevel.androidcommons.widget.schedulewidget

import com.google.gson.annotations.SerializedName

data class InventorySlotApi(
        @SerializedName("external_id")
        val slotId: String,

        @SerializedName("entity_type")
        val entityType: String
)
