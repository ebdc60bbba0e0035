/*
 * Shows a follow-up card. bindView casts the content to FollowUp and passes it with isFromAida to
 * bindFollowUp. That method fills the period line and the notes, then shows or hides the card and
 * notifies the base class. The binding is created on the first getInnerViewId call.
 */
package com.quadevel.doctor.consultation.recommendation.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.quadevel.doctor.consultation.databinding.FollowUpRecommendationViewBinding
import com.quadevel.doctor.consultation.summary.domain.TreatmentNotes
import com.quadevel.eprescription.R
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.FollowUp
import com.quadevel.eprescription.domain.model.Recommendation

class FollowUpRecommendationView(
    context: Context, attrs: AttributeSet?
) : RecommendationView(context, attrs) {

    private var binding: FollowUpRecommendationViewBinding? = null

    fun bindFollowUp(followUp: FollowUp?, isSummarySend: Boolean? = false){
        if(followUp != null && isSummarySend != true) {
            showUnsentState()
            // Builds the text from the do_follow_up string, the period and the unit, each
            // separated by one space: a period of 2 with unit "weeks" reads "<string> 2 weeks".
            binding?.tvFollowUpDays?.text = context.getString(R.string.do_follow_up) + " " + followUp.period + " " +followUp.unit
            binding?.tvFollowUpNotes?.text = followUp.notes
        }
        // Uses the same test as the fill above, so a card is never shown with unfilled text;
        // notifyVisibilityChanged follows every change.
        visibility = if(followUp != null && isSummarySend != true)
            View.VISIBLE
        else
            View.GONE
        notifyVisibilityChanged()
    }

    override fun getInnerViewId(): View {
        if (binding == null) {
            binding = FollowUpRecommendationViewBinding.inflate(LayoutInflater.from(context))
        }
        return binding!!.root
    }

    override fun getRecommendationType(): RecommendationType {
        return RecommendationType.FOLLOW_UP
    }

    override fun bindView(
        recommendation: Recommendation?,
        isNotesGenerated: Boolean?,
        isFromAida: Boolean?,
        notes: TreatmentNotes?
    ) {
        bindFollowUp(recommendation?.recommendationContent as FollowUp?, isFromAida)
    }
}
