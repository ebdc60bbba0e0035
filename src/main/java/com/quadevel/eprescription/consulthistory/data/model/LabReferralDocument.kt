/*
 * Holds a lab referral with its redemption limits; revise_reason is typed Any, so its shape is not
 * fixed.
 */
package com.quadevel.eprescription.consulthistory.data.model

data class LabReferralDocument(
   val created_at: Long,
   val id: String,
   val max_redeem_count: Int,
   val redemption_left: Int,
   val revise_reason: Any,
   val revise_version: Int
)
