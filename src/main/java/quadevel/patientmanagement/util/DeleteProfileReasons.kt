/*
 * Gson target for one delete-profile reason: an optional display_name object and numeric id.
 */
package quadevel.patientmanagement.util

import com.google.gson.annotations.SerializedName

data class DeleteProfileReasons(

    @SerializedName("display_name")
    val displayName: DisplayName? = null,

    @SerializedName("id")
    val id: Int? = null
)
