/*
 * Extends the shared UCError with an optional params object that carries a start and end time,
 * which Gson reads from the error JSON.
 */
package com.quadevel.doctor.schedules.data.remote.model.response

import com.google.gson.annotations.SerializedName
import com.quadevel.androidcommons.arch.UCError

class SchedulesError : UCError() {
    /**
     * Stays null when the error body has no params key.
     */
    @SerializedName("params")
    var params: Params? = null

    inner class Params {
        /**
         * Both times stay 0 when their keys are absent.
         */
        @SerializedName("start_time")
        var startTime: Long = 0

        @SerializedName("end_time")
        var endTime: Long = 0
    }
}
