/*
 * Displays a patient's past consultations as a RecyclerView list. Each row is bound by one view
 * holder in a fixed order: the sent-on header, the doctor's name and specialities, the doctor-note
 * sections, then the latest prescription revision. bindConsultation stores the row's media list
 * and date label in holder fields. Taps on the media grid read those fields later, so a row must
 * be bound before its tiles can be tapped. Each tap opens either the full media timeline preview
 * or a single-media preview.
 */
package com.quadevel.eprescription.consulthistory.ui

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.androidcommons.datetime.QuadeVelDateTimeFormatter
import com.quadevel.androidcommons.image.ImageTimeline
import com.quadevel.androidcommons.image.MediaListPreviewActivity
import com.quadevel.androidcommons.text.CustomTypefaceSpan
import com.quadevel.androidcommons.utils.CommonUtils
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.eprescription.R
import com.quadevel.eprescription.consulthistory.data.model.ApiConsultationHistory
import com.quadevel.eprescription.consulthistory.data.model.Speciality
import com.quadevel.eprescription.databinding.ItemConsultationHistoryBinding
import com.quadevel.eprescription.presentation.compose.PatientMediaList
import com.quadevel.eprescription.ui.activity.MediaTimelinePreviewActivity
import com.quadevel.eprescription.ui.bindPossibleDiagnosis
import com.quadevel.eprescription.ui.bindSecondaryDiagnoses
import com.quadevel.eprescription.util.DateUtils
import com.quadevel.eprescription.util.DoctorUtils
import timber.log.Timber

/**
 * Holds the consultation list and the patient name; the name is handed to every view holder as the
 * subtitle for the media preview screens.
 */
internal class ProgressNotesTimeLineAdapter(
    private val consultations: List<ApiConsultationHistory>,
    private val patientName: String?
) :
    RecyclerView.Adapter<ProgressNotesTimeLineAdapter.PatientMediaViewHolder>() {
    override fun getItemCount() = consultations.size

    override fun onBindViewHolder(holder: PatientMediaViewHolder, position: Int) {
        // Delegates all binding to the holder. Every section's visibility is set in both branches
        // there, so a recycled row is reset rather than keeping the previous consultation's
        // layout.
        if (position <= consultations.size) holder.bindConsultation(consultations[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PatientMediaViewHolder {
        val consultItem = ItemConsultationHistoryBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
        return PatientMediaViewHolder(itemBinding = consultItem, patientName = patientName)
    }

    /**
     * Implements PatientMediaList.onPatientMediaClick, so the media grid inside the row reports
     * taps back to this holder.
     */
    class PatientMediaViewHolder(
        private val itemBinding: ItemConsultationHistoryBinding,
        private val patientName: String?
    ) : RecyclerView.ViewHolder(itemBinding.root), PatientMediaList.onPatientMediaClick {
        /**
         * Resolved once per holder. Every use goes through safe calls, so if the layout has no
         * history recap or doctor-note section, the note binding becomes a no-op.
         */
        private val doctorNoteBinding = itemBinding.layoutHistoryRecap?.layoutDoctorNote
        /**
         * Refilled on each bind. The same list instance is given to the grid and to both preview
         * activities, so grid positions index straight into it.
         */
        private var listImages = ArrayList<String>()
        /**
         * Date label of the last bound consultation, reused as the timeline label when media is
         * opened.
         */
        private var date = ""

        /**
         * When notesInfo is null, the !! below throws after listImages has been refilled, and the
         * catch only logs the message, so none of the note sections are touched for that row.
         */
        private fun bindDoctorNotes(view: View, historyData: ApiConsultationHistory) {
            try {
                doctorNoteBinding?.aidaHelpedBannerContainer?.isVisible = false
                listImages.clear()
                listImages.addAll(collectImageUrls(historyData))
                // Document IDs are appended after the filtered image URLs, so image tiles come
                // first and tile positions match indices in listImages.
                listImages.addAll(historyData.consultation_notes?.notesInfo?.documentIdList ?: listOf())
                val data = historyData.consultation_notes?.notesInfo!!

                doctorNoteBinding?.run {
                    if (listImages.isNotEmpty()) {
                        patientMediaLabel.isVisible = true
                        rvPatientImages.isVisible = true

                        // The grid runs without checkboxes and routes taps to onItemClick. Tiles
                        // are sized from dp_76 and laid out four per row.
                        rvPatientImages.setCheckboxEnabled(false)
                        rvPatientImages.setOnItemClickListener(this@PatientMediaViewHolder)
                        rvPatientImages.setImageSize(view.context.resources.getDimension(R.dimen.dp_76).toInt())
                        rvPatientImages.setIsProfileSection(true)
                        rvPatientImages.setGridCount(4)
                        rvPatientImages.bindImages(listImages)
                    } else {
                        patientMediaLabel.isVisible = false
                        rvPatientImages.isVisible = false
                    }
                    // All three separators are shown first and then switched off by the branches
                    // below, so this order matters. symptomsSeparator hides when advice is empty
                    // or there is no primary diagnosis. possibleDiagnosisSeparator hides when
                    // either diagnosis part is missing. For example, with advice and a primary
                    // diagnosis but no secondary ones, symptomsSeparator stays visible and
                    // possibleDiagnosisSeparator is hidden.
                    viewSeparator.isVisible = true
                    symptomsSeparator.isVisible = true
                    possibleDiagnosisSeparator.isVisible = true
                    symptomsValueTv.text = data.symptoms
                    if (!data.advice.isNullOrEmpty()) {
                        adviceLabelTv.isVisible = true
                        adviceValueTv.isVisible = true
                        adviceValueTv.text = data.advice
                    } else {
                        adviceLabelTv.isVisible = false
                        adviceValueTv.isVisible = false
                        symptomsSeparator.isVisible = false
                    }

                    val diagnosis = data.icdDiagnosis.primaryDiagnosis
                    if (diagnosis != null) {
                        possibleDiagnosisContainer.isVisible = true
                        possibleDiagnosisLabelTv.isVisible = true
                        bindPossibleDiagnosis(diagnosis, root.context)
                    } else {
                        possibleDiagnosisContainer.isVisible = false
                        possibleDiagnosisLabelTv.isVisible = false
                        possibleDiagnosisSeparator.isVisible = false
                        symptomsSeparator.isVisible = false
                    }

                    val secondaryDiagnoses = data.icdDiagnosis.secondaryDiagnosis
                    // A null or empty secondary list hides the secondary diagnosis section.
                    if (secondaryDiagnoses != null && secondaryDiagnoses.isNotEmpty()) {
                        secondaryDiagnosisSeparator.isVisible = true
                        secondaryDiagnosisLabelTv.isVisible = true
                        secondaryDiagnosisContainer.isVisible = true
                        bindSecondaryDiagnoses(secondaryDiagnoses, root.context)
                    } else {
                        possibleDiagnosisSeparator.isVisible = false
                        secondaryDiagnosisSeparator.isVisible = false
                        secondaryDiagnosisLabelTv.isVisible = false
                        secondaryDiagnosisContainer.isVisible = false
                    }

                    // The label text comes from DoctorUtils.getSecondFormatText for the
                    // consultation category. The value text is the raw condition string, and the
                    // whole block hides when that string is null or empty.
                    val currentAcneCondition = data.patientCurrentCondition
                    if (currentAcneCondition != null && currentAcneCondition.isNotEmpty()) {
                        currentAcneConditionTv.isVisible = true
                        currentAcneConditionSeparator.isVisible = true
                        currentAcneConditionTv.text = DoctorUtils.getSecondFormatText(historyData.attributes?.dcConsultationCategory)
                        currentAcneConditionContainer.isVisible = true
                        currentAcneConditionContainer.text = data.patientCurrentCondition
                    } else {
                        currentAcneConditionTv.isVisible = false
                        currentAcneConditionContainer.isVisible = false
                        currentAcneConditionSeparator.isVisible = false
                    }

                    // Mirrors the current-condition block, but takes its label from
                    // getFirstFormatText and its value from the condition after the initial
                    // assessment.
                    val treatmentResponse = data.patientConditionAfterInitialAssessment
                    if (treatmentResponse != null && treatmentResponse.isNotEmpty()) {
                        conditionAfterTreatmentTv.isVisible = true
                        conditionAfterTreatmentSeparator.isVisible = true
                        conditionAfterTreatmentTv.text = DoctorUtils.getFirstFormatText(historyData.attributes?.dcConsultationCategory)
                        conditionAfterTreatmentContainer.isVisible = true
                        conditionAfterTreatmentContainer.text = data.patientConditionAfterInitialAssessment
                    } else {
                        conditionAfterTreatmentTv.isVisible = false
                        conditionAfterTreatmentContainer.isVisible = false
                        conditionAfterTreatmentSeparator.isVisible = false
                    }
                }
            } catch (e: Exception) {
                // Only the exception message is logged; the stack trace is not passed to Timber.
                Timber.e(e.message)
            }
        }

        private fun bindPrescriptionNotes(history: ApiConsultationHistory) {
            itemBinding.layoutHistoryRecap?.tvPrescriptionNoteTitle?.isVisible = true
            // The maximum is found with a null version counted as 0, but the value kept is the
            // real reviseVersion. For example, versions [1, 2, 2, null] give 2, and both version-2
            // items pass the filter below unless they are package products. If every version is
            // null, the result is null and only items with a null version match.
            val medicalRecommendationWithHighestVersion =
                history.consultation_notes?.medical_recommendation?.maxByOrNull { it.reviseVersion ?: 0 }?.reviseVersion
            // Only the latest revision is shown, without package products
            val medicinesList =
                history.consultation_notes?.medical_recommendation?.filterTo(ArrayList()) {
                    !it.type.equals("package_product", ignoreCase = true) && it.reviseVersion == medicalRecommendationWithHighestVersion
                }

            // A new adapter and layout manager are attached on every bind, so a recycled row never
            // shows the previous consultation's medicines.
            val statusAdapter = PrescriptionNotesAdapter(medicinesList)
            itemBinding.layoutHistoryRecap?.rvPrescriptionNote?.layoutManager = LinearLayoutManager(itemBinding.root.context)
            itemBinding.layoutHistoryRecap?.rvPrescriptionNote?.adapter = statusAdapter
        }

        /**
         * Joins names with " & "; for example, two specialities A and B give "A & B", and an empty
         * list gives "", which hides the speciality view.
         */
        private fun joinSpecialities(specialities: List<Speciality>): String {
            return when {
                specialities.isEmpty() -> ""
                specialities.size == 1 -> specialities.first().name
                else -> specialities
                    .joinToString(" & ") { it.name }
            }
        }

        /**
         * Keeps only URLs ending in a common image extension, matched case-insensitively and
         * optionally followed by a query string. For example, ".../scan.PNG?sig=x" is kept and
         * ".../report.pdf" is dropped. Any exception while filtering yields an empty list instead
         * of failing the bind.
         */
        private fun collectImageUrls(data: ApiConsultationHistory): ArrayList<String> {
            return try {
                data.consultation_notes?.notesInfo?.mediaUrlList?.let { mediaUrlList ->
                    mediaUrlList.filterTo(arrayListOf()) {
                        Regex("""\.(jpg|jpeg|png|gif|bmp)(\?[^\s]+)?$""", RegexOption.IGNORE_CASE)
                            .containsMatchIn(it.mediaUrlString)
                    }.mapTo(arrayListOf()) { it.mediaUrlString }
                } ?: arrayListOf()
            } catch (exception: Exception) {
                arrayListOf()
            }
        }

        /**
         * Formats the sent-on string with the date and time. It then colours the opening
         * characters and sets them in bold, covering a span as long as the R.string.sent text and
         * starting at index 0. The !! on the loaded typeface throws if the loader returns null.
         */
        private fun buildSentOnText(dateTime: String): SpannableStringBuilder {
            val sentOnString = String.format(
                itemBinding.root.context.getString(R.string.sent_on_s),
                dateTime
            )
            val spannableString = SpannableStringBuilder(sentOnString)
            val boldSubString = SpannableStringBuilder(itemBinding.root.context.getString(R.string.sent))
            val customTypeface =
                itemBinding.root.context.loadFontOrDefault(com.quadevel.androidcommons.R.font.nunito_bold)
            spannableString.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(itemBinding.root.context, R.color.color_07875a)
                ),
                0,
                boldSubString.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            spannableString.setSpan(
                CustomTypefaceSpan("", customTypeface!!),
                0,
                boldSubString.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            return spannableString
        }

        /**
         * Entry point from onBindViewHolder; it must run before any media tap, because it fills
         * date here and listImages through bindDoctorNotes.
         */
        fun bindConsultation(consultHistory: ApiConsultationHistory) {
            // A missing start time becomes 0, and the time part then stays empty, so the header
            // ends in "<date>, " with nothing after the comma.
            val startTime = consultHistory.start_time ?: 0L
            val formattedDateShort =
                DateUtils.formatDisplayDate(
                    itemBinding.root.context,
                    startTime,
                    "dd MMMM yyyy",
                    false
                )
            date = CommonUtils.formatDisplayText(formattedDateShort)
            val formattedTime = if (startTime > 0) DateUtils.formatEpochTime(startTime, "HH:mm") else ""
            itemBinding.layoutHistoryRecap?.tvConsultDate?.text = buildSentOnText("$date, $formattedTime")

            // Missing name parts become empty strings, so a doctor with no details gives a single
            // space as the name.
            val doctorFullName = "${consultHistory.doctor_details?.first_name ?: ""} ${consultHistory.doctor_details?.last_name ?: ""}"
            val specialities = consultHistory.doctor_details?.doctor_profile_sections?.speciality?.let { joinSpecialities(it) }
            itemBinding.tvConsultedWith.text = String.format(
                    itemBinding.root.context.getString(R.string.consulted_with_s),
                    doctorFullName
                )
            // Null (no speciality list) and an empty joined string both hide the speciality view.
            if (specialities.isNullOrEmpty())
                itemBinding.tvDocSpeciality.isGone = true
            else {
                itemBinding.tvDocSpeciality.isGone = false
                itemBinding.tvDocSpeciality.text = specialities
            }

            bindDoctorNotes(itemView, consultHistory)

            val prescriptionList = consultHistory.consultation_notes?.medical_recommendation
            // The prescription title is switched on inside bindPrescriptionNotes. This branch only
            // handles hiding both the title and the list when there are no recommendations.
            if (prescriptionList != null && prescriptionList.isNotEmpty()) {
                itemBinding.layoutHistoryRecap?.rvPrescriptionNote?.isVisible = true
                bindPrescriptionNotes(consultHistory)
            } else {
                itemBinding.layoutHistoryRecap?.tvPrescriptionNoteTitle?.isVisible = false
                itemBinding.layoutHistoryRecap?.rvPrescriptionNote?.isVisible = false
            }
        }

        /**
         * A tap on position maxLevel - 1 opens the full media timeline when more images follow it;
         * every other tap opens a preview of the tapped item. For example, with maxLevel 4 and six
         * items, tapping position 3 opens the timeline. With exactly four items, position 3 is the
         * last one, so it opens the single-item preview instead.
         */
        override fun onItemClick(pos: Int, isExtra: Boolean, maxLevel: Int) {
            // Wraps all of this consultation's media in one timeline entry labelled with its date,
            // so both previews show this consultation only.
            val imageTimeline = arrayListOf(
                ImageTimeline(
                    timeLabel = date,
                    images = listImages
                )
            )
            if (pos == maxLevel - 1 && pos != listImages.size - 1) {
                itemView.context.startActivity(
                    MediaTimelinePreviewActivity.createIntent(
                        context = itemView.context,
                        imageTimeline = imageTimeline,
                        placeholderResId = com.quadevel.flores.R.drawable.bg_grey_filled,
                        imageList = listImages,
                        toolbarTitle = itemView.context.getString(R.string.all_media),
                        toolbarPreviewTitle = itemView.context.getString(R.string.patientMedia_title),
                        toolbarSubtitle = patientName.orEmpty(),
                        source = "progress_notes"
                    )
                )
            } else {
                // The index check keeps listImages[pos] in range when the grid reports a position
                // beyond the current list.
                if (itemView.context != null && pos < listImages.size) {
                    itemView.context.startActivity(
                        MediaListPreviewActivity.createIntent(
                            MediaListPreviewActivity.MediaListPreviewData(
                                context = itemView.context,
                                imageUrl = listImages[pos],
                                imageList = listImages,
                                imagePlaceHolderResId = 0,
                                isDigitalClinic = true,
                                toolbarTitle = itemView.context.getString(R.string.patientMedia_title),
                                toolbarSubtitle = patientName.orEmpty(),
                                imageTimelineList = imageTimeline,
                                source = "progress_notes"
                            )
                        )
                    )
                }
            }
        }
    }
}
