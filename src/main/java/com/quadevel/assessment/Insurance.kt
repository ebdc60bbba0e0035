/*
 * Mutable holder for the insurance use-case value, which is null until it is set or parsed.
 */
package com.quadevel.assessment

import com.google.gson.annotations.SerializedName

data class Insurance(
    @SerializedName("claim_reimbursement")
    var claimReimbursement: String? = null
)
