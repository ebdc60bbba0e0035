/*
 * Gson model filled from the JSON keys label, image_url and slots; each field stays private here.
 */
package com.quadevel.androidcommons.widget.schedulewidget

import com.google.gson.annotations.SerializedName

class ScheduleSlot {
    @SerializedName("label")
    private lateinit var label: String

    @SerializedName("image_url")
    private lateinit var imageUrl: String

    @SerializedName("slots")
    private lateinit var slots: List<Slot>
}
