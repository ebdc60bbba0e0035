/*
 * Renders a rest-letter recommendation inside a RecommendationView. The binding is inflated lazily
 * when the base class asks for the inner view, and bindView unwraps the recommendation content as
 * a RestLetter before passing it to bindRestLetter. bindRestLetter writes the day count and a
 * start and end date, shows the unsent state, and sets the view's visibility from the diagnosis
 * code and the hidden flag. It then calls notifyVisibilityChanged. Display millis are used when
 * present; otherwise the dates are derived from startDate and noOfDays.
 */
package com.quadevel.doctor.consultation.recommendation.presentation.views

import android.content.Context
import android.util.AttributeSet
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

class RestRecommendationView : RecommendationView {

    /**
     * Stays null until getInnerViewId inflates it, and every access uses safe calls, so binding
     * before inflation writes nothing.
     */
    private var binding: RestRecommendationViewBinding? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Inflates only on the first call and returns the same root afterwards, so repeated calls
     * never create a second layout.
     */
    override fun getInnerViewId(): View {
        if (binding == null) {
            binding = RestRecommendationViewBinding.inflate(LayoutInflater.from(context))
        }
        return binding?.root!!
    }

    override fun getRecommendationType(): RecommendationType = RecommendationType.REST_LETTER

    override fun bindView(
        recommendation: Recommendation?,
        isEditable: Boolean?,
        isDiagnosisHidden: Boolean?,
        notes: TreatmentNotes?
    ) {
        Timber.d("PROD_ISSUE_SUMMARY:  override bind view doctor notes")
        // With a safe cast, content of any other type arrives as null, and bindRestLetter then
        // ends with the view GONE.
        bindRestLetter(recommendation?.recommendationContent as? RestLetter, isDiagnosisHidden)
    }

    fun bindRestLetter(restLetter: RestLetter?, isDiagnosisHidden: Boolean? = false) {
        Timber.d("PROD_ISSUE_SUMMARY:  bind view doctor notes info")
        // noOfDays is interpolated as is, so 3 gives "3 Days".
        binding?.tvRestRecommendDaysRrChat?.text = "${restLetter?.noOfDays} Days"
        showUnsentState()

        if (restLetter != null) {
            // Display millis take precedence; when displayEndMillis is null, the end falls back to
            // RestDates.addDaysMillis of startDate and noOfDays.
            val startMs = restLetter.displayStartMillis() ?: restLetter.startDate
            val endMs = restLetter.displayEndMillis()
                ?: RestDates.addDaysMillis(restLetter.startDate, restLetter.noOfDays)
            binding?.tvRestStartDateValue?.text = formatter.format(Date(startMs))
            binding?.tvRestEndDateValue?.text = formatter.format(Date(endMs))
        }
        // Visibility depends only on the diagnosis: with no code, or with the diagnosis hidden,
        // the whole view is GONE even though the dates were bound.
        if (restLetter?.diagnosisCode != null && isDiagnosisHidden != true) {
            val diagnosisDetails =
                ICDUtils.getDiagnosisDetail(context, restLetter.diagnosisCode!!)
            binding?.tvRestDescriptionValue?.text = diagnosisDetails
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }

        // Runs after the diagnosis text is set, so the description row stays hidden even when it
        // has text.
        hideRestFields()

        notifyVisibilityChanged()
    }

    /**
     * Hides the patient and description rows of the rest letter.
     */
    private fun hideRestFields() {
        binding?.tvRestPatient?.visibility = View.GONE
        binding?.tvRestPatientName?.visibility = View.GONE
        binding?.tvRestDescription?.visibility = View.GONE
        binding?.tvRestDescriptionValue?.visibility = View.GONE
    }

    /**
     * Uses the default locale and gives weekday, day and month with no year; initialised at
     * construction, before any bind call.
     */
    private val formatter = SimpleDateFormat("EEE, dd MMM")
}
