/*
 * Gson model for a visual cue: a type string plus an optional nested payload with a covered amount
 * and a nullable provider list.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

data class VisualCue(
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("data")
    var data: Data? = null,
) {
    class Data(
        @SerializedName("covered_amount")
        var coveredAmount: Long = 0,
        @SerializedName("providers")
        var providers: List<Provider>? = null,
    )

    /**
     * One provider entry inside the payload, holding a name and a text.
     */
    class Provider(
        @SerializedName("name")
        var name: String? = null,
        @SerializedName("text")
        var text: String? = null,
    )
}
