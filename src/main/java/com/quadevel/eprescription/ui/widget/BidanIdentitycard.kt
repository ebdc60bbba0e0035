/*
 * A card view that shows a patient's name, gender, age, height, weight and, for offline
 * consultations, phone number. Each field and its label are hidden when there is nothing to show.
 * The layout is inflated once in the constructor and added as a child. bindPatient fills it from a
 * PrescriptionAcquirer using the private formatters, and the info icon toggles a secondary
 * section.
 */
package com.quadevel.eprescription.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.R
import com.quadevel.eprescription.databinding.CardBidanPatientDetailBinding
import com.quadevel.eprescription.domain.model.PrescriptionAcquirer
import com.quadevel.eprescription.ui.AgeCalculator

class BidanIdentitycard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val binding: CardBidanPatientDetailBinding =
        CardBidanPatientDetailBinding.inflate(LayoutInflater.from(context), this, false)

    /**
     * The binding is inflated without attaching, so its root must be added here or the card shows
     * nothing.
     */
    init {
        addView(binding.root)
        binding.ivInfo.setOnClickListener { v -> toggleSecondaryInfo(v) }
    }

    /**
     * Prefers the stored age; when that is 0 or below, it derives years from dateOfBirth. It
     * returns an empty string, which hides the age views, when neither gives a positive number,
     * for example a newborn whose computed years are 0.
     */
    private fun formatAge(acquirer: PrescriptionAcquirer): String {
        if (acquirer.age > 0) {
            return acquirer.age.toString()
        }
        if (!TextUtils.isEmpty(acquirer.dateOfBirth)) {
            val ageModel = AgeCalculator.calculateAge(acquirer.dateOfBirth)
            if (ageModel != null && ageModel.years > 0) {
                return ageModel.years.toString()
            }
        }
        return ""
    }

    // A value made only of zeros (optionally with one decimal point) is shown as "-"
    private fun formatMeasurement(measurement: String): String {
        var measurement = measurement
        val length = measurement.length
        var dotsZeros = 0
        var dots = 0
        for (i in 0 until length) {
            if (measurement[i] == '0') {
                dotsZeros++
            } else if (measurement[i] == '.') {
                dots++
            }
        }

        // Example: "0.0" has length 3, two zeros and one dot, so it becomes "-". "70.0" has length
        // 4 and only two zeros, so it is kept.
        if (dotsZeros == length || dotsZeros == length - 1 && dots == 1) {
            measurement = "-"
        }
        return measurement
    }

    /**
     * Matches "male" and "female" ignoring case and returns the localized label. Any other value,
     * or null, gives an empty string, which hides the gender view.
     */
    private fun formatGender(gender: String?): String {
        return if (gender != null && gender.equals("male", ignoreCase = true)) {
            context.getString(R.string.male)
        } else if (gender != null && gender.equals("female", ignoreCase = true)) {
            context.getString(R.string.female)
        } else {
            ""
        }
    }

    fun bindPatient(patient: PrescriptionAcquirer) {
        // Every field sets either VISIBLE or GONE on each bind, so calling bindPatient again with
        // another patient leaves no stale views showing.
        binding.containerLayout.visibility = VISIBLE
        binding!!.identityType.setText(R.string.patient_card_header)
        if (!TextUtils.isEmpty(patient.name)) {
            binding!!.tvIdentityName.visibility = VISIBLE
            binding!!.tvIdentityName.text = patient.name
        } else {
            binding!!.tvIdentityName.visibility = GONE
        }
        val genderString = formatGender(patient.gender)
        if (!TextUtils.isEmpty(capitalize(genderString))) {
            binding!!.tvIdentityGender.visibility = VISIBLE
            binding!!.tvIdentityGender.text = capitalize(genderString)
        } else {
            binding!!.tvIdentityGender.visibility = GONE
        }
        val age = formatAge(patient)
        if (!TextUtils.isEmpty(age)) {
            binding!!.tvIdentityAgeYears.visibility = VISIBLE
            binding!!.tvIdentityAgeBanner.visibility = VISIBLE
            binding!!.tvIdentityAgeBanner.text =
                context.getString(R.string.patient_years_small) + ","
            binding!!.tvIdentityAgeYears.text = age
        } else {
            binding!!.tvIdentityAgeYears.visibility = GONE
            binding!!.tvIdentityAgeBanner.visibility = GONE
        }

        // Height and weight are shown as given, except values made only of zeros, which
        // formatMeasurement turns into "-".
        if (!TextUtils.isEmpty(patient.height)) {
            binding!!.tvIdentityHeight.visibility = VISIBLE
            binding!!.tvIdentityHeightBanner.visibility = VISIBLE
            binding!!.tvIdentityHeight.text = formatMeasurement((patient.height) ?: "")
            binding!!.tvIdentityHeightBanner.text =
                context.getString(R.string.patient_height_unit) + ","
        } else {
            binding!!.tvIdentityHeight.visibility = GONE
            binding!!.tvIdentityHeightBanner.visibility = GONE
        }
        if (!TextUtils.isEmpty(patient.weight)) {
            binding!!.tvIdentityWeight.visibility = VISIBLE
            binding!!.tvIdentityWeightBanner.visibility = VISIBLE
            binding!!.tvIdentityWeight.text = formatMeasurement((patient.weight) ?: "")
        } else {
            binding!!.tvIdentityWeight.visibility = GONE
            binding!!.tvIdentityWeightBanner.visibility = GONE
        }
        // The phone number is shown only when it is non-empty and the configured serviceType
        // equals "offline_consultations", ignoring case.
        val serviceType = PrescriptionConfig.getInstance().serviceType
        if (!TextUtils.isEmpty(patient.phoneNumber) &&
            !TextUtils.isEmpty(serviceType) && serviceType != null && serviceType.equals(
                "offline_consultations",
                ignoreCase = true
            )
        ) {
            binding!!.tvIdentityPhoneNum.visibility = VISIBLE
            binding!!.tvIdentityPhoneNum.setText(patient.phoneNumber)
        } else {
            binding!!.tvIdentityPhoneNum.visibility = GONE
        }
    }

    /**
     * Any state other than VISIBLE, including INVISIBLE, turns into VISIBLE.
     */
    fun toggleSecondaryInfo(v: View) {
        val visibility = binding!!.llSecondaryInfo.visibility
        binding!!.llSecondaryInfo.visibility = if (visibility == VISIBLE) GONE else VISIBLE
    }

    companion object {
        @JvmStatic
        fun capitalize(data: String): String {
            if (!TextUtils.isEmpty(data)) {
                val stringBuilder = StringBuilder(data)
                stringBuilder.setCharAt(0, stringBuilder.get(0).uppercaseChar())
                return stringBuilder.toString()
            }
            return ""
        }
    }
}
