/*
 * Describes one media item for upload, with mutable fields so callers can change its selection,
 * preview URI and type in place. Parcelize lets it pass between Android components, and each
 * SerializedName key matches its property name.
 */
package com.quadevel.assessment.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class MediaData(
    @SerializedName("externalId") var externalId: String = "",
    @SerializedName("fileName") var fileName: String = "",
    @SerializedName("mediaUriToUpload") var mediaUriToUpload: String = "",
    @SerializedName("fileLength") var fileLength: Long = 0,
    @SerializedName("elementAnswerType") var elementAnswerType: String = "multi_media",
    @SerializedName("documentUploadFormExternalId") var documentUploadFormExternalId: String? = null,
    @SerializedName("documentUploadElementExternalId") var documentUploadElementExternalId: String? = null,
    @SerializedName("isSelected") var isSelected: Boolean = false,
    @SerializedName("mediaUriForPreview") var mediaUriForPreview: String? = null,
    @SerializedName("mediaType") var mediaType: String? = null
): Parcelable {
    /**
     * True only while no preview URI has been set, which is the default state.
     */
    fun isMediaUriForPreviewNull() = mediaUriForPreview == null
}
