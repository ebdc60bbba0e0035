/*
 * Gson model of one past injection dose, with every field nullable and null by default. The two
 * date strings are read through LenientDateStringAdapter rather than read as plain strings.
 */
package com.quadevel.androidcommons.injectionlog.data

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * The class-level factory supplies this type's adapter, and the field-level adapters take over for
 * injectedOn and consumedSlot.
 */
@JsonAdapter(SalvagingTypeAdapterFactory::class)
data class InjectionPastDoseApi(
    @SerializedName("log_id") val logId: Long? = null,
    @SerializedName("injected_on")
    @JsonAdapter(LenientDateStringAdapter::class) val injectedOn: String? = null,
    @SerializedName("consumed_slot")
    @JsonAdapter(LenientDateStringAdapter::class) val consumedSlot: String? = null,
    @SerializedName("dose_number_in_pen") val doseNumberInPen: Int? = null,
    @SerializedName("pen_dose") val penDose: String? = null,
    @SerializedName("band_at_save") val bandAtSave: String? = null,
    @SerializedName("editable") val editable: Boolean? = null,
    @SerializedName("deletable") val deletable: Boolean? = null,
    @SerializedName("being_edited") val beingEdited: Boolean? = null,
)
