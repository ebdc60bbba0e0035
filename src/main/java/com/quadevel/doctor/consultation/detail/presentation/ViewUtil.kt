package com.quadevel.doctor.consultation.detail.presentation

import android.view.View
import android.widget.TextView

/**
 * View state of the consultation room's toolbar controls.
 */
object ViewUtil {

    /**
     * Shows the end button while the call can be ended, or while the doctor may leave a
     * digital-clinic consultation; a private-practice consultation has no leave, only end.
     */
    fun updateCallEndButtonState(
        isEnableEndCall: Boolean,
        tvEnd: TextView,
        tvEndContainer: View,
        isPvtPractice: Boolean,
        isEnableLeaveCall: Boolean,
    ) {
        val show = isEnableEndCall || (isEnableLeaveCall && !isPvtPractice)
        tvEndContainer.visibility = if (show) View.VISIBLE else View.GONE
        tvEnd.isEnabled = show
    }
}
