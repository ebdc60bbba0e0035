/*
 * Shows a mutable list of DoctorTemplate items in a RecyclerView. Each row inflates
 * doctor_template_list_adapter into a DoctorTemplateViewHolder. Binding passes the template at
 * that position and the shared click callback to the holder, which hands them on to its card. The
 * adapter keeps a reference to the caller's list, so later edits show only after the adapter is
 * notified.
 */
package com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.model.DoctorTemplate
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.viewModel.DoctorTemplateCardItem
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.viewholder.DoctorTemplateViewHolder

class TemplateAdapter(
    private val list: MutableList<DoctorTemplate>,
    private val iTemplateClicked: DoctorTemplateCardItem.ITemplateClicked,
) :
    RecyclerView.Adapter<DoctorTemplateViewHolder>() {

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(
        holder: DoctorTemplateViewHolder,
        position: Int,
    ) {
        // A position past the end of the list is skipped, and that row keeps whatever it showed
        // before.
        if (position < list.size) {
            holder.bindTemplate(list[position], iTemplateClicked)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): DoctorTemplateViewHolder {
        val view: View =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.doctor_template_list_adapter, parent, false)
        return DoctorTemplateViewHolder(view)
    }
}
