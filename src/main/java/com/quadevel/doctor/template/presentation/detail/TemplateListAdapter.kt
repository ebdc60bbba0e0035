/*
 * Shows a category's templates, with one inflated row per template bound through
 * TemplateViewHolder. The adapter reads the caller's list on each call and never calls notify
 * itself, so the caller must announce any change to that list.
 */
package com.quadevel.doctor.template.presentation.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.R
import com.quadevel.doctor.template.domain.model.Template

/** A category's templates, one TemplateItemView each, over the caller's list. */
class TemplateListAdapter(
    private val templates: List<Template>,
    private val callBacks: TemplateItemView.ITemplateCallBacks
) : RecyclerView.Adapter<TemplateViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.template_list_adapter, parent, false)
        return TemplateViewHolder(view)
    }

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        // The row gets its position and the shared callbacks along with its template.
        holder.bind(position, templates[position], callBacks)
    }

    override fun getItemCount(): Int = templates.size
}
