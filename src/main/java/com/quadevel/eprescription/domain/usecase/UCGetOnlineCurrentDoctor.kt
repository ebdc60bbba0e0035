/*
 * Reads the current doctor synchronously. executeUseCase ignores its request, which may be null,
 * and wraps whatever getDoctor returns, including null, in ResponseValues.
 */
package com.quadevel.eprescription.domain.usecase

import com.quadevel.androidcommons.arch.SyncUseCase
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.Doctor
import com.quadevel.eprescription.domain.repository.IOnlineDoctorReferralRepository

/**
 * This class is responsible to get the current doctor from the repository.
 */
class UCGetOnlineCurrentDoctor(
    private val doctorReferralRepository: IOnlineDoctorReferralRepository
) : SyncUseCase<UCGetOnlineCurrentDoctor.RequestValues, UCGetOnlineCurrentDoctor.ResponseValues>() {

    override fun executeUseCase(values: RequestValues?): ResponseValues {
        return ResponseValues(doctorReferralRepository.getDoctor())
    }

    class RequestValues : UseCase.RequestValues {
    }

    class ResponseValues(
        private val doctor: Doctor?
    ) : UseCase.ResponseValue {
        /**
         * The value may be null because the repository result is passed through as is, so callers
         * must check it before use.
         */
        fun getDoctor(): Doctor? = doctor
    }
}
