/*
 * Holder for the auto-accept banner row; bind leaves the inflated view unchanged.
 */
package com.quadevel.doctor.online.newconsultations.presentation.ui

import android.view.View

internal class AutoAcceptBannerViewHolder(
    private val view: View,
) : BaseConsultationViewHolder(view) {
    override fun bind() {

    }
}
