package com.quadevel.doctor.consultation.network.model

import com.google.gson.annotations.SerializedName

/**
 * A test that is recommended without a lab (e.g. an X-ray), as listed in the remote config.
 */
data class NonLabTest(
    @SerializedName("key") val key: String? = null,
    @SerializedName("inventory_type") val inventoryType: String? = null,
    @SerializedName("display") val display: Display? = null,
) {
    data class Display(
        @SerializedName("title") val title: String? = null,
        @SerializedName("description") val description: String? = null,
    )
}
