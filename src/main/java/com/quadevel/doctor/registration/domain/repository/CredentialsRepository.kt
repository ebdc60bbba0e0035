/*
 * Declares the data operations for doctor credential verification: uploading one document file
 * from a content Uri with its MIME type and name, and submitting the collected credentials, each
 * reported as a Result.
 */
package com.quadevel.doctor.registration.domain.repository

import android.net.Uri
import com.quadevel.doctor.registration.data.model.CredentialsSubmitRequest
import com.quadevel.doctor.registration.data.model.UploadDocumentResponse

interface CredentialsRepository {

    suspend fun uploadDocument(
        fileUri: Uri,
        mimeType: String,
        fileName: String
    ): Result<UploadDocumentResponse>

    suspend fun submitCredentials(
        request: CredentialsSubmitRequest
    ): Result<Unit>
}
