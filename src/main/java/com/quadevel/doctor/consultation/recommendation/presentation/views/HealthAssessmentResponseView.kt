/*
 * Shows a rest letter in the rest-recommendation layout: patient name, day count, start and end
 * dates, and the diagnosis description. bindView casts the content to RestLetter and forwards
 * isFromAida as the summary-sent flag. getRecommendationType reports REST_LETTER.
 */
package com.quadevel.doctor.consultation.recommendation.presentation.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.quadevel.doctor.consultation.databinding.RestRecommendationViewBinding
import com.quadevel.doctor.consultation.summary.domain.TreatmentNotes
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.data.source.remote.ICDUtils
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.domain.model.RestLetter
import com.quadevel.eprescription.util.RestDates
import java.text.SimpleDateFormat
import java.util.Date
import timber.log.Timber

/**
 * Has only a Context constructor, so Android cannot inflate this view from XML, which needs a
 * constructor with AttributeSet.
 */
class HealthAssessmentResponseView(context: Context) : RecommendationView(context) {

    private var binding: RestRecommendationViewBinding? = null

    /**
     * Formats the rest start and end dates like "Mon, 05 Feb", as RestRecommendationView does.
     */
    private var formatter: SimpleDateFormat = SimpleDateFormat("EEE, dd MMM")

    /**
     * The name, day count and unsent state are set before any null or diagnosis check. The dates
     * are set only when a letter exists.
     */
    fun bindRestLetter(restLetter: RestLetter?, isSummarySend: Boolean?){
        Timber.d("PROD_ISSUE_SUMMARY:  bind view doctor notes info")

        binding?.tvRestPatientName?.text = restLetter?.patientName
        binding?.tvRestRecommendDaysRrChat?.text = "${restLetter?.noOfDays} Days"
        showUnsentState()
        if(restLetter != null) {
            // Uses the display start time when present, otherwise the raw startDate in
            // milliseconds.
            val start = restLetter.displayStartMillis()
                ?: restLetter.startDate
            // Uses the display end time when present, otherwise the end that
            // RestDates.addDaysMillis derives from startDate plus noOfDays.
            val end = restLetter.displayEndMillis()
                ?: RestDates.addDaysMillis(restLetter.startDate, restLetter.noOfDays)

            binding?.tvRestStartDateValue?.text = formatter.format(Date(start))
            binding?.tvRestEndDateValue?.text = formatter.format(Date(end))
        }
        // The ICD description is looked up only for a letter with a diagnosis code when the
        // summary is unsent; diagnosisCode is read twice, so the !! depends on it not changing
        // between reads.
        if(restLetter?.diagnosisCode != null && isSummarySend != true) {
            val codeDescription = ICDUtils.getDiagnosisDetail(context, restLetter.diagnosisCode!!)
            binding?.tvRestDescriptionValue?.text = codeDescription
        }
        // Visibility depends only on the diagnosis code and the summary flag, so a letter without
        // a code stays hidden even after its dates are filled.
        visibility = if(restLetter?.diagnosisCode != null && isSummarySend != true)
            View.VISIBLE
        else
            View.GONE
        notifyVisibilityChanged()
    }

    override fun getInnerViewId(): View {
        if (binding == null) {
            binding = RestRecommendationViewBinding.inflate(LayoutInflater.from(context))
        }
        return binding!!.root
    }

    override fun getRecommendationType(): RecommendationType {
        return RecommendationType.REST_LETTER
    }

    override fun bindView(
        recommendation: Recommendation?,
        isNotesGenerated: Boolean?,
        isFromAida: Boolean?,
        notes: TreatmentNotes?
    ) {
        Timber.d("PROD_ISSUE_SUMMARY:  override bind view doctor notes")

        // The non-null cast requires RestLetter content, and anything else throws.
        bindRestLetter(recommendation?.recommendationContent as RestLetter, isFromAida)
    }
}
