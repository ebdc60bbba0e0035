/*
 * Holds delete-profile settings parsed by Gson: an enable flag and lists of reasons, delete terms
 * and merge terms, each null when its JSON key is missing.
 */
package quadevel.patientmanagement.util

import com.google.gson.annotations.SerializedName

data class DeleteProfileConfiguration (
    @SerializedName("enable_delete_profile")
    val enableDeleteProfile: Boolean? = null,

    @SerializedName("delete_profile_reasons")
    val deleteProfileReasons: List<DeleteProfileReasons>? = null,

    @SerializedName("delete_profile_terms")
    val deleteProfileTerms: List<DeleteProfileTerms>? = null,

    @SerializedName("merge_profile_terms")
    val mergeProfileTerms: List<MergeProfileTerms>? = null
    )
