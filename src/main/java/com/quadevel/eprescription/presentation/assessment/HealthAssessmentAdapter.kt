/*
 * Shows each AssessmentConfig as a row with a localized title, a description and an add button;
 * tapping the button passes that row's config to the listener given at construction. Rows are
 * inflated from ItemAssessmentRequestBinding, which the view holder keeps for binding.
 */
package com.quadevel.eprescription.presentation.assessment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.eprescription.databinding.ItemAssessmentRequestBinding
import com.quadevel.eprescription.network.model.AssessmentConfig
import com.quadevel.eprescription.network.model.pickLocalizedText

class HealthAssessmentAdapter(
    private var assessmentList: List<AssessmentConfig>,
    private var listener: AssessmentListener
) : RecyclerView.Adapter<HealthAssessmentAdapter.AssessmentViewHolder>() {

    interface AssessmentListener {
        fun onAssessmentSelected(config: AssessmentConfig)
    }

    class AssessmentViewHolder(val binding: ItemAssessmentRequestBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int {
        return assessmentList.size
    }

    override fun onBindViewHolder(holder: AssessmentViewHolder, position: Int) {
        val item = assessmentList[position]
        holder.binding.tvAssessmentTitle.text = item.title.pickLocalizedText()
        holder.binding.tvAssessmentDescription.text = item.message.pickLocalizedText()
        // The click listener is set on every bind because a recycled holder still carries the
        // previous row's listener; the lambda captures item, not position.
        holder.binding.btnAdd.setOnClickListener { listener.onAssessmentSelected(item) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssessmentViewHolder {
        // attachToParent is false because RecyclerView adds the row view itself.
        val binding = ItemAssessmentRequestBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AssessmentViewHolder(binding)
    }
}
