/*
 * Wraps the trigger points that Gson maps from the JSON key trigger_points.
 */
package com.quanevex.common.data

import com.google.gson.annotations.SerializedName

data class CallFeatureConfig(@SerializedName("trigger_points") val triggerPoints: TriggerPoints? = null)
