/*
 * Renders a doctor-referral card inside the shared RecommendationView frame. bindView casts the
 * recommendation content to DoctorReferral and passes it to bindReferral. That method picks the
 * name, speciality and experience text by the doctor's view type and loads the avatar. It then
 * sets the card's visibility and the review and CTA state. The layout binding stays null until
 * getInnerViewId first inflates it, and before that every field write is a no-op through the safe
 * calls.
 */
package com.quadevel.doctor.consultation.recommendation.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.quadevel.androidcommons.utils.imageloaderutils.Configurations
import com.quadevel.androidcommons.utils.imageloaderutils.IImageLoader
import com.quadevel.androidcommons.utils.imageloaderutils.ImageLoader
import com.quadevel.doctor.consultation.databinding.DoctorReferralRecommendationViewBinding
import com.quadevel.doctor.consultation.summary.domain.TreatmentNotes
import com.quadevel.eprescription.R
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.Doctor
import com.quadevel.eprescription.domain.model.DoctorReferral
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.presentation.search.DoctorViewTypes
import timber.log.Timber

class DoctorReferralRecommendationView(
    context: Context, attrs: AttributeSet?
) : RecommendationView(context, attrs) {

    private var binding: DoctorReferralRecommendationViewBinding? = null


    /**
     * Joins the speciality names with ", " and returns "" when the doctor or the list is null. A
     * null name adds nothing and skips its separator: ["Cardio", null, "Derm"] gives "Cardio, " at
     * i=0, nothing at i=1, and "Derm" at i=2, so the result is "Cardio, Derm".
     */
    private fun formatSpecialities(doctor: Doctor?): String {
        val specialities = StringBuilder().apply {
            doctor?.doctorProfileSections?.specialities?.let {
                for (i in it.indices) {
                    append(it[i]?.name ?: "")
                    if (!it[i]?.name.isNullOrEmpty() && i != it.size - 1)
                        append(", ")
                }
            }
        }.toString()
        return specialities
    }

    /**
     * The experience row and the notes box are hidden (GONE) when their text is null or empty, so
     * callers pass "" to drop a row.
     */
    private fun showReferralDetails(
        name: String?,
        speciality: String?,
        experience: String?,
        notes: String?
    ) {
        binding?.tvDoctorReferralName?.text = name
        binding?.tvDoctorReferralSpeciality?.text = speciality
        if (!experience.isNullOrEmpty() && experience.isNullOrEmpty().not().and(experience?.length!! > 0)) {
            binding?.tvDoctorReferralExperience?.visibility = View.VISIBLE
            binding?.tvDoctorReferralExperience?.text = experience
        } else {
            binding?.tvDoctorReferralExperience?.visibility = View.GONE
        }
        if (!notes.isNullOrEmpty()) {
            binding?.llReferralNotesBox?.visibility = View.VISIBLE
            binding?.tvReferralNotesMessage?.text = notes
        } else {
            binding?.llReferralNotesBox?.visibility = View.GONE
        }
    }

    /**
     * Content is bound only when a referral exists and the summary is not sent; a null
     * isSummarySend counts as not sent. The review and delete handling below runs even when the
     * card is hidden.
     */
    fun bindReferral(doctorReferral: DoctorReferral?, isSummarySend: Boolean? = false) {
        if (doctorReferral != null && isSummarySend != true) {
            showUnsentState()
            // View types not matched here leave the text fields as they were from any earlier
            // bind.
            when (doctorReferral.doctor?.viewType) {

                DoctorViewTypes.MANUAL_DOCTOR_VIEW -> showReferralDetails(doctorReferral.doctor?.firstName,
                    formatSpecialities(doctorReferral.doctor),
                    "",
                    doctorReferral.notes)
                // Prefers fullName, falls back to firstName, and uses "" when both are missing;
                // only this type shows the formatted experience.
                DoctorViewTypes.BINTAN_DOCTOR_VIEW -> showReferralDetails(if (doctorReferral.doctor!!.fullName.isEmpty()) doctorReferral.doctor?.firstName
                    ?: "" else doctorReferral.doctor?.fullName,
                    formatSpecialities(doctorReferral.doctor),
                    doctorReferral.doctor?.getFormattedDoctorExperience(context = context),
                    doctorReferral.notes)
                // Specialist referrals show only the first name and notes, and the blank
                // experience hides that row.
                DoctorViewTypes.SPECIALIST_VIEW -> showReferralDetails(doctorReferral.doctor?.firstName,
                    "",
                    "",
                    doctorReferral.notes)
                else -> {}
            }

            //set avatar image
            try {
                // A missing thumbnail URL becomes "" with the avatar placeholder configured; any
                // loader exception is logged at debug so the rest of the binding still runs.
                binding?.ivDoctorReferralIcon?.let { icon ->
                    ImageLoader.create()
                        .load(Configurations.ImageUrlConfig(doctorReferral.doctor?.thumbnailUrl
                            ?: ""))
                        .placeholder(Configurations.PlaceHolderUrlConfig(R.drawable.ic_avatar_placeholder))
                        .format(Configurations.FormatConfig(IImageLoader.Formats.fitCenter))
                        .into(icon)
                }

            } catch (ex: Exception) {
                Timber.d(ex)
            }
        }
        visibility = if (doctorReferral != null && isSummarySend != true) View.VISIBLE else View.GONE
        notifyVisibilityChanged()
        // An unreviewed referral keeps the CTA disabled behind the review button, while a reviewed
        // one or a null flag leaves it enabled.
        when (doctorReferral?.isReviewed) {
            true -> {
                showReview()
                hideCtaReview()
                setCtaEnabled(true)

            }
            false -> {
                showReviewButton()
                setCtaEnabled(false)
            }
            null -> setCtaEnabled(true)
        }
        // Nothing in this class re-enables delete, so a reused view keeps it disabled after
        // binding a generated referral.
        if (doctorReferral?.generatedByAida == true) {
            disableDelete()
        }
    }

    /**
     * Inflates once, with no parent, and returns the same root on every later call.
     */
    override fun getInnerViewId(): View {
        if (binding == null) {
            binding = DoctorReferralRecommendationViewBinding.inflate(LayoutInflater.from(context))
        }
        return binding!!.root
    }

    override fun getRecommendationType(): RecommendationType {
        return RecommendationType.DOCTOR_REFERRAL
    }

    override fun bindView(
        recommendation: Recommendation?,
        isNotesGenerated: Boolean?,
        isFromAida: Boolean?,
        notes: TreatmentNotes?
    ) {
        // Null content passes through as null, but content of another type throws
        // ClassCastException; isFromAida is used as the summary-sent flag.
        bindReferral(recommendation?.recommendationContent as DoctorReferral?, isFromAida)
    }
}
