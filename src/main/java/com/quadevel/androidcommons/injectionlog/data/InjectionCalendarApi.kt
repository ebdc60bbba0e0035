/*
 * Holds the injection calendar as Gson reads it from JSON, with each property bound to the
 * snake_case key named in its SerializedName. Every property is nullable and defaults to null, so
 * a missing key leaves null. Dates are kept as strings rather than parsed types. Past doses, bands
 * and editing state are nested model classes.
 */
package com.quadevel.androidcommons.injectionlog.data

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * The class-level factory applies to this type as a whole, while the six single-date fields and
 * skippedSlots name their own lenient adapters; state, anchorWeekday and currentPenDose have no
 * field adapter.
 */
@JsonAdapter(SalvagingTypeAdapterFactory::class)
data class InjectionCalendarApi(
    @SerializedName("state") val state: String? = null,
    @JsonAdapter(LenientDateStringAdapter::class)
    @SerializedName("state_as_of") val stateAsOf: String? = null,
    @SerializedName("anchor_weekday") val anchorWeekday: String? = null,
    @JsonAdapter(LenientDateStringAdapter::class)
    @SerializedName("due_date") val dueDate: String? = null,
    @JsonAdapter(LenientDateStringAdapter::class)
    @SerializedName("next_due_date") val nextDueDate: String? = null,
    @JsonAdapter(LenientDateStringListAdapter::class)
    @SerializedName("skipped_slots") val skippedSlots: List<String>? = null,
    @JsonAdapter(LenientDateStringAdapter::class)
    @SerializedName("selectable_from") val selectableFrom: String? = null,
    @JsonAdapter(LenientDateStringAdapter::class)
    @SerializedName("selectable_to") val selectableTo: String? = null,
    @JsonAdapter(LenientDateStringAdapter::class)
    @SerializedName("opens_on_month") val opensOnMonth: String? = null,
    @SerializedName("current_pen_dose") val currentPenDose: String? = null,
    @SerializedName("past_doses") val pastDoses: List<InjectionPastDoseApi>? = null,
    @SerializedName("bands") val bands: List<InjectionBandApi>? = null,
    @SerializedName("editing") val editing: InjectionEditingApi? = null,
)
