/*
 * Implements the shared repository by delegating to the remote data source and passing its Either
 * results on. On success, document fetches turn each API item into a domain Document, while log
 * submissions reduce to Unit. On failure, the error value from the data source is returned
 * unchanged.
 */
package com.quadevel.androidcommons.data.remote

import arrow.core.Either
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.data.remote.source.CommonRemoteDataSource
import com.quadevel.androidcommons.domain.CommonRepository
import com.quadevel.androidcommons.domain.model.Document
import com.quadevel.androidcommons.logweight.data.LogHealthRequestBody
import timber.log.Timber

class CommonRepositoryImpl(private val remoteDataSource: CommonRemoteDataSource) :
    CommonRepository {

    /**
     * Takes a token and a list of document ids and returns either the data source's error or the
     * mapped documents.
     */
    override suspend fun fetchDocuments(
        patientServiceConnectedToken: String,
        documentId: List<String>
    ): Either<UCError, List<Document>> {
        return when (val either = remoteDataSource.fetchDocuments(
            patientServiceConnectedToken,
            documentId
        )) {
            is Either.Right -> {
                val documentApiList = either.value
                // map keeps the data source's order and size, so an empty response gives Right
                // with an empty list.
                val list = documentApiList.map { documentApi -> documentApi.toDocument() }
                Either.Right(list)
            }
            is Either.Left -> {
                // Only this failure path writes a log line; the error is then returned as it came.
                Timber.e("get documents by id failed. Returning with error.")
                Either.Left(either.value)
            }
        }
    }

    /**
     * Success carries no data to callers; logSource may be null and is forwarded unchanged.
     */
    override suspend fun submitLogHealth(
        token: String,
        logSource: String?,
        body: LogHealthRequestBody
    ): Either<UCError, Unit> {
        return when (val either = remoteDataSource.logHealthData(token, logSource, body)) {
            is Either.Right -> {
                // The success payload is read but not returned, so callers only learn whether the
                // call succeeded.
                val entityResponse = either.value
                Either.Right(Unit)
            }
            is Either.Left -> Either.Left(either.value)
        }
    }
}
