/*
 * Gson model of one profile service entry: an id and a display order, both nullable.
 */
package quadevel.patientmanagement.util

import com.google.gson.annotations.SerializedName

data class ProfileServiceList(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("display_order")
    val displayOrder: Int? = null
)
