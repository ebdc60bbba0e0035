/*
 * Holds the media list, upload and loader flags, optional settings, placeholder and three click
 * callbacks that one view draws from.
 */
package com.quadevel.assessment.data.model

/**
 * As a data class, equality also compares the three lambda fields, by reference.
 */
data class MediaPreviewFooterViewData(
    val mediaPreviewDataList: List<MediaData>,
    val isFailedUpload: Boolean,
    val showLoader: Boolean,
    val mediaPreviewParcelableData: MediaPreviewParcelableData?,
    val placeholder: Int,
    val onMediaPreviewClicked: (MediaData) -> Unit,
    val onSubmitClick: () -> Unit,
    val onAddAnotherMediaClick: () -> Unit
)
