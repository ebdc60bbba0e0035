/*
 * Gson model; call_feature_config stays null when it is absent.
 */
package com.quanevex.common.data

import com.google.gson.annotations.SerializedName

data class DfmConfiguration(
    @SerializedName("call_feature_config")
    val callFeatureConfig: CallFeatureConfig? = null
)
