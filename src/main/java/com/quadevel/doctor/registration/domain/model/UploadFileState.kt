package com.quadevel.doctor.registration.domain.model

/**
 * State of a file upload (empty, uploading, success, failed).
 */
sealed class UploadFileState {
    object Empty : UploadFileState()
    object Uploading : UploadFileState()
    /**
     * fileSize here is a String, unlike the Long in FileValidationResult.Valid.
     */
    data class Success(
        val fileName: String,
        val fileId: String,
        val fileType: String,
        val fileSize: String
    ) : UploadFileState()
    object Failed : UploadFileState()
}
