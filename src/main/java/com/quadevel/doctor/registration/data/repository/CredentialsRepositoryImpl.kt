/*
 * Wraps the credentials API so each call returns a Result instead of throwing. Both public methods
 * move to the IO dispatcher and run the request inside runCatching. A non-success HTTP response
 * becomes a CredentialsException, whose message comes from the error body's "message" field or,
 * failing that, from a fallback that names the status code. The upload path first reads the whole
 * document from the content resolver into memory.
 */
package com.quadevel.doctor.registration.data.repository

import android.content.ContentResolver
import android.net.Uri
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadevel.doctor.registration.data.model.CredentialsSubmitRequest
import com.quadevel.doctor.registration.data.model.UploadDocumentResponse
import com.quadevel.doctor.registration.data.remote.CredentialsApiService
import com.quadevel.doctor.registration.domain.repository.CredentialsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import timber.log.Timber
import java.io.IOException

/** Submits doctor credentials and uploads credential documents through the credentials API. */
class CredentialsRepositoryImpl(
    private val contentResolver: ContentResolver,
    private val api: CredentialsApiService.CredentialsApi = CredentialsApiService.api,
) : CredentialsRepository {

    private val gson = Gson()

    /** Reads the "message" field of a JSON error body, or null if it cannot be parsed. */
    private fun errorMessage(raw: String?): String? = runCatching {
        // A null body, malformed JSON or a missing field all end as null, through the safe calls
        // or runCatching, so the caller's fallback text applies.
        gson.fromJson(raw, JsonObject::class.java)?.get("message")?.asString
    }.getOrNull()

    override suspend fun submitCredentials(request: CredentialsSubmitRequest): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                Timber.d("PRJ-A US-4 submitCredentials strNumber=${request.strNumber}")
                val response = api.submitCredentials(request)
                if (response.isSuccessful) {
                    Timber.d("PRJ-A US-4 submitCredentials succeeded")
                } else {
                    // The error body can be read only once, so it is read here and passed straight
                    // to the parser; a 500 with an empty body yields "Submission failed (HTTP
                    // 500).".
                    val message = errorMessage(response.errorBody()?.string())
                        ?: "Submission failed (HTTP ${response.code()})."
                    Timber.e("PRJ-A US-4 submitCredentials error HTTP ${response.code()}: $message")
                    throw CredentialsException(message)
                }
            }
        }

    override suspend fun uploadDocument(
        uri: Uri,
        mimeType: String,
        fileName: String,
    ): Result<UploadDocumentResponse> = withContext(Dispatchers.IO) {
        runCatching {
            Timber.d("PRJ-A US-4 uploadDocument mimeType=$mimeType fileName=$fileName")
            // use closes the stream after reading; a resolver that returns null for the URI fails
            // the Result with an IOException.
            val fileBytes = contentResolver.openInputStream(uri)?.use { it.readBytes() }
                ?: throw IOException("Cannot read file from URI: $uri")
            // The bytes are always sent as octet-stream; the real mimeType travels as a separate
            // argument to the API.
            val requestBody = fileBytes.toRequestBody("application/octet-stream".toMediaTypeOrNull())
            val response = api.uploadDocument(mimeType, fileName, requestBody)
            if (response.isSuccessful) {
                // A successful response without a body still fails, so a success Result always
                // holds a response.
                response.body() ?: throw CredentialsException("Empty response body from document upload.")
            } else {
                val message = errorMessage(response.errorBody()?.string())
                    ?: "Upload failed (HTTP ${response.code()})."
                Timber.e("PRJ-A US-4 uploadDocument error HTTP ${response.code()}: $message")
                throw CredentialsException(message)
            }
        }
    }
}
