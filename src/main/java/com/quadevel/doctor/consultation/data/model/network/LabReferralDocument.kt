/*
 * Holds a lab referral document's id, read from the JSON key id.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

data class LabReferralDocument(
    @SerializedName("id") var referralId: String
)
