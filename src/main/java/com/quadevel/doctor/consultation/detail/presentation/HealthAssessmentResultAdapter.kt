/*
 * A RecyclerView adapter that shows each AssessmentResult as a title and a formatted line
 * combining its value and score. The adapter keeps its own list of items. submitAssessments
 * replaces that list wholesale and forces a full rebind of the rows.
 */
package com.quadevel.doctor.consultation.detail.presentation

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.databinding.ItemAssessmentResultBinding
import com.quadevel.doctor.consultation.detail.presentation.HealthAssessmentResponseActivity.AssessmentResult

class HealthAssessmentResultAdapter :
    RecyclerView.Adapter<HealthAssessmentResultAdapter.AssessmentViewHolder>() {
    /**
     * The adapter owns this list. Its contents are replaced, but the reference never changes.
     */
    private val assessmentList = ArrayList<AssessmentResult>()

    class AssessmentViewHolder(val binding: ItemAssessmentResultBinding) :
        RecyclerView.ViewHolder(
            binding.root
        )

    override fun getItemCount(): Int {
        return assessmentList.size
    }

    override fun onBindViewHolder(holder: AssessmentViewHolder, position: Int) {
        val assessment = assessmentList[position]
        holder.binding.tvAssessmentTitle.text = assessment.label
        // score is converted to a String so it fills a string placeholder in
        // text_assessment_score, after value.
        holder.binding.tvAssessmentDescription.text = holder.binding.root.context.getString(
            R.string.text_assessment_score,
            assessment.value,
            assessment.score.toString()
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssessmentViewHolder {
        return AssessmentViewHolder(
            ItemAssessmentResultBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            )
        )
    }

    fun submitAssessments(assessments: List<AssessmentResult>) {
        // An empty list is ignored, so whatever rows were shown before stay on screen.
        if (assessments.isEmpty()) return
        assessmentList.clear()
        assessmentList.addAll(assessments)
        // With no diffing, every visible row is rebound.
        notifyDataSetChanged()
    }
}
