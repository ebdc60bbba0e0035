/*
 * Gson model for the JSON form of a Braze card, with each property bound to its short key by
 * SerializedName. Every field is nullable with a null default, so keys missing from the JSON stay
 * null. Only ds, i and tt are public, and these are the values the inbox mapper reads.
 */
package com.quadevel.doctor.notifications.braze

import com.google.gson.annotations.SerializedName
import java.util.HashMap

data class BrazeCard(
    @SerializedName("ar") private var ar: Double? = null,
    @SerializedName("ca") private var ca: Int? = null,
    @SerializedName("cl") private var cl: Boolean? = null,
    @SerializedName("db") private var db: Boolean? = null,
    @SerializedName("dm") private var dm: String? = null,
    @SerializedName("ds") val ds: String? = null,
    @SerializedName("e") private var e: HashMap<String, Any>? = null,
    @SerializedName("ea") private var ea: Int? = null,
    @SerializedName("i") val i: String? = null,
    @SerializedName("id") private var id: String? = null,
    @SerializedName("p") private var p: Boolean? = null,
    @SerializedName("tp") private var tp: String? = null,
    @SerializedName("tt") val tt: String? = null,
    @SerializedName("u") private var u: Any? = null,
    @SerializedName("uw") private var uw: Any? = null,
    @SerializedName("v") private var v: Boolean? = null,
)
