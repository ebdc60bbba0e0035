/*
 * Gson target for display_name objects; the default text and string id stay null when absent.
 */
package quadevel.patientmanagement.util

import com.google.gson.annotations.SerializedName

data class DisplayName(

    @SerializedName("default")
    val default: String? = null,

    @SerializedName("id")
    val id: String? = null
)
