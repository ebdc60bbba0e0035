/*
 * Holds one prescription record with its document links, template, expiry, redemption limit,
 * status and revision data. The number of redemptions left comes from the constructor used: the
 * primary constructor defaults it to Int.MAX_VALUE, while the secondary one sets it to 1.
 */
package com.quadevel.eprescription.consulthistory.data.model

/**
 * A call with exactly the first sixteen arguments fits both constructors, and Kotlin picks the one
 * that needs no default value. Such a call therefore reaches the secondary constructor and gets
 * redemptionLeft 1, not Int.MAX_VALUE. Only naming redemptionLeft or passing seventeen arguments
 * selects the primary one.
 */
data class Prescription(

    val created_at: Long,
    val document_id: String,
    val document_url: String,
    val erx_template_edited: Boolean,
    val erx_template_id: Int,
    val expiry_date: Long,
    val expiry_time_unit: String,
    val expiry_time_value: Int,
    val id: String,
    val max_redeem_count: Int,
    val reason: String,
    val revise_reason: Any,
    val revise_version: Int,
    val status: String,
    val thumbnail_url: String,
    val type: String,
    val redemptionLeft: Int = Int.MAX_VALUE
) {
    // Built without a redemption count, the prescription has one redemption left
    constructor(
        created_at: Long,
        document_id: String,
        document_url: String,
        erx_template_edited: Boolean,
        erx_template_id: Int,
        expiry_date: Long,
        expiry_time_unit: String,
        expiry_time_value: Int,
        id: String,
        max_redeem_count: Int,
        reason: String,
        revise_reason: Any,
        revise_version: Int,
        status: String,
        thumbnail_url: String,
        type: String
    ) : this(
        created_at,
        document_id,
        document_url,
        erx_template_edited,
        erx_template_id,
        expiry_date,
        expiry_time_unit,
        expiry_time_value,
        id,
        max_redeem_count,
        reason,
        revise_reason,
        revise_version,
        status,
        thumbnail_url,
        type,
        1
    )
}
