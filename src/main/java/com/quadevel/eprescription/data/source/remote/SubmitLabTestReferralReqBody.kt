/*
 * Gson request body that carries lab referral documents and lab package referrals under their
 * snake_case JSON keys.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName

/**
 * If labReferralDocuments is left out, it holds one default LabReferralDocReqBodyModel rather than
 * being empty.
 */
data class SubmitLabTestReferralReqBody(
    @SerializedName("lab_referral_document")
    var labReferralDocuments: List<LabReferralDocReqBodyModel> = mutableListOf(LabReferralDocReqBodyModel()),
    @SerializedName("lab_package_referral") var labPackageReferral: List<LabPackageReferralReqBodyModel>
) {
}
