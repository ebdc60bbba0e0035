/*
 * Callbacks for switching repeat prescription on or off and for clicks on its entry.
 */
package com.quadevel.doctor.consultation.summary.presentation

interface RepeatPrescriptionListener {
    fun onRepeatEnabledChanged(enabled: Boolean)
    fun onRepeatPrescriptionClicked()
}
