/*
 * Gives the domain layer its assessment repository by forwarding each call to the remote data
 * source and returning its result. Every method follows the same path: pass the arguments through,
 * then rebuild the returned Either on the same side with the same payload, so callers get exactly
 * the success value or UCError that the data source produced. The only state is the injected data
 * source, and no method depends on another having been called first.
 */
package com.quadevel.assessment.data.source

import arrow.core.Either
import com.google.gson.JsonElement
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.assessment.data.model.FormGroupsApi
import com.quadevel.assessment.data.model.FormGroupsSubmitResultApi
import com.quadevel.assessment.data.model.FormSubmissionBody
import com.quadevel.assessment.data.model.SearchApiResponse
import com.quadevel.assessment.data.model.UploadDocumentApi
import com.quadevel.assessment.domain.AssessmentRepository
import okhttp3.RequestBody

/**
 * The data source is supplied through the constructor and is the only dependency, so this class
 * holds no cache or other state of its own.
 */
class AssessmentDataRepository(
    private val assessmentRemoteDataSource: AssessmentRemoteDataSource
) : AssessmentRepository {


    override suspend fun submitFormGroupDetails(
        externalId: String,
        body: FormSubmissionBody
    ): Either<UCError, FormGroupsSubmitResultApi> =
        when (val result = assessmentRemoteDataSource.submitFormGroupDetails(externalId, body)) {
            is Either.Right -> Either.Right(result.value)
            is Either.Left -> Either.Left(result.value)
        }

    /**
     * The page number is passed through without any checks, so a zero or negative page goes to the
     * data source as it is.
     */
    override suspend fun fetchSearchList(
        searchType: String,
        params: Map<String, String>,
        page: Int
    ): Either<UCError, SearchApiResponse> =
        when (
            val result = assessmentRemoteDataSource.fetchSearchList(searchType, params, page)
        ) {
            is Either.Right -> Either.Right(result.value)
            is Either.Left -> Either.Left(result.value)
        }

    /**
     * A null serviceReferenceId is passed through as null, and an empty formIds list is forwarded
     * without a short-circuit.
     */
    override suspend fun formSubmittedDetails(
        submissionId: String,
        formIds: List<String>,
        serviceReferenceId: String?
    ): Either<UCError, FormGroupsSubmitResultApi> =
        when (val result =
            assessmentRemoteDataSource.formSubmittedDetails(
                submissionId,
                formIds,
                serviceReferenceId
            )) {
            is Either.Right -> Either.Right(result.value)
            is Either.Left -> Either.Left(result.value)
        }


    /**
     * A null consent is passed to the data source as it is, and this layer does not replace it
     * with a default.
     */
    override suspend fun saveConsent(
        externalId: String,
        consent: JsonElement?
    ): Either<UCError, JsonElement> =
        when (val result = assessmentRemoteDataSource.saveConsent(externalId, consent)) {
            is Either.Right -> Either.Right(result.value)
            is Either.Left -> Either.Left(result.value)
        }

    /**
     * An empty keys array is still sent to the data source, and the returned list is handed back
     * without filtering.
     */
    override suspend fun fetchMultiGetSignedUrl(keys: Array<String>): Either<UCError, ArrayList<UploadDocumentApi>> {
        return when (val result = assessmentRemoteDataSource.fetchMultiGetSignedUrl(keys)) {
            is Either.Right -> Either.Right(result.value)
            is Either.Left -> Either.Left(result.value)
        }
    }

    override suspend fun fetchFormGroupDetails(
        externalId: String,
        serviceType: String?,
        category: String?
    ): Either<UCError, FormGroupsApi> {
        // The parameters are renamed through named arguments: serviceType goes in as
        // serviceReferenceId and category as formGroupSource, so swapping them here would send
        // each value to the wrong field.
        return when (val result = assessmentRemoteDataSource.fetchFormGroupDetails(externalId, serviceReferenceId = serviceType, formGroupSource = category)) {
            is Either.Right -> Either.Right(result.value)
            is Either.Left -> Either.Left(result.value)
        }
    }

    override suspend fun uploadDocument(
        externalId: String,
        body: RequestBody,
        headers: HashMap<String, String>
    ): Either<UCError, UploadDocumentApi> {
        // The same RequestBody and headers map are handed to the data source, with no copy and no
        // extra headers added here.
        return when (val result = assessmentRemoteDataSource.uploadDocument(externalId, body, headers)) {
            is Either.Right -> Either.Right(result.value)
            is Either.Left -> Either.Left(result.value)
        }
    }

    override suspend fun uploadDocumentV2(
        externalId: String,
        body: RequestBody,
        headers: HashMap<String, String>
    ): Either<UCError, UploadDocumentApi> {
        // This works like uploadDocument but calls the data source's V2 upload, so which endpoint
        // is used depends on the method the caller picks.
        return when (val result = assessmentRemoteDataSource.uploadDocumentV2(externalId, body, headers)) {
            is Either.Right -> Either.Right(result.value)
            is Either.Left -> Either.Left(result.value)
        }
    }


}
