package com.quadevel.androidcommons.injectionlog.data

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * Info about the user's current injection band.
 */
@JsonAdapter(SalvagingTypeAdapterFactory::class)
data class InjectionBandApi(
    /** Band code. */
    @SerializedName("code") val code: String? = null,

    /** 'from' date of the current band. */
    @JsonAdapter(LenientDateStringAdapter::class)
    @SerializedName("from") val from: String? = null,

    /** 'to' date of the current band. */
    @JsonAdapter(LenientDateStringAdapter::class)
    @SerializedName("to") val to: String? = null,

    /** Date of the dose slot that will be consumed if saved. */
    @JsonAdapter(LenientDateStringAdapter::class)
    @SerializedName("consumes_slot") val consumesSlot: String? = null,

    /** Predicted next due date if saved. */
    @JsonAdapter(LenientDateStringAdapter::class)
    @SerializedName("next_due_date_if_saved") val nextDueDateIfSaved: String? = null,

    /** Band title. */
    @SerializedName("title") val title: String? = null,

    /** Band body message. */
    @SerializedName("message") val message: String? = null,

    /** Band severity. */
    @SerializedName("severity") val severity: String? = null,

    /** Locale the title/message are rendered in. */
    @SerializedName("locale") val locale: String? = null,

    /** True when a confirmation dialog must be shown before saving the selected date. */
    @SerializedName("requires_confirmation") val requiresConfirmation: Boolean? = null,

    /** True when saving this dose will be flagged medically. */
    @SerializedName("will_flag_medical") val willFlagMedical: Boolean? = null,

    /** Slot date(s) skipped if saving the selected date. */
    @JsonAdapter(LenientDateStringListAdapter::class)
    @SerializedName("skipped") val skipped: List<String>? = null,

    /** Confirmation body text. */
    @SerializedName("confirmation_message") val confirmationMessage: String? = null,
)
