/*
 * Request body holding a referral note and a redeem limit.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName

/**
 * By default the note is empty and the referral can be redeemed once.
 */
data class LabReferralDocReqBodyModel (
    @SerializedName("note")
    val note: String = "",

    @SerializedName("max_redeem_count")
    val maxRedeemCount: Int = 1
)
