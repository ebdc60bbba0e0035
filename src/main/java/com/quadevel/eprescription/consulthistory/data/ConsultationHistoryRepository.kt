/*
 * Adapts the prescription repository's callbacks to consultation-history callbacks for three
 * remote calls: the history group of a consultation, multi-get media and signed URLs. Each method
 * passes its arguments on to PrescriptionRepository along with an anonymous callback that unwraps
 * the reply. A non-null response goes to onSuccess with false as the second argument. A null
 * response is dropped, so the caller hears nothing. A null error is replaced with a new UCError
 * before onFailure. No state is kept between calls.
 */
package com.quadevel.eprescription.consulthistory.data

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.eprescription.consulthistory.data.mapper.ConsultationHistoryMapper
import com.quadevel.eprescription.consulthistory.data.model.ApiConsultationHistoryGroup
import com.quadevel.eprescription.consulthistory.data.model.ApiSignedUrl
import com.quadevel.eprescription.consulthistory.data.model.GroupsMediasMultiGetApiRequest
import com.quadevel.eprescription.consulthistory.domain.ConsultHistoryRepository
import com.quadevel.eprescription.consulthistory.domain.ConsultHistoryRepository.IConsultHistoryRepoCallback
import com.quadevel.eprescription.consulthistory.domain.ConsultationHistory
import com.quadevel.eprescription.data.source.remote.model.MultiGetParentData
import com.quadevel.eprescription.domain.repository.PrescriptionRepository
import com.quadevel.eprescription.domain.repository.PrescriptionRepository.IPrescriptionRepositoryCallback
import java.io.IOException

class ConsultationHistoryRepository(
    private val prescriptionRepository: PrescriptionRepository
) : ConsultHistoryRepository() {

    override fun fetchConsultationHistory(
        consultationId: String,
        groupId: String?,
        callback: IConsultHistoryRepoCallback<ApiConsultationHistoryGroup>
    ) {
        // A missing group id is sent as an empty string. An IOException thrown while starting the
        // request is only printed; the callback then never fires, so a caller waiting on it gets
        // no reply in that case.
        try {
            val consultations = arrayListOf<ConsultationHistory>()
            prescriptionRepository.getConsultationHistoryGroup(
                consultationId,
                groupId ?: "",
                object : IPrescriptionRepositoryCallback<ApiConsultationHistoryGroup> {
                    override fun onSuccess(response: ApiConsultationHistoryGroup?) {
                        // A null response or a null consultation list becomes an empty list, so
                        // the mapper always receives a non-null list.
                        val consultationsList = response?.consultations?: emptyList()
                        consultations.addAll(
                            ConsultationHistoryMapper.mapConsultations(
                                consultationsList,
                                response?.patientName
                            )
                        )
                        response?.let { callback.onSuccess(it, false) }
                    }
                    override fun onFailure(error: UCError?) {
                        callback.onFailure(error ?: UCError())
                    }
                })
        } catch (ioe: IOException) {
            ioe.printStackTrace()
        }
    }

    override fun fetchMultiGetUrls(
        groupsMediasMultiGetApiRequest: List<GroupsMediasMultiGetApiRequest>,
        consultationId: String,
        callback: IConsultHistoryRepoCallback<List<MultiGetParentData>>
    ) {
        // Unlike fetchConsultationHistory, no try block wraps this call, so any exception thrown
        // while starting it reaches the caller directly.
        prescriptionRepository.getMultiGetMedia(
            groupsMediasMultiGetApiRequest,
            consultationId,
            object : IPrescriptionRepositoryCallback<List<MultiGetParentData>> {
                override fun onSuccess(response: List<MultiGetParentData>?) {
                    response?.let { callback.onSuccess(it, false) }
                }

                override fun onFailure(error: UCError?) {
                    callback.onFailure(error ?: UCError())
                }
            })
    }

    override fun fetchSignedUrls(
        urls: List<String>,
        consultationId: String,
        callback: IConsultHistoryRepoCallback<ApiSignedUrl>
    ) {
        prescriptionRepository.fetchSignedUrl(
            urls,
            consultationId,
            object : IPrescriptionRepositoryCallback<ApiSignedUrl> {
                override fun onSuccess(response: ApiSignedUrl?) {
                    response?.let { callback.onSuccess(it, false) }
                }
                override fun onFailure(error: UCError?) {
                    callback.onFailure(error ?: UCError())
                }
            })
    }
}
