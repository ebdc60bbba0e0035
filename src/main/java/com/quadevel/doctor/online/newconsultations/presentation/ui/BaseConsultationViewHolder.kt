package com.quadevel.doctor.online.newconsultations.presentation.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseConsultationViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Takes no parameters, so subclasses cannot receive item data through bind().
     */
    abstract fun bind()

    /**
     * Called when the holder's view leaves the window; holders with running work stop it here.
     */
    open fun onDetached() {
    }
}
