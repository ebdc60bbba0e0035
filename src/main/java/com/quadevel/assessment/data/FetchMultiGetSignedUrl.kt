/*
 * Splits a comma-separated id list, fetches signed URLs for all ids in one repository call, and
 * hands the result back to the view model.
 */
package com.quadevel.assessment.data

internal suspend fun fetchMultiGetSignedUrl(
    viewModel: AssessmentViewModel,
    externalId: String,
    isForPreviewScreen: Boolean,
    elementId: String
) {
    // Ids are not trimmed, so "a, b" yields "a" and " b".
    val data = externalId.split(",").toTypedArray()
    if (data.isNotEmpty()) {
        val result = viewModel.getAssessmentRepository().fetchMultiGetSignedUrl(data)
        viewModel.forwardMultiSignedUrlResult(result, isForPreviewScreen, elementId)
    }
}
