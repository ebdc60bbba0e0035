package com.quadevel.assessment.domain

import arrow.core.Either
import com.google.gson.JsonElement
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.assessment.data.model.FormGroupsApi
import com.quadevel.assessment.data.model.FormGroupsSubmitResultApi
import com.quadevel.assessment.data.model.FormSubmissionBody
import com.quadevel.assessment.data.model.SearchApiResponse
import com.quadevel.assessment.data.model.UploadDocumentApi
import okhttp3.RequestBody

/**
 * Every call suspends and returns Either: Left carries a UCError, Right the parsed response model.
 */
interface AssessmentRepository {
    /** Fetch available groups of questions for the provided external id. */
    suspend fun fetchFormGroupDetails(
        externalId: String,
        serviceType: String?,
        category: String?,
    ): Either<UCError, FormGroupsApi>

    /** Upload a file for the provided external id. */
    suspend fun uploadDocument(
        externalId: String,
        body: RequestBody,
        headers: HashMap<String, String>
    ): Either<UCError, UploadDocumentApi>


    /**
     * Takes the same arguments and gives the same result type as uploadDocument, so callers can swap
     * one for the other.
     */
    suspend fun uploadDocumentV2(
        externalId: String,
        body: RequestBody,
        headers: HashMap<String, String>
    ): Either<UCError, UploadDocumentApi>

    /** Submit a JSON payload for the provided external id. */
    suspend fun saveConsent(
        externalId: String,
        consent: JsonElement?,
    ): Either<UCError, JsonElement>


    /**
     * Ids go in as one array and all matching documents come back together in a single list.
     */
    suspend fun fetchMultiGetSignedUrl(keys: Array<String>): Either<UCError, ArrayList<UploadDocumentApi>>

    suspend fun submitFormGroupDetails(
        externalId: String,
        body: FormSubmissionBody,
    ): Either<UCError, FormGroupsSubmitResultApi>

    suspend fun formSubmittedDetails(
        submissionId: String,
        formIds: List<String>,
        serviceReferenceId: String?,
    ): Either<UCError, FormGroupsSubmitResultApi>

    /**
     * page selects which slice of results to return for the same searchType and params.
     */
    suspend fun fetchSearchList(
        searchType: String,
        params: Map<String, String>,
        page: Int
    ): Either<UCError, SearchApiResponse>
}
