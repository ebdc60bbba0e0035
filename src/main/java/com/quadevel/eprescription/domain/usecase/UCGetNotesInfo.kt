/*
 * Looks up notes by key through a direct call rather than through executeUseCase, whose body is
 * empty. getNotesInfo hands the key straight to the prescription repository and returns the result
 * unchanged.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.repository.PrescriptionRepository

class UCGetNotesInfo(
    private val mPrescriptionRepository: PrescriptionRepository
    ) : UseCase<UCGetNotesInfo.RequestValues, UCGetNotesInfo.ResponseValue>() {

    override fun executeUseCase(requestValues: RequestValues) {
    }

    /**
     * Synchronous: the result comes straight from PrescriptionRepository.getNotesInfo, and a null
     * from the repository reaches the caller as null.
     */
    fun getNotesInfo(notesKey: String): NotesInfo? {
        return mPrescriptionRepository.getNotesInfo(notesKey)
    }

    class RequestValues : UseCase.RequestValues {
    }

    class ResponseValue : UseCase.ResponseValue {
        private lateinit var notes: String
    }
}
