/*
 * Declares the referral operations for online consultations. A recommendation is observed and read
 * by consultation id, and referrals are stored by id. The selected specialist and doctor are saved
 * and can be read back as nullable values. Consultations are fetched remotely and reported through
 * the nested callback.
 */
package com.quadevel.eprescription.domain.repository

import androidx.lifecycle.MutableLiveData
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.eprescription.domain.model.Consultation
import com.quadevel.eprescription.domain.model.Doctor
import com.quadevel.eprescription.domain.model.DoctorReferral
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.domain.model.Specialist

interface IOnlineDoctorReferralRepository {
    fun observeRecommendation(consultationId: String): MutableLiveData<Recommendation>
    fun getRecommendation(consultationId: String): Recommendation
    fun getDoctorReferral(id: String): DoctorReferral?
    fun saveDoctorReferral(id: String, doctorReferral: DoctorReferral)
    fun saveSpecialist(specialist: Specialist?)
    fun getSpecialist(): Specialist?
    fun saveDoctor(doctor: Doctor?)

    fun fetchConsultation(
        consultationId: String,
        callback: IOnlineDoctorReferralRepositoryCallback<Consultation>
    )

    fun deleteReferral(consultationId: String)
    fun getDoctor(): Doctor?
    interface IOnlineDoctorReferralRepositoryCallback<T> {
        fun onSuccess(result: T)
        fun onFailure(error: UCError)
    }

}
