package com.quadevel.doctor.consultation.network.model

import com.google.gson.annotations.SerializedName

/**
 * Remote configuration of AIDA (airbender): the feature flag and its timeouts in milliseconds.
 * Fields are null when the remote config leaves them out; Constants.DefaultAirbenderConfig holds
 * the defaults.
 */
data class AirbenderConfig(
    @SerializedName("airbender_feature_flag") var airbenderFeatureFlag: Boolean? = null,
    @SerializedName("aida_summary_timeout") var aidaSummaryTimeout: Long? = null,
    @SerializedName("aida_rx_cancellation_timeout") var aidaRxCancellationTimeout: Long? = null,
    @SerializedName("aida_copilot_request_debounce") var aidaCopilotRequestDebounce: Long? = null,
)
