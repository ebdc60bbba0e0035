/*
 * Declares the asynchronous contract for fetching a consultation's history group, multi-get media
 * URLs and signed URLs. Each fetch returns Unit and hands its outcome to the supplied callback
 * instead.
 */
package com.quadevel.eprescription.consulthistory.domain

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.eprescription.consulthistory.data.model.ApiConsultationHistoryGroup
import com.quadevel.eprescription.consulthistory.data.model.ApiSignedUrl
import com.quadevel.eprescription.consulthistory.data.model.GroupsMediasMultiGetApiRequest
import com.quadevel.eprescription.data.source.remote.model.MultiGetParentData

abstract class ConsultHistoryRepository {

    /**
     * groupId is nullable here, but ConsultHistoryUseCase turns null into an empty string before
     * calling.
     */
    abstract fun fetchConsultationHistory(
        consultationId: String,
        groupId: String?,
        callback: IConsultHistoryRepoCallback<ApiConsultationHistoryGroup>
    )

    abstract fun fetchMultiGetUrls(
        groupsMediasMultiGetApiRequest: List<GroupsMediasMultiGetApiRequest>,
        consultationId: String,
        callback: IConsultHistoryRepoCallback<List<MultiGetParentData>>
    )

    abstract fun fetchSignedUrls(
        urls: List<String>,
        consultationId: String,
        callback: IConsultHistoryRepoCallback<ApiSignedUrl>
    )

    /**
     * Declared contravariant (in T), so a callback for a wider type, such as a nullable list, is
     * accepted where a narrower type is expected.
     */
    interface IConsultHistoryRepoCallback<in T> {
        fun onSuccess(value: T, flag: Boolean?)
        fun onFailure(error: UCError)
    }
}
