/*
 * Wraps a plain URL and its consultation id in a SignedUrlRequestApi and asks the caller-supplied
 * service for the signed URL.
 */
package com.quadevel.doctor.consultation.summary.data.remote

import com.quadevel.doctor.consultation.doctor.DoctorConsultationService
import com.quadevel.h4ccommons.data.remote.model.SignedUrlRequestApi
import com.quadevel.h4ccommons.data.remote.model.SignedUrlResponseApi

internal suspend fun fetchSignedUrlSafeCall(
    consultationService: DoctorConsultationService.APIService,
    plainUrl: String,
    consultationId: String
): SignedUrlResponseApi {
    // Arguments are positional, with the URL first and the consultation id second; both are
    // String, so swapping them would still compile.
    val signedUrlRequestApi = SignedUrlRequestApi(plainUrl, consultationId)
    return consultationService.getSignedUrl(signedUrlRequestApi)
}
