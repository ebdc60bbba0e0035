/*
 * Fills a patient summary card from a PrescriptionAcquirer, and shows each field's views only when
 * that field yields text, hiding them with GONE otherwise. bindPatient does all the work: it gets
 * gender text through localizeGender and capitalize, age through resolveAge, and height and weight
 * through formatValue, then writes each into the inflated binding. bindWithNameVisibility runs
 * bindPatient first and then sets the name, info icon and divider visibility itself, so its flag
 * decides those views. The info icon toggles a secondary info block between shown and hidden.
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
import com.quadevel.eprescription.databinding.CardPatientDetailNewBinding
import com.quadevel.eprescription.domain.model.PrescriptionAcquirer
import com.quadevel.eprescription.ui.AgeCalculator

class Identitycard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated without attaching so the init block adds the root exactly once; because it is
     * declared before init, it is ready when init runs.
     */
    private val binding = CardPatientDetailNewBinding.inflate(LayoutInflater.from(context), this, false)

    init {
        addView(binding.root)
        // Each tap on the info icon flips the secondary info block's visibility.
        binding.ivInfo.setOnClickListener(View.OnClickListener { view -> toggleSecondaryInfo(view) })
    }

    fun bindPatient(patient: PrescriptionAcquirer) {
        binding.containerLayout.visibility = VISIBLE
        binding.identityType.setText(R.string.patient_card_header)
        if (!TextUtils.isEmpty(patient.name)) {
            binding.tvIdentityName.setVisibility(VISIBLE)
            // The name is written as "<name> -" so it reads as a prefix to the gender text that
            // follows.
            binding.tvIdentityName.text = patient.name + " -"
        } else {
            binding.tvIdentityName.setVisibility(GONE)
        }
        val localizedGender = localizeGender(patient.gender)
        // A null or unrecognized gender localizes to "", and capitalize keeps it empty, so the
        // gender view is hidden.
        if (!TextUtils.isEmpty(capitalize(localizedGender))) {
            binding.tvIdentityGender.setVisibility(VISIBLE)
            binding.tvIdentityGender.text = capitalize(localizedGender) + ","
        } else {
            binding.tvIdentityGender.setVisibility(GONE)
        }

        val age = resolveAge(patient)
        if (!TextUtils.isEmpty(age)) {
            binding.tvIdentityAgeYears.setVisibility(VISIBLE)
            binding.tvIdentityAgeBanner.setVisibility(VISIBLE)
            // The number and the localized years label sit in separate views, so the label gets a
            // leading space.
            binding.tvIdentityAgeBanner.text = " " + context.getString(R.string.patient_years_small)
            binding.tvIdentityAgeYears.text = age
        } else {
            binding.tvIdentityAgeYears.setVisibility(GONE)
            binding.tvIdentityAgeBanner.setVisibility(GONE)
        }

        // Height and weight each hide their value and label together; a non-empty value made only
        // of zeros is still shown, but as "-".
        if (!TextUtils.isEmpty(patient.height)) {
            binding.tvIdentityHeight.setVisibility(VISIBLE)
            binding.tvIdentityHeightBanner.setVisibility(VISIBLE)
            binding.tvIdentityHeight.text = formatValue(patient.height ?: "")
        } else {
            binding.tvIdentityHeight.setVisibility(GONE)
            binding.tvIdentityHeightBanner.setVisibility(GONE)
        }

        if (!TextUtils.isEmpty(patient.weight)) {
            binding.tvIdentityWeight.setVisibility(VISIBLE)
            binding.tvIdentityWeightBanner.setVisibility(VISIBLE)
            binding.tvIdentityWeight.text = formatValue(patient.weight ?: "")
        } else {
            binding.tvIdentityWeight.setVisibility(GONE)
            binding.tvIdentityWeightBanner.setVisibility(GONE)
        }

        // The phone number appears only when a number exists and the config service type equals
        // "offline_consultations" in any letter case; any other service type hides it.
        if (!TextUtils.isEmpty(patient.phoneNumber) && !TextUtils.isEmpty(PrescriptionConfig.getInstance().serviceType) && PrescriptionConfig.getInstance().serviceType.equals("offline_consultations", ignoreCase = true)) {
            binding.tvIdentityPhoneNum.setVisibility(VISIBLE)
            binding.tvIdentityPhoneNum.text = patient.phoneNumber
        } else {
            binding.tvIdentityPhoneNum.setVisibility(GONE)
        }
    }

    fun bindWithNameVisibility(patient: PrescriptionAcquirer, isNameVisible: Boolean) {
        bindPatient(patient)
        // These assignments run after bindPatient, so they replace its name visibility choice in
        // both directions.
        binding.tvIdentityName.setVisibility(if (isNameVisible) VISIBLE else GONE)
        binding.ivInfo.visibility = if (isNameVisible) VISIBLE else GONE
        binding.bottomDivider.visibility = if (isNameVisible) VISIBLE else GONE
    }

    fun toggleSecondaryInfo(v: View) {
        // Any state other than VISIBLE, including INVISIBLE, switches to VISIBLE.
        binding.llSecondaryInfo.visibility =
            if (binding.llSecondaryInfo.visibility == VISIBLE) GONE else VISIBLE
    }

    private fun resolveAge(patient: PrescriptionAcquirer?): String {
        // A positive explicit age wins; age 0 or less falls back to date of birth, e.g. age 0 with
        // a birth date giving 42 years returns "42", and if neither is positive the result is ""
        // and the age views hide.
        if (patient != null && patient.age > 0) {
            return patient.age.toString()
        }

        if (patient != null && !TextUtils.isEmpty(patient.dateOfBirth)) {
            val ageInfo = AgeCalculator.calculateAge(patient.dateOfBirth)
            if (ageInfo != null && ageInfo.years > 0) {
                return ageInfo.years.toString()
            }
        }

        return ""
    }

    // Shows "-" when the value consists only of zeros, optionally with a single dot
    private fun formatValue(value: String): String {
        // Counts zeros and dots over the whole string: "0.0" has length 3, two zeros and one dot,
        // so it gives "-"; "00" also gives "-"; "0.5" has one zero and is returned unchanged.
        val len = value.length
        var dashCount = 0
        var dotCount = 0
        for (i in 0 until len) {
            if (value[i] == '0') {
                dashCount++
            } else if (value[i] == '.') {
                dotCount++
            }
        }
        return if (dashCount == len || (dashCount == len - 1 && dotCount == 1)) {
            "-"
        } else {
            value
        }
    }

    private fun localizeGender(gender: String?): String {
        // Matching ignores case, so "MALE" and "Male" map to the same string resource.
        return if (gender != null && gender.equals("male", ignoreCase = true)) {
            context.getString(R.string.male)
        } else if (gender != null && gender.equals("female", ignoreCase = true)) {
            context.getString(R.string.female)
        } else {
            ""
        }
    }

    companion object {
        @JvmStatic
        fun capitalize(data: String): String {
            if (!TextUtils.isEmpty(data)) {
                val stringBuilder = StringBuilder(data)
                stringBuilder.setCharAt(0, stringBuilder[0].uppercaseChar())
                return stringBuilder.toString()
            }

            return ""
        }
    }
}
