package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.repository.PrescriptionRepository

/**
 * This class is responsible to get the prescription information of a given consultation.
 */
class UCGetPrescriptionInfo(
    private val prescriptionRepository: PrescriptionRepository
) : UseCase<UCGetPrescriptionInfo.RequestValues, UCGetPrescriptionInfo.ResponseValue>() {
    /**
     * Callers get results through getPrescriptionInfo, which returns directly, rather than through
     * the use case callback.
     */
    override fun executeUseCase(values: RequestValues?) {
    }

    /**
     * Returns the prescription information from the repository.
     *
     * @param recordId record id of a particular consultation.
     * @return list of PrescriptionInfo for matching consultation.
     */
    fun getPrescriptionInfo(recordId: String): List<PrescriptionInfo> =
        prescriptionRepository.getPrescriptionInfoList(recordId)

    class RequestValues : UseCase.RequestValues {
    }

    class ResponseValue : UseCase.ResponseValue
}
