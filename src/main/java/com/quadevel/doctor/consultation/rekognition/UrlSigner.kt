/*
 * Requests a signed version of an image URL from the consultation API on an IO coroutine, then
 * reports the result to callbacks on the main thread.
 */
package com.quadevel.doctor.consultation.rekognition

import com.quadevel.doctor.consultation.doctor.DoctorConsultationService
import com.quadevel.h4ccommons.data.remote.model.SignedUrlRequestApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

object UrlSigner {

    /**
     * A launched request ends in onSuccess with the non-empty signed URL or in onFailure with a
     * reason; with an empty consultationId no request is made, no callback runs, and an error is
     * logged.
     */
    fun signImageUrl(url: String, consultationId: String,
        onSuccess: (String) -> Unit, onFailure: (String) -> Unit) {

        if (!consultationId.isNullOrEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val service = DoctorConsultationService.apiService
                    val request = SignedUrlRequestApi(url, consultationId)
                    val response = service.getSignedUrl(request)
                    withContext(Dispatchers.Main) { // Switch back to the main thread
                        if (!response.signedURL.isNullOrEmpty()) {
                            onSuccess(response?.signedURL ?: "")
                        } else {
                            onFailure("signed url is null or empty")
                        }
                    }
                } catch (e: Exception) {
                    // Exceptions from the service call reach onFailure with their message, or with
                    // an empty string when the message is null.
                    withContext(Dispatchers.Main) {
                        onFailure(e.message ?: "")
                    }
                }
            }
        } else {
            Timber.e("could not request signed url, consultation id is null or empty")
        }
    }
}
