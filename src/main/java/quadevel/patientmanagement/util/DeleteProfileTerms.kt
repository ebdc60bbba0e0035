/*
 * Gson target for delete-profile terms, holding only an optional display_name object.
 */
package quadevel.patientmanagement.util

import com.google.gson.annotations.SerializedName

data class DeleteProfileTerms(

    @SerializedName("display_name")
    val displayName: DisplayName? = null
)
