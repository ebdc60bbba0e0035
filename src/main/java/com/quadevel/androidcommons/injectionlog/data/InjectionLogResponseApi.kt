/*
 * Gson model of a save response, holding the log, the previous log and the injection state.
 */
package com.quadevel.androidcommons.injectionlog.data

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * Gson takes this type's adapter from the factory, while injectionState keeps its own.
 */
@JsonAdapter(SalvagingTypeAdapterFactory::class)
data class InjectionLogResponseApi(
    @SerializedName("log") val log: InjectionLogApi? = null,
    @SerializedName("previous") val previous: InjectionLogApi? = null,
    @JsonAdapter(RawJsonPassthroughAdapter::class)
    @SerializedName("injection_state") val injectionState: Any? = null,
)
