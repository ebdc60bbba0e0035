/*
 * Holds a versioned list of personalisation attributes; both properties are mutable vars.
 */
package com.quadevel.microplatform.packagemanager.data.model

import com.google.gson.annotations.SerializedName

data class Personalisation(
    @SerializedName("attributes") var attributes: List<PersonalisationAttributes>,
    @SerializedName("version") var version: String
)
