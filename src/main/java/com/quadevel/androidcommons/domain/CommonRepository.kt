/*
 * Declares suspending data operations that return Either: a UCError on the left on failure, the
 * result on the right.
 */
package com.quadevel.androidcommons.domain

import arrow.core.Either
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.domain.model.Document
import com.quadevel.androidcommons.logweight.data.LogHealthRequestBody

interface CommonRepository {
    suspend fun fetchDocuments(
        context: String,
        fileIds: List<String>
    ): Either<UCError, List<Document>>

    /**
     * Unit on the right only signals that the submission succeeded.
     */
    suspend fun submitLogHealth(
        authToken: String,
        userId: String?,
        body: LogHealthRequestBody
    ): Either<UCError, Unit>
}
