/*
 * Passes prescription info for a record to the prescription repository. savePrescriptionInfo sends
 * a single item to updatePrescriptionInfo. savePrescriptionInfoList sends a whole list to the
 * repository's savePrescriptionInfo. Both methods take a nullable consultation id and an isOnline
 * flag, and executeUseCase has an empty body.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.repository.PrescriptionRepository

class UCSavePrescriptionInfo (private val prescriptionRepository: PrescriptionRepository) : UseCase<UCSavePrescriptionInfo.RequestValues, UCSavePrescriptionInfo.ResponseValue>() {

    /**
     * isOnline defaults to false, so a call that leaves it out reaches the repository as false.
     */
    fun savePrescriptionInfo(
        recordId: String,
        prescriptionInfo: PrescriptionInfo,
        consultationId: String?,
        isOnline: Boolean = false
    ) {
        // A null consultationId is sent to the repository as an empty string.
        prescriptionRepository.updatePrescriptionInfo(
            recordId,
            prescriptionInfo,
            consultationId ?: "",
            isOnline
        )
    }

    override fun executeUseCase(requestValues: RequestValues?) {
    }

    fun savePrescriptionInfoList(
        recordId: String,
        prescriptionInfoList: List<PrescriptionInfo>,
        consultationId: String?,
        isOnline: Boolean = false
    ) {
        // The list path calls the repository's savePrescriptionInfo, whereas the single-item path
        // above calls updatePrescriptionInfo.
        prescriptionRepository.savePrescriptionInfo(
            recordId,
            prescriptionInfoList,
            consultationId ?: "",
            isOnline
        )
    }

    class RequestValues : UseCase.RequestValues
    class ResponseValue : UseCase.ResponseValue
}
