/*
 * Holds the waiting-for-patients row; both bind overloads do nothing, so the row shows its layout
 * unchanged.
 */
package com.quadevel.doctor.online.newconsultations.presentation.ui

import android.view.View
import com.quadevel.doctor.online.newconsultations.domain.model.NewConsultationItem

class WaitingForPatientsViewHolder(private val view: View) :
        BaseConsultationViewHolder(view) {
    override fun bind() {
        // no impl.
    }

    fun bind(position: Int, newConsultationItem: NewConsultationItem) {
        // no impl.
    }
}
