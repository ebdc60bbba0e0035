/*
 * Fills the acquirer section of a doctor-and-patient detail layout from a PrescriptionAcquirer.
 * bindLayout picks one of three branches: a consulted patient with a non-blank name gets a
 * one-line summary and an optional profile row; otherwise a non-null acquirer is handed to the
 * caller's bindProfileHolder callback; otherwise the section is hidden. The summary joins a
 * display name with gender and age text built from string resources reached through the
 * PrescriptionConfig singleton's context.
 */
package com.quadevel.eprescription.presentation.display

import android.content.res.Resources
import android.text.TextUtils
import android.view.View

import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.R
import com.quadevel.eprescription.databinding.LayoutDoctorAndPatientDetailBinding
import com.quadevel.eprescription.domain.model.PrescriptionAcquirer
import com.quadevel.eprescription.ui.AgeCalculator

/**
 * Binds [PrescriptionAcquirer] to the [LayoutDoctorAndPatientDetailBinding] layout.
 */
object ConsultedPatientBinder {

    fun bindLayout(
        layout: LayoutDoctorAndPatientDetailBinding,
        consultedPatientDetails: PrescriptionAcquirer,
        acquirer: PrescriptionAcquirer?,
        bindProfileHolder: (PrescriptionAcquirer) -> Unit,
    ) {
        if (!consultedPatientDetails.name.isNullOrBlank()) {
            layout.presAcquirerContainer.visibility = View.VISIBLE
            // The separate gender/age view is hidden because getPatientSummary already puts gender
            // and age into the name line.
            layout.tvPatientGenderAge.visibility = View.GONE
            layout.tvPatientName.text = getPatientSummary(consultedPatientDetails)
            val userProfileDisplay = getDisplayName(acquirer)
            if (!userProfileDisplay.isNullOrBlank()) {
                layout.userProfileRow.visibility = View.VISIBLE
                layout.tvUserProfileName.text = userProfileDisplay
            } else {
                layout.userProfileRow.visibility = View.GONE
            }
        } else if (acquirer != null) {
            // Visibility is not touched in this branch; the callback does all of the binding.
            bindProfileHolder(acquirer)
        } else {
            layout.presAcquirerContainer.visibility = View.GONE
        }
    }

    /**
     * An empty gender/age part yields just the name, and an empty name yields just the gender/age
     * part. Otherwise both are joined with ", ".
     */
    fun getPatientSummary(patientDetails: PrescriptionAcquirer): String {
        val patientName = getDisplayName(patientDetails).orEmpty()
        val acquirerGenderAndAge = formatGenderAndAge(patientDetails)
        return when {
            acquirerGenderAndAge.isEmpty() -> patientName
            patientName.isEmpty() -> acquirerGenderAndAge
            else -> "$patientName, $acquirerGenderAndAge"
        }
    }

    /**
     * Falls back to the phone number only when the name is null or empty. TextUtils.isEmpty does
     * not trim, so a whitespace-only name is returned as it is.
     */
    fun getDisplayName(acquirer: PrescriptionAcquirer?): String? {
        if (acquirer == null) return null
        return when {
            TextUtils.isEmpty(acquirer.name) -> {
                acquirer.phoneNumber
            }
            else -> {
                acquirer.name
            }
        }
    }

    private fun formatGenderAndAge(acquirer: PrescriptionAcquirer): String {
        // With no context, both format patterns become empty strings, so gender and age add no
        // text.
        val context = PrescriptionConfig.getInstance().context
        val resources: Resources? = context?.resources
        val result = StringBuilder()
        if (!TextUtils.isEmpty(acquirer.gender)) {
            val genderText = String.format(resources?.getString(R.string.patient_gender).orEmpty(), acquirer.gender)
            result.append(genderText)
        }
        // A positive stored age wins. Otherwise age is derived from dateOfBirth as whole years.
        // Age 0 with no birth date gives no age text.
        val ageText: String? =
            when {
                acquirer.age > 0 -> acquirer.age.toString()
                !TextUtils.isEmpty(acquirer.dateOfBirth) -> {
                    AgeCalculator.calculateAge(acquirer.dateOfBirth)?.years?.toString()
                }
                else -> null
            }
        if (ageText != null) {
            // The separator is only added when gender text came first.
            if (result.isNotEmpty()) result.append(", ")
            result.append(String.format(resources?.getString(R.string.patient_age).orEmpty(), ageText))
        }
        return result.toString()
    }
}
