/*
 * Holds the fields of a lab referral message. The Gson @SerializedName keys equal the JSON keys
 * that LabReferralMimeType writes and reads by hand. Each referral lists packages, and each
 * package is a Parcelable data class.
 */
package com.quadevel.madura.chat.messagetypes.labReferral

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import kotlinx.parcelize.Parcelize

class LabReferralPayload : MimeTypePayload {
    /**
     * Keeps "1.0.0" only until parsePayload runs without error, which replaces it with the parsed
     * value or an empty string.
     */
    @SerializedName("version")
    var version: String = "1.0.0"

    @SerializedName("consultation_id")
    var consultationId: String? = null

    @SerializedName("conversation_id")
    var conversationId: String? = null

    @SerializedName("notes")
    var notes: String? = null

    @SerializedName("referral_id")
    var referralId: String? = null

    @SerializedName("doctor_id")
    var doctorId: String? = null

    @SerializedName("patient_id")
    var patientId: String? = null

    /**
     * Stays null until it is parsed or set; composeJson writes a null list as an empty array.
     */
    @SerializedName("packages")
    var packages: ArrayList<LabReferralPackageModel>? = null

    @Parcelize
    data class LabReferralPackageModel(
            @SerializedName("name") var packageName: String? = null,
            @SerializedName("id") var packageId: String? = null,
            @SerializedName("slug") var packageSlug: String? = null,
            @SerializedName("cost_price") var costPrice: Double? = null,
            @SerializedName("sale_price") var salePrice: Double? = null,
            @SerializedName("test_ids") var testIds: List<String>? = null
    ): Parcelable
}
