/*
 * Base RecyclerView adapter that binds nothing, reports zero items and throws from
 * onCreateViewHolder, so subclasses must override these. It holds a context and a selected
 * position for them, the position starting at NO_POSITION.
 */
package com.quadevel.doctor.ui

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

open class ConsultationRecyclerViewAdapter<VH : ConsultationViewHolder> :
    RecyclerView.Adapter<ConsultationViewHolder>() {
    protected var context: Context? = null
    protected var currentSelectedPosition = RecyclerView.NO_POSITION

    override fun onBindViewHolder(holder: ConsultationViewHolder, position: Int) {
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ConsultationViewHolder {
        throw UnsupportedOperationException("Subclasses must override onCreateViewHolder")
    }

    override fun getItemCount(): Int {
        return 0;
    }
}
