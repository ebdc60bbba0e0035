/*
 * Holds one time slot read from JSON by Gson, with each constructor field bound through
 * @field:SerializedName to a snake_case key such as start_time or remaining_count.
 */
package com.quadevel.androidcommons.widget.schedulewidget

import com.google.gson.annotations.SerializedName

class Slot(
    @field:SerializedName("end_time")
    private var endTime: String,
    @field:SerializedName("end_time_stamp")
    private var endTimeStamp: Long?,
    @field:SerializedName("inventory_slots")
    private var inventoryTypes: List<InventorySlotApi>?,
    @field:SerializedName("available")
    private var isAvailable: Boolean,
    @field:SerializedName("remaining_count")
    private var remainingCount: Int?,
    @field:SerializedName("external_id")
    private var slotId: String,
    @field:SerializedName("start_time")
    private var startTime: String,
    @field:SerializedName("start_time_stamp")
    private var startTimeStamp: Long?
) {
    /**
     * This field has no SerializedName, so Gson maps it under its own field name; it starts as
     * false for slots built through the constructor.
     */
    private var isSlotSelected: Boolean = false
}
