/*
 * Holds a license as read from JSON by Gson and turns it into the domain License.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.domain.model.License

class LicenseApi {
    @SerializedName("identifier")
    var identifier: String? = null

    @SerializedName("sip")
    var sip: String? = null

    fun toLicenseDomainModel(): License = License(identifier, sip)
    companion object {
        // A null input gives an empty list. Otherwise each entry is converted in order, so the
        // output has the same size as the input.
        fun toLicenseListDomain(licenses: List<LicenseApi>?) : List<License>{
            val licenseList = mutableListOf<License>()
            licenses?.forEach { licenseList.add(it.toLicenseDomainModel()) }
            return licenseList
        }
    }
}
