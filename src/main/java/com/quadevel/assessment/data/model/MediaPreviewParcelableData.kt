/*
 * Carries media picking and upload settings as a Parcelable, so they can travel in an Intent or
 * Bundle between screens.
 */
package com.quadevel.assessment.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class MediaPreviewParcelableData(
    var mimeTypes: String = "",
    var maxUploadSize: Long? = 50,
    var documentUploadFormExternalId: String = "",
    var documentUploadElementExternalId: String = "",
    var mediaPickerType: String = "",
    var maxMediaSelection: Long = 1,
    var uploadedMediaDocumentIdList: ArrayList<String> = arrayListOf(),
    val mediaUriToPreviewList: ArrayList<String> = arrayListOf(),
    val mediaUriToUploadList: ArrayList<String> = arrayListOf(),
    var isDeletable: Boolean = true,
    var isAddMoreVisible: Boolean = true,
    var isUploadCtaVisible: Boolean = true,
    var isFromSummaryScreen: Boolean = false,
    var toolbarTitle: String? = null
) : Parcelable
