/*
 * Wraps each assessment network request so that callers get an Either holding a UCError or a
 * response model. Every method makes one AssessmentApi call inside safeCall with the shared
 * errorInterpreter. It then folds the failure side into Either.Left and the success side into
 * Either.Right. The class keeps no state beyond its two injected collaborators, so its methods
 * need no particular call order.
 */
package com.quadevel.assessment.data.source

import arrow.core.Either
import com.google.gson.JsonElement
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.network.ErrorInterpreter
import com.quadevel.androidcommons.network.safeCall
import com.quadevel.assessment.data.model.FormGroupsApi
import com.quadevel.assessment.data.model.FormGroupsSubmitResultApi
import com.quadevel.assessment.data.model.FormSubmissionBody
import com.quadevel.assessment.data.model.SearchApiResponse
import com.quadevel.assessment.data.model.UploadDocumentApi
import com.quadevel.assessment.network.service.AssessmentNetworkService
import okhttp3.RequestBody

/**
 * errorInterpreter is passed to every safeCall, so all methods turn failures into UCError the same
 * way.
 */
class AssessmentRemoteDataSource(
    private val errorInterpreter: ErrorInterpreter,
    private val assessmentApi: AssessmentNetworkService.AssessmentApi
) {

    /**
     * serviceReferenceId and formGroupSource are forwarded unchanged, null included.
     */
    suspend fun fetchFormGroupDetails(
        formGroupExternalId: String,
        serviceReferenceId: String?,
        formGroupSource: String?
    ): Either<UCError, FormGroupsApi> = safeCall(errorInterpreter) {
        // The fold after this block rebuilds the safeCall result as an Either: the left lambda
        // wraps the error and the right lambda wraps the response. Every method below ends the
        // same way.
        assessmentApi.getFormGroup(
            formGroupExternalId,
            serviceReferenceId,
            formGroupSource
        )
    }.fold({ Either.Left(it) }, { Either.Right(it) })

    /**
     * The caller builds body, and it is sent as is for formGroupExternalId.
     */
    suspend fun submitFormGroupDetails(
        formGroupExternalId: String,
        body: FormSubmissionBody
    ): Either<UCError, FormGroupsSubmitResultApi> = safeCall(errorInterpreter) {
        assessmentApi.submitFormGroup(formGroupExternalId, body)
    }.fold({ Either.Left(it) }, { Either.Right(it) })

    /**
     * endPoint is chosen at call time; searchParameters and perPage are forwarded without changes.
     */
    suspend fun fetchSearchList(
        endPoint: String,
        searchParameters: Map<String, String>,
        perPage: Int
    ): Either<UCError, SearchApiResponse> = safeCall(errorInterpreter) {
        assessmentApi.search(endPoint, searchParameters, perPage)
    }.fold({ Either.Left(it) }, { Either.Right(it) })

    /**
     * file is an okhttp RequestBody that the caller prepares; hashMap carries extra string fields
     * sent with it for folderId.
     */
    suspend fun uploadDocument(
        folderId: String,
        file: RequestBody,
        hashMap: HashMap<String, String>
    ): Either<UCError, UploadDocumentApi> = safeCall(errorInterpreter) {
        assessmentApi.uploadDocument(
            folderId,
            file,
            hashMap
        )
    }.fold({ Either.Left(it) }, { Either.Right(it) })

    /**
     * This takes the same inputs and gives the same result type as uploadDocument, but calls the
     * service's uploadDocumentV2 request instead.
     */
    suspend fun uploadDocumentV2(
        folderId: String,
        file: RequestBody,
        hashMap: HashMap<String, String>
    ): Either<UCError, UploadDocumentApi> = safeCall(errorInterpreter) {
        assessmentApi.uploadDocumentV2(
            folderId,
            file,
            hashMap
        )
    }.fold({ Either.Left(it) }, { Either.Right(it) })

    /**
     * All externalIds go in a single request, and the result is the service's list of
     * UploadDocumentApi entries.
     */
    suspend fun fetchMultiGetSignedUrl(
        externalIds: Array<String>
    ): Either<UCError, ArrayList<UploadDocumentApi>> = safeCall(errorInterpreter) {
        assessmentApi.getMultiSignedUrls(externalIds)
    }.fold({ Either.Left(it) }, { Either.Right(it) })

    /**
     * serviceType may be null and is forwarded with patientId and formIds unchanged.
     */
    suspend fun formSubmittedDetails(
        patientId: String,
        formIds: List<String>,
        serviceType: String?
    ): Either<UCError, FormGroupsSubmitResultApi> = safeCall(errorInterpreter) {
        assessmentApi.updatePatientFormSubmission(
            patientId,
            formIds,
            serviceType
        )
    }.fold({ Either.Left(it) }, { Either.Right(it) })

    /**
     * url goes straight to putJsonToUrl and requestBody may be null; the reply stays a raw
     * JsonElement, with no model mapping.
     */
    suspend fun saveConsent(url: String, requestBody: JsonElement?): Either<UCError, JsonElement> =
        safeCall(errorInterpreter) {
            assessmentApi.putJsonToUrl(url, requestBody)
        }.fold({ Either.Left(it) }, { Either.Right(it) })
}
