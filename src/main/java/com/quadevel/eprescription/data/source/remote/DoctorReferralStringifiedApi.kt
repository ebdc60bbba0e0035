package com.quadevel.eprescription.data.source.remote

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.quadevel.eprescription.domain.model.Doctor
import com.quadevel.eprescription.domain.model.DoctorReferral
import com.quadevel.eprescription.presentation.search.DoctorViewTypes
import com.quadevel.eprescription.domain.model.Specialist
import com.quadevel.eprescription.domain.model.Speciality

/**
 * A doctor referral as the notes API carries it; the specialty lists travel as JSON strings
 * (Speciality.toStringifyList / PlaceOfPractice.toStringifyList).
 */
data class DoctorReferralStringifiedApi(
    @SerializedName("name") val name: String? = null,
    @SerializedName("user_id") val userId: String? = null,
    @SerializedName("consultant_id") val consultantId: String? = null,
    @SerializedName("online_specialty_list") val onlineSpecialtyList: String? = null,
    @SerializedName("offline_specialty_list") val offlineSpecialtyList: String? = null,
    @SerializedName("notes") val notes: String? = null,
    @SerializedName("generated_by_aida") val generatedByAida: Boolean? = null,
    @SerializedName("created_at") val createdAt: Long? = null
) {
    /**
     * A referral to a named doctor (a user id) gives a doctor; one without gives a specialist
     * built from the first online specialty, as submitDoctorReferral sends it.
     */
    fun toDomainModel(): DoctorReferral {
        val specialities: List<Speciality>? = onlineSpecialtyList?.takeIf { it.isNotEmpty() }?.let {
            runCatching { Gson().fromJson<List<Speciality>>(it, object : TypeToken<List<Speciality>>() {}.type) }.getOrNull()
        }
        val first = specialities?.firstOrNull()
        val specialist = first?.let { Specialist(it.name ?: "", it.title ?: "", it.slug ?: "", it.externalId) }
        val doctor = if (!userId.isNullOrEmpty()) {
            Doctor(id = userId, slug = consultantId, firstName = name, viewType = DoctorViewTypes.BINTAN_DOCTOR_VIEW)
        } else {
            null
        }
        return DoctorReferral(doctor, specialist, notes ?: "", generatedByAida)
    }
}

/** Request body of a doctor referral note. */
data class SubmitDoctorReferralReqBody(
    @SerializedName("referral") val list: List<DoctorReferralStringifiedApi>
)

/** Request body of follow-up notes. */
data class SubmitFollowUpRequestBody(
    @SerializedName("follow_up") val followUps: List<FollowUpRemote>
)
