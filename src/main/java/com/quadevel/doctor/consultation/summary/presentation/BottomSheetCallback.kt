package com.quadevel.doctor.consultation.summary.presentation

// Interface for bottom sheet callback
interface BottomSheetCallback {
    /**
     * Called when the bottom sheet closes; no result is passed back.
     */
    fun onBottomSheetClosed()
}
