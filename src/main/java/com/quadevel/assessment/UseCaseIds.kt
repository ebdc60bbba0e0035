/*
 * Groups the use-case settings, a digital clinic list and insurance settings, both non-null by
 * default.
 */
package com.quadevel.assessment

import com.google.gson.annotations.SerializedName

data class UseCaseIds(
    @SerializedName("digital_clinic")
    val digitalClinic: ArrayList<DigitalClinic>? = ArrayList(),
    @SerializedName("insurance")
    val insurance: Insurance? = Insurance()
)
