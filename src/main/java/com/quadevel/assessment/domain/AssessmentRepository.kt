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
internal interface AssessmentRepository {
    /** Fetch available groups of questions for the provided external id. */
    suspend fun getFormGroups(
        externalId: String,
        serviceType: String?,
        languageCode: String?,
    ): Either<UCError, FormGroupsApi>

    /** Upload a file for the provided external id. */
    suspend fun uploadFile(
        externalId: String,
        file: RequestBody,
        headers: HashMap<String, String>
    ): Either<UCError, UploadDocumentApi>


    /**
     * Takes the same arguments and gives the same result type as uploadFile, so callers can swap
     * one for the other.
     */
    suspend fun uploadFileFallback(
        externalId: String,
        file: RequestBody,
        headers: HashMap<String, String>
    ): Either<UCError, UploadDocumentApi>

    /** Submit a JSON payload for the provided external id. */
    suspend fun submitJson(
        externalId: String,
        payload: JsonElement?,
    ): Either<UCError, JsonElement>


    /**
     * Ids go in as one array and all matching documents come back together in a single list.
     */
    suspend fun fetchDocuments(ids: Array<String>): Either<UCError, ArrayList<UploadDocumentApi>>

    suspend fun submitForm(
        externalId: String,
        body: FormSubmissionBody,
    ): Either<UCError, FormGroupsSubmitResultApi>

    suspend fun submitFormItems(
        externalId: String,
        items: List<String>,
        remarks: String?,
    ): Either<UCError, FormGroupsSubmitResultApi>

    /**
     * page selects which slice of results to return for the same basePath and payload.
     */
    suspend fun searchForms(
        basePath: String,
        payload: Map<String, String>,
        page: Int
    ): Either<UCError, SearchApiResponse>
}
