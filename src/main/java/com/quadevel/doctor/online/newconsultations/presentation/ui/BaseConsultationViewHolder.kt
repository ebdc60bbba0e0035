package com.quadevel.doctor.online.newconsultations.presentation.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal abstract class BaseConsultationViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Takes no parameters, so subclasses cannot receive item data through bind().
     */
    abstract fun bind()
}
