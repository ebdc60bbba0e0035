/*
 * Models one saved injection log entry as Gson reads it: id, injection date, consumed slot, band
 * and pen dose at save time, site, source and a medical flag.
 */
package com.quadevel.androidcommons.injectionlog.data

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor and absent keys stay
 * null; injectedOn, consumedSlot and createdAt use the lenient date adapter.
 */
@JsonAdapter(SalvagingTypeAdapterFactory::class)
data class InjectionLogApi(
    @SerializedName("log_id") val logId: Long? = null,
    @JsonAdapter(LenientDateStringAdapter::class)
    @SerializedName("injected_on") val injectedOn: String? = null,
    @JsonAdapter(LenientDateStringAdapter::class)
    @SerializedName("consumed_slot") val consumedSlot: String? = null,
    @SerializedName("band_at_save") val bandAtSave: String? = null,
    @SerializedName("dose_number_in_pen") val doseNumberInPen: Int? = null,
    @SerializedName("pen_dose") val penDose: String? = null,
    @SerializedName("site") val site: String? = null,
    @SerializedName("source") val source: String? = null,
    @SerializedName("flagged_medical") val flaggedMedical: Boolean? = null,
    @JsonAdapter(LenientDateStringAdapter::class)
    @SerializedName("created_at") val createdAt: String? = null,
)
