/*
 * Holds one treatment record as Gson decodes it. Each property is bound to its snake_case JSON key
 * through SerializedName. The class is Parcelable, so it can be passed in Bundles and Intents.
 * Every property is nullable, so readers must handle absent keys. The two timestamps are easy to
 * swap: erx_expiry_time fills expiryDate, while expiry_date fills treatmentExpiryDate.
 */
package com.quadevel.androidcommons.data.remote.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcel writing and reading from the constructor properties. The nested
 * transaction list and the attributes map can only be carried if their element types are supported
 * by Parcelize.
 */
@Parcelize
data class TreatmentInfoApi(
    @SerializedName("patient_id")
    val patientId: String?,
    @SerializedName("erx_expiry_time")
    val expiryDate: Long?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("customer_treatment_id")
    val customerTreatmentId: String?,
    @SerializedName("treatment_transactions")
    val treatmentTransactions: List<TreatmentTransactionsApi>?,
    @SerializedName("order_in_transit")
    val orderInTransit: Boolean?,
    @SerializedName("erx_to_be_redeemed")
    val erxToBeRedeemed: Boolean?,
    @SerializedName("consultation_id")
    val consultationId: String?,
    @SerializedName("order_id")
    val orderId: String?,
    @SerializedName("continuous_care_treatment")
    val continuousCareTreatment: Boolean?,
    @SerializedName("is_feedback_given")
    val isFeedbackGiven: Boolean?,
    @SerializedName("aida_treatment_enabled")
    val aidaTreatmentEnabled: Boolean?,
    @SerializedName("care_room_enabled")
    val careRoomEnabled: Boolean?,
    @SerializedName("category_name")
    val categoryName: String?,
    @SerializedName("parent_category_name")
    val parentCategoryName: String?,
    @SerializedName("follow_up_consultation_id")
    val followUpConsultationId: String?,
    @SerializedName("attributes")
    val attributes: Map<String, String>?,
    @SerializedName("expiry_date")
    val treatmentExpiryDate: Long?
) : Parcelable
