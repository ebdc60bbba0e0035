/*
 * Lets a screen ask its host to set a possibly null toolbar title.
 */
package com.quadevel.doctor.consultation.detail.presentation

interface ConsultationDetailToolbarListener {
    fun setToolbarTitle(title: String?)
}
