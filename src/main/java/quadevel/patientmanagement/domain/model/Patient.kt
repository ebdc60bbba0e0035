/*
 * Holds one patient's identity, body measures, identity-document and medical details as a single
 * Serializable value that can be passed whole between components; the date-of-birth getters
 * reformat the stored dob string on every read.
 */
package quadevel.patientmanagement.domain.model

import quadevel.patientmanagement.data.source.remote.model.PatientMedicalApi
import quadevel.patientmanagement.util.TimeUtil
import java.io.Serializable

data class Patient @JvmOverloads constructor(
    val id: String?,
    val firstName: String?,
    val lastName: String?,
    val fullName: String?,
    val gender: String?,
    val dob: String?,
    val height: Int?,
    val weight: Int?,
    var relation: String?,
    val email: String?,
    val phone: String?,
    val ktpId: String? = "",
    var nikNumber: String? = "",
    var calculatorData: CalculatorData? = CalculatorData("", "", 0, emptyList()),
    val ktpStatus: String? = "",
    val insurance: Boolean? = false,
    var kkNik: String? = null,
    var kkNumber: String? = null,
    var kkUrl: String? = null,
    var passportNumber: String? = null,
    var passportExpiryDate: String? = null,
    var passportUrl: String? = null,
    var kkUpdatedAt: String? = null,
    var passportUpdatedAt: String? = null,
    var selfie: String? = null,
    var consent: String? = null,
    val bmi: Double? = null,
    var patientMedical: PatientMedicalApi? = null
) : Serializable {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it.
     */
    var relationId: String? = ""

    /**
     * Parses dob as yyyy-MM-dd and renders it as d MMMM yyyy.
     */
    val formattedDob: String
        get() = TimeUtil.getFormatDate(dob, "yyyy-MM-dd", "d MMMM yyyy")

    /**
     * Same patterns as formattedDob, through getIndonesiaDate instead.
     */
    val indonesianDob: String
        get() = TimeUtil.getIndonesiaDate(dob, "yyyy-MM-dd", "d MMMM yyyy")

}
