/*
 * Gson model of separate male and female profile service lists; either list may be null.
 */
package quadevel.patientmanagement.util

import com.google.gson.annotations.SerializedName

data class ProfileServiceConfiguration(
    @SerializedName("profile_service_list_male")
    val profileServiceListMale: List<ProfileServiceList>? = null,
    @SerializedName("profile_service_list_female")
    val profileServiceListFemale: List<ProfileServiceList>? = null
)
