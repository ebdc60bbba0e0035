package com.quadevel.eprescription.util

import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.ui.activity.DoctorNotesActivity
import timber.log.Timber

/**
 * Swap eligibility checks for the current consultation.
 */
object SwapEligibility {

    /**
     * This is an exact, case-sensitive comparison with "online".
     */
    fun isOnlineConsultation(): Boolean =
        DoctorNotesActivity.CONSULTATION_TYPE == "online"

    fun isSwapEnabled(): Boolean =
        PrescriptionConfig.getInstance().isRevertReasonNudgeEnabled

    /**
     * Whether a revert (keep original) asks the doctor for a reason: the nudge flag the app sets
     * through Prescription.setRevertReasonNudgeEnabled.
     */
    fun isRevertReasonEnabled(): Boolean =
        PrescriptionConfig.getInstance().isRevertReasonNudgeEnabled

    /**
     * The result depends only on the consultation type. Only a false result is logged.
     */
    fun isSwapEligible(): Boolean {
        val eligible = isOnlineConsultation()
        if (!eligible) Timber.d("[Swap] canSwap=false online=false")
        return eligible
    }
}
