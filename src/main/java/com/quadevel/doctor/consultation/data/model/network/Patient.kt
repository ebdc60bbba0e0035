/*
 * Models a patient record parsed from JSON and converts it into a PrescriptionAcquirer.
 * toPrescriptionAcquirer copies the demographic fields directly. It then walks the medical info
 * result entries and sorts each one by its clinical type into list fields or single-value fields
 * before assigning them.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.domain.model.PrescriptionAcquirer

class Patient {
    @SerializedName("name")
    val name: String? = null

    @SerializedName("patient_id")
    val patientId: String? = null

    @SerializedName("age")
    val age: Int? = null

    @SerializedName("date_of_birth")
    val dateOfBirth: String? = null

    @SerializedName("phone_number")
    val phoneNumber: String? = null

    @SerializedName("gender")
    val gender: String? = null

    @SerializedName("email")
    val email: String? = null

    @SerializedName("address")
    val address: Any? = null

    @SerializedName("height")
    val height: String? = null

    @SerializedName("weight")
    var weight: String? = null

    @SerializedName("bmi")
    val bmi: Double = 0.toDouble()

    @SerializedName("relation")
    val relation: String? = null

    @SerializedName("medical_info")
    val medicalInfo: MedicalInfo? = null

    /**
     * Builds a new PrescriptionAcquirer on each call; this Patient is only read, never changed.
     */
    fun toPrescriptionAcquirer(): PrescriptionAcquirer {
        val prescriptionAcquirer = PrescriptionAcquirer()
        prescriptionAcquirer.patientId = patientId
        prescriptionAcquirer.name = name
        prescriptionAcquirer.email = email
        prescriptionAcquirer.phoneNumber = phoneNumber
        prescriptionAcquirer.dateOfBirth = dateOfBirth
        prescriptionAcquirer.gender = gender
        prescriptionAcquirer.height = height
        prescriptionAcquirer.weight = weight
        prescriptionAcquirer.relation = relation
        // A missing age becomes 0 rather than null.
        prescriptionAcquirer.age = age ?: 0
        // updatedAt is set only when medical info exists; otherwise it is left as
        // PrescriptionAcquirer constructs it.
        medicalInfo?.let {   prescriptionAcquirer.updatedAt = it.updatedAt }

        val allergies: MutableList<String> = ArrayList()
        val conditions: MutableList<String> = ArrayList()
        var breastfeeding: String? = null
        var pregnancyStatus: String? = null
        var gerd: String? = null

        medicalInfo?.apply {
            // Entries whose type matches no branch are skipped, and a null result list adds
            // nothing.
            result?.forEach { item ->
                val type = item.clinicalType
                val value = item.clinicalValue

                // Single-value entries keep the first one found
                when (type) {
                    "medical_allergy" -> value?.let {
                        allergies.add(it)
                    }
                    "pregnancy" -> if (pregnancyStatus == null) pregnancyStatus = value
                    "gerd" -> if (gerd == null) gerd = value
                    "chronic_condition" -> value?.let {
                        conditions.add(it)
                    }
                    "breastfeeding" -> if (breastfeeding == null) breastfeeding = value
                }
            }
        }

        // An empty allergy list becomes null, while chronicConditions below receives its list even
        // when empty.
        prescriptionAcquirer.allergies = if (allergies.isEmpty()) null else allergies
        prescriptionAcquirer.breastfeeding = breastfeeding
        prescriptionAcquirer.pregnancyStatus = pregnancyStatus
        prescriptionAcquirer.gerd = gerd
        prescriptionAcquirer.chronicConditions = conditions

        return prescriptionAcquirer
    }
}
