/*
 * Renders a patient's identity card as a compound RelativeLayout whose view binding is inflated at
 * construction. bind fills name, gender, age, height, weight, phone number and payment status from
 * a PrescriptionAcquirer. It shows each field's views only when that field's derived text is
 * non-empty, so rebinding with sparser data hides stale rows. updatePaymentStatus can be called
 * alone to refresh just the status badge. The info icon, wired in bind, toggles the secondary info
 * section.
 */
package com.quadevel.doctor.consultation.detail.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.quadevel.doctor.consultation.databinding.OnlinePatientIdentityCardBinding
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.R
import com.quadevel.eprescription.domain.model.PrescriptionAcquirer
import com.quadevel.eprescription.ui.AgeCalculator

internal class OnlinePatientIdentityCard(con: Context, set: AttributeSet?) :
    RelativeLayout(con, set), View.OnClickListener {
    /**
     * Set in initView to the constructor's context; the class itself reads the View's own context
     * instead.
     */
    var mContext: Context? = null
    private lateinit var binding: OnlinePatientIdentityCardBinding

    /**
     * This runs after mContext's initializer because Kotlin executes property initializers and
     * init blocks in declaration order. Moving this block above that property would let the null
     * initializer overwrite the value initView stores.
     */
    init {
        initView(con)
    }

    /**
     * Uppercases only the first character and leaves the rest untouched; an empty string yields an
     * empty string rather than failing on get(0).
     */
    private fun capitalize(
        text: String
    ): String {
        return if (text.isNotEmpty()) StringBuilder(text).apply {
            setCharAt(0, Character.toUpperCase(get(0)))
        }.toString() else ""
    }

    /**
     * Prefers the stored age when it is positive, otherwise falls back to the years computed from
     * the date of birth. Returns an empty string when neither gives a positive number, for example
     * age 0 with a birth date for which AgeCalculator reports 0 years or null.
     */
    private fun getAgeText(acquirer: PrescriptionAcquirer): String {
        if (acquirer.age > 0) {
            return acquirer.age.toString()
        } else {
            val dobString = acquirer.dateOfBirth
            if (!(dobString.isNullOrEmpty())) {
                AgeCalculator.calculateAge(dobString)?.let { age ->
                    if (age.years > 0) {
                        return age.years.toString()
                    }
                }
            }
        }
        return ""
    }

    private fun formatValue(
        value: String
    ): String {
        // Counts '0' and '.' characters; every other character counts toward neither. For "0.0"
        // count is 2 and decimalCount is 1 against length 3, so it becomes "-", while "10.5" keeps
        // its value.
        var count = 0
        var decimalCount = 0

        for (element in value) {
            when (element) {
                '0' -> count++
                '.' -> decimalCount++
            }
        }

        // Values made only of zeros (optionally with one decimal point) are shown as "-"
        return if (count == value.length || (count == value.length - 1 && decimalCount == 1)) {
            "-"
        } else {
            value
        }
    }

    /**
     * Matches case-insensitively, so "MALE" or "Female" map to the localized labels. Null or any
     * other value gives an empty string, which bind treats as hiding the gender view.
     */
    private fun getGenderLabel(gender: String?): String {
        return when {
            "male".equals(gender, ignoreCase = true) -> context.getString(R.string.male)
            "female".equals(gender, ignoreCase = true) -> context.getString(R.string.female)
            else -> ""
        }
    }

    private fun initView(context: Context?) {
        mContext = context
        val inflater = LayoutInflater.from(context)
        binding = OnlinePatientIdentityCardBinding.inflate(inflater, this, true)
    }

    private fun setIdentityName(acquirer: PrescriptionAcquirer) {
        binding.tvIdentityName.visibility =
            if (acquirer.name.isNullOrEmpty()) GONE else {
                binding.tvIdentityName.text = acquirer.name
                VISIBLE
            }
    }

    fun bind(
        acquirer: PrescriptionAcquirer?,
        lastPaymentStatus: String,
        showStatus: Boolean
    ) {
        // A null acquirer leaves every view exactly as it was, including the payment status and
        // the info click listener.
        if (acquirer == null) return

        binding.containerLayout.visibility = View.VISIBLE

        binding.identityType.setText(com.quadevel.qchat.R.string.patient_card_header)
        setIdentityName(acquirer)

        updatePaymentStatus(lastPaymentStatus, showStatus)

        val gender = getGenderLabel(acquirer.gender)
        // Capitalizing the localized label makes it start uppercase however the resource is
        // written; an empty label hides the row.
        if (capitalize(gender).isNotEmpty()) {
            binding.tvIdentityGender.visibility = View.VISIBLE
            binding.tvIdentityGender.text = capitalize(gender)
        } else {
            binding.tvIdentityGender.visibility = View.GONE
        }

        val ageText = getAgeText(acquirer)

        if (ageText.isNotEmpty()) {
            binding.tvIdentityAgeYears.visibility = View.VISIBLE
            binding.tvIdentityAgeBanner.visibility = VISIBLE
            binding.tvIdentityAgeBanner.text =
                " ".plus(context.getString(R.string.patient_years_small))
            binding.tvIdentityAgeYears.text = ageText
        } else {
            binding.tvIdentityAgeYears.visibility = View.GONE
            binding.tvIdentityAgeBanner.visibility = GONE
        }

        val height = acquirer.height

        // Any non-empty height shows both the value and its banner, with zero-only values such as
        // "0.00" displayed as "-" by formatValue.
        if (!height.isNullOrEmpty()) {
            binding.tvIdentityHeight.visibility = VISIBLE
            binding.tvIdentityHeightBanner.visibility = VISIBLE
            binding.tvIdentityHeight.text = formatValue(height)
        } else {
            binding.tvIdentityHeight.visibility = GONE
            binding.tvIdentityHeightBanner.visibility = GONE
        }

        val weight = acquirer.weight
        if (!weight.isNullOrEmpty()) {
            binding.tvIdentityWeight.visibility = VISIBLE
            binding.tvIdentityWeightBanner.visibility = VISIBLE
            binding.tvIdentityWeight.text = formatValue(weight)
        } else {
            binding.tvIdentityWeight.visibility = GONE
            binding.tvIdentityWeightBanner.visibility = GONE
        }

        val config: PrescriptionConfig = PrescriptionConfig.getInstance()
        val serviceType = config.serviceType

        // The phone number is shown only when it is non-empty and the configured service type
        // equals "offline_consultations" ignoring case; a null or different service type hides it.
        binding.tvIdentityPhoneNum.visibility =
            if (acquirer.phoneNumber.isNullOrEmpty() || serviceType.isNullOrEmpty() ||
                !"offline_consultations".equals(
                    serviceType,
                    ignoreCase = true
                )
            ) View.GONE else {
                binding.tvIdentityPhoneNum.text = acquirer.phoneNumber
                View.VISIBLE
            }

        // The info click listener is attached only here, so before the first non-null bind this
        // card does not react to taps on the icon.
        binding.ivInfo.setOnClickListener(this)
    }

    /**
     * Updates the payment status visibility and appearance based on the last payment status.
     *
     * @param lastPaymentStatus the payment status string (e.g. "successful" or empty)
     * @param showStatus whether the payment status should be displayed
     */
    fun updatePaymentStatus(lastPaymentStatus: String, showStatus: Boolean) {
        binding.tvPaymentStatus.visibility =
            if (showStatus && lastPaymentStatus.isNotEmpty()) {
                // The comparison is exact and case-sensitive, so any other non-empty value, such
                // as "Successful" or "failed", gets the pending background and text.
                if (lastPaymentStatus == PAYMENT_STATUS_SUCCESSFUL) {
                    binding.tvPaymentStatus.background =
                        ContextCompat.getDrawable(
                            context,
                            com.quadevel.doctor.consultation.R.drawable.bg_pvt_payment_status_settled
                        )
                    binding.tvPaymentStatus.text = resources.getString(
                        com.quadevel.doctor.consultation.R.string.pvt_last_payment_status_settled
                    )
                } else {
                    binding.tvPaymentStatus.background =
                        ContextCompat.getDrawable(
                            context,
                            com.quadevel.doctor.consultation.R.drawable.bg_pvt_payment_status_pending
                        )
                    binding.tvPaymentStatus.text = resources.getString(
                        com.quadevel.doctor.consultation.R.string.pvt_last_payment_status_pending
                    )
                }
                View.VISIBLE
            } else View.GONE
    }

    override fun onClick(view: View?) {
        val id: Int? = view?.id
        when (id) {
            com.quadevel.doctor.consultation.R.id.ivInfo -> {
                if (binding.llSecondaryInfo.visibility == VISIBLE) {
                    binding.llSecondaryInfo.visibility = GONE
                } else {
                    binding.llSecondaryInfo.visibility = VISIBLE
                }
            }
        }
    }

    /**
     * Only replaces the text; the indicator's visibility is left unchanged, and null content
     * clears it.
     */
    fun setTypingIndicator(content: String?) {
        binding.tvTypingIndicator.text = content
    }
}
