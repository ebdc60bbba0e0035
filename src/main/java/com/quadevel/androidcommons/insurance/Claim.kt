/*
 * Holds one insurance claim as parsed by Gson from snake_case JSON keys, with a nested ClaimData
 * under the "claim" key that repeats a subset of the same fields. Claim extends CombinedDataItem
 * and supplies its createdAt. Amounts and dates stay as raw strings, and nothing here parses or
 * checks them.
 */
package com.quadevel.androidcommons.insurance

import com.google.gson.annotations.SerializedName
import com.quadevel.androidcommons.infinitescroll.CombinedDataItem

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor and Gson keeps these
 * defaults for keys missing from the JSON; an explicit JSON null still yields null. Top-level
 * fields such as claimId and approvedAmount are read separately from their copies in claimData,
 * and nothing keeps the two in step. Reassigning a var field after parsing changes equals and
 * hashCode.
 */
data class Claim(
    @SerializedName("claim_process_status")
    val claimProcessStatus: String? = "",
    @SerializedName("claim_status")
    val claimStatus: String? = "",
    @SerializedName("contains_documents")
    val containsDocuments: Boolean? = false,
    @SerializedName("provider_location_name")
    val providerLocationName: String? = "",
    @SerializedName("provider_location_personnel_name")
    val providerLocationPersonnelName: String? = "",
    @SerializedName("provider_location_personnel_image_url")
    val providerLocationPersonnelImageUrl: String? = "",
    @SerializedName("admission_date")
    var admissionDate: String? = null,
    @SerializedName("claim_id")
    var claimId: String? = null,
    @SerializedName("claim")
    val claimData: ClaimData? = null,
    @SerializedName("document_urls")
    val documentUrls: ArrayList<String>? = ArrayList(),
    @SerializedName("primary_diagnostic_code")
    var primaryDiagnosticCode: String? = null,
    @SerializedName("diagnosis_descriptions")
    val diagnosisDescriptions: ArrayList<String>? = ArrayList(),
    @SerializedName("total_incurred_amount")
    val totalIncurredAmount: String? = null,
    @SerializedName("approved_amount")
    var approvedAmount: String? = null,
    @SerializedName("total_amount_not_approved")
    val totalAmountNotApproved: String? = null,
    @SerializedName("transaction_id")
    val transactionId: String? = null,
    @SerializedName("claim_classification")
    val claimClassification: String? = null,
    @SerializedName("exodus_claim_status")
    val exodusClaimStatus: String? = null,
    @SerializedName("payment_status")
    val paymentStatus: String? = null,
    @SerializedName("coverage_type")
    val coverageType: String? = null,
    @SerializedName("claim_result")
    val claimResult: String? = null,
    @SerializedName("created_at")
    override val createdAt: Long? = 0,
) : CombinedDataItem() {

    // Maps the same JSON names as the matching top-level fields, but only inside the "claim"
    // object.
    data class ClaimData(
        @SerializedName("claim_id")
        var claimId: String? = null,
        @SerializedName("admission_date")
        var admissionDate: String? = null,
        @SerializedName("approved_amount")
        var approvedAmount: String? = null,
        @SerializedName("total_incurred_amount")
        val totalIncurredAmount: String? = null,
        @SerializedName("total_amount_not_approved")
        val totalAmountNotApproved: String? = null,
        @SerializedName("primary_diagnostic_code")
        var primaryDiagnosticCode: String? = null,
        @SerializedName("diagnosis_descriptions")
        val diagnosisDescriptions: ArrayList<String>? = ArrayList(),
        @SerializedName("transaction_id")
        val transactionId: String? = null,
    )
}
