/*
 * Callbacks a revise flow raises for going back, cancelling, note edits, its final result, and
 * becoming active or inactive.
 */
package com.quadevel.eprescription.presentation.compose

interface ReviseFlowListener {
    fun onReviseBack()

    fun onReviseCancelled()

    fun onReviseNoteChanged(note: String)

    fun onReviseResult(canceled: Boolean, updated: Boolean?)

    fun onReviseFlowActive(isDigitalClinic: Boolean, isMiniConsultation: Boolean?)

    fun onReviseFlowInactive()
}
