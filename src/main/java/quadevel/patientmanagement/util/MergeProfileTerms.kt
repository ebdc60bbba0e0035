/*
 * Gson target for merge-profile terms, carrying only an optional display_name object.
 */
package quadevel.patientmanagement.util

import com.google.gson.annotations.SerializedName

data class MergeProfileTerms(

    @SerializedName("display_name")
    val displayName: DisplayName? = null,
)
