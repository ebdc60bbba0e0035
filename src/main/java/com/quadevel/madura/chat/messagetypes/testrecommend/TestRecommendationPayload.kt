/*
 * Holds a test recommendation for Gson, with each @SerializedName matching a key read by
 * TestRecommendationMimeType.parsePayload.
 */
package com.quadevel.madura.chat.messagetypes.testrecommend

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import kotlinx.android.parcel.Parcelize

class TestRecommendationPayload : MimeTypePayload {
    /**
     * This default applies only to payloads built in code; parsePayload always overwrites it.
     */
    @SerializedName("version")
    var version = "1.0.0"

    @SerializedName("consultation_id")
    var consultationId: String? = null

    @SerializedName("conversation_id")
    var conversationId: String? = null

    @SerializedName("patient_id")
    var patientId: String? = null

    @SerializedName("notes")
    var notes: String? = null

    @JvmField
    @SerializedName("procedure_info")
    var procedures: List<ProcedureInfo>? = null

    @Parcelize
    data class ProcedureInfo(
        @JvmField
        @SerializedName("procedure_name")
        var displayName: TestDisplayName?,

        @JvmField
        @SerializedName("details")
        var details: TestDetails?,

        @JvmField
        @SerializedName("procedure_image_url")
        var imgUrl: String?,

        @JvmField
        @SerializedName("procedure_slug")
        var slug: String?

    ) : Parcelable

    /**
     * Gson uses the property names default and id as keys, which matches what parseDisplayName and
     * parseTestDetails read.
     */
    @Parcelize
    data class TestDisplayName(var default: String? = null, var id: String? = null) : Parcelable

    @Parcelize
    data class TestDetails(var default: String? = null, var id: String? = null) : Parcelable
}
