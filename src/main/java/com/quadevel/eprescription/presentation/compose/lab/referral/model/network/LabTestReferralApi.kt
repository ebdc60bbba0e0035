/*
 * Top-level Gson model for a lab test referral that groups the packages, the consultation, the
 * patient and the doctor. It also builds a display name from the nested doctor record.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.model.network

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.data.source.remote.DoctorApi

data class LabTestReferralApi(
    @SerializedName("packages") var packages: List<PackageDetailsApi>? = null,
    @SerializedName("consultation") var consultation: ConsultationDetailApi? = null,
    @SerializedName("patient") var patient: Patient? = null,
    @SerializedName("doctor") var doctor: DoctorApi? = null
) {
    /** Joins the doctor's non-empty salutations and names, each followed by a space. */
    fun getDoctorFullName(): String {
        // The builder starts empty, so a null doctor, or one with no name parts, yields an empty
        // string.
        val fullName: StringBuilder = StringBuilder("")
        doctor?.let {
            // TextUtils.isEmpty treats both null and "" as empty, so such parts are skipped
            // without adding a space.
            if (!TextUtils.isEmpty(it.preSalutation)) {
                fullName.append(it.preSalutation).append(" ")
            }
            if (!TextUtils.isEmpty(it.firstName)) {
                fullName.append(it.firstName).append(" ")
            }
            if (!TextUtils.isEmpty(it.lastName)) {
                fullName.append(it.lastName).append(" ")
            }
            if (!TextUtils.isEmpty(it.postSalutation)) {
                fullName.append(it.postSalutation).append(" ")
            }
        }
        // The result keeps a trailing space whenever any part was appended; for example, firstName
        // "A" and lastName "B" give "A B ".
        return fullName.toString()
    }
}
