/*
 * Shows a health-assessment request card with its title and the doctor's note. bindView casts the
 * content to HealthAssessmentRequest and forwards isFromAida as the summary-sent flag to
 * bindAssessmentRequest. That method fills the text, then sets visibility from the same test and
 * notifies the base class. The binding is inflated lazily by getInnerViewId.
 */
package com.quadevel.doctor.consultation.recommendation.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.quadevel.doctor.consultation.databinding.AssessmentRequestViewBinding
import com.quadevel.doctor.consultation.summary.domain.TreatmentNotes
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.HealthAssessmentRequest
import com.quadevel.eprescription.domain.model.Recommendation
import timber.log.Timber

class HealthAssessmentRequestView(
    context: Context, attrs: AttributeSet?
) : RecommendationView(context, attrs) {

    private var binding: AssessmentRequestViewBinding? = null

    fun bindAssessmentRequest(assessmentRequest: HealthAssessmentRequest?, isSummarySend: Boolean?){
        // The card needs a non-null, non-empty assessmentUrl and an unsent summary. The URL itself
        // is never displayed, and an empty one hides the card even when a title exists.
        if(assessmentRequest?.assessmentUrl != null && assessmentRequest.assessmentUrl?.length != 0 && isSummarySend != true) {
            Timber.d("PROD_ISSUE_SUMMARY:  bind view doctor notes info")
            binding?.tvAssessmentTitle?.text = assessmentRequest.title
            binding?.tvAssessmentNote?.text = assessmentRequest.doctorNote
            showUnsentState()
        }
        // Repeats the fill condition so the visibility always matches whether the text was bound.
        visibility = if(assessmentRequest?.assessmentUrl != null && assessmentRequest.assessmentUrl?.length != 0 && isSummarySend != true)
            View.VISIBLE
        else
            View.GONE
        notifyVisibilityChanged()
    }

    override fun getInnerViewId(): View {
        if (binding == null) {
            binding = AssessmentRequestViewBinding.inflate(LayoutInflater.from(context))
        }
        return binding!!.root
    }

    override fun getRecommendationType(): RecommendationType {
        return RecommendationType.HEALTH_ASSESSMENT
    }

    override fun bindView(
        recommendation: Recommendation?,
        isNotesGenerated: Boolean?,
        isFromAida: Boolean?,
        notes: TreatmentNotes?
    ) {
        Timber.d("PROD_ISSUE_SUMMARY:  override bind view doctor notes")

        // The cast is to a non-null type, so this view requires non-null HealthAssessmentRequest
        // content.
        bindAssessmentRequest(recommendation?.recommendationContent as HealthAssessmentRequest, isFromAida)
    }
}
