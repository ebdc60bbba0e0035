/*
 * Holds one RecyclerView row, looks up its TemplateItemView once at construction, and forwards
 * each bind with position, template and callbacks to it.
 */
package com.quadevel.doctor.template.presentation.detail

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.R
import com.quadevel.doctor.template.domain.model.Template

class TemplateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val mTemplateView: TemplateItemView = itemView.findViewById(R.id.template_view_item)

    fun bind(position: Int,
             model: Template,
             callBacks: TemplateItemView.ITemplateCallBacks) {
        mTemplateView.bind(position, model, callBacks)
    }

}
