/*
 * Forwards SpecialityResult outcomes to a callback that is assigned after the relay is
 * constructed, rather than passed in.
 */
package com.quadevel.eprescription.data.source

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.eprescription.data.source.remote.SpecialityResult
import com.quadevel.eprescription.domain.repository.IOnlineDoctorReferralRepository

// Forwards speciality results to the wrapped callback.
class OnlineSpecialitiesCallback  : IOnlineDoctorReferralRepository.IOnlineDoctorReferralRepositoryCallback<SpecialityResult> {

    /**
     * Must be assigned before onSuccess or onFailure runs, otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var callback: IOnlineDoctorReferralRepository.IOnlineDoctorReferralRepositoryCallback<SpecialityResult>

    override fun onSuccess(response: SpecialityResult) {
        callback.onSuccess(response)
    }

    override fun onFailure(ucError: UCError) {
        callback.onFailure(ucError)
    }
}
