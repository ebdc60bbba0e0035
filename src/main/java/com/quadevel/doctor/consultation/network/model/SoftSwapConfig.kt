package com.quadevel.doctor.consultation.network.model

import com.google.gson.annotations.SerializedName

/**
 * Remote configuration for the revert-reason nudge.
 *
 * @property revertReasonNudgeEnabled Whether the revert-reason nudge is enabled.
 * @property revertReasonMinLength Minimum length of the revert reason.
 */
data class SoftSwapConfig(
    @SerializedName("revert_reason_nudge_enabled") val revertReasonNudgeEnabled: Boolean? = false,
    @SerializedName("revert_reason_min_length") val revertReasonMinLength: Int? = 15,
    @SerializedName("soft_swap_status") val softSwapStatus: Boolean? = null,
    @SerializedName("soft_swap_duration") val softSwapDuration: Int? = null,
)
