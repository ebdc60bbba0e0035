/*
 * Internal Gson request body that sends the stringified online doctor referrals as a list under
 * "referral".
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName

internal data class SubmitOnlineDoctorReferralReqBody(
    @SerializedName("referral") val list: List<OnlineDoctorReferralStringifiedApi>
)
