/*
 * Gson model of a consultation's notes, holding doctor notes and lab package referrals; either
 * list is null when its key is absent.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.model.network

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.network.model.DoctorNote

data class ConsultationNotesApi(
    @SerializedName("doctor_note") var doctorNote: List<DoctorNote>? = null,
    @SerializedName("lab_package_referral") var labPackageReferral: List<LabPackageReferralApi>? = null
)
