package com.quadevel.doctor.registration.domain.model

/**
 * Result of validating a file's type and size.
 */
sealed class FileValidationResult {
    /**
     * Only Valid carries data; the two failure cases are singletons.
     */
    data class Valid(val mimeType: String, val fileSize: Long) : FileValidationResult()
    object InvalidType : FileValidationResult()
    object TooLarge : FileValidationResult()
}
