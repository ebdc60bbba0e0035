/*
 * Declares the doctor referral data operations. Referrals, recommendations and follow-ups are read
 * and saved under a string id, and recommendations can also be observed. Specialities, doctor
 * searches and consultations are fetched remotely, and their results come back through the nested
 * callback instead of a return value. The chosen specialist and doctor are saved separately, and
 * the doctor can be read back with getDoctor.
 */
package com.quadevel.eprescription.domain.repository

import androidx.lifecycle.MutableLiveData
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.eprescription.data.source.remote.SpecialityResult
import com.quadevel.eprescription.domain.model.Consultation
import com.quadevel.eprescription.domain.model.Doctor
import com.quadevel.eprescription.domain.model.DoctorReferral
import com.quadevel.eprescription.domain.model.DoctorSearch
import com.quadevel.eprescription.domain.model.FollowUp
import com.quadevel.eprescription.domain.model.FollowUpConfig
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.domain.model.Specialist

interface IDoctorReferralRepository {
    /**
     * The return type is MutableLiveData, so a holder can both observe recommendation changes and
     * post new values.
     */
    fun observeRecommendations(id: String): MutableLiveData<Recommendation>
    fun observeRecommendation(id: String): MutableLiveData<Recommendation>
    fun getRecommendation(id: String): Recommendation
    fun getRecommendationDetails(id: String): Recommendation
    fun getDoctorReferral(id: String): DoctorReferral?
    fun saveDoctorReferral(id: String, doctorReferral: DoctorReferral)
    /**
     * page and pageSize select one slice of the specialities, and the outcome is delivered to
     * callback.
     */
    fun fetchSpecialities(page: Int, pageSize: Int, callback: IDoctorReferralRepositoryCallback<SpecialityResult>)
    fun saveSpecialist(specialist: Specialist?)
    fun searchDoctors(
        page: Int,
        size: Int,
        searchText: String,
        callback: IDoctorReferralRepositoryCallback<DoctorSearch>
    )

    fun saveDoctor(doctor: Doctor?)

    fun fetchConsultation(
        consultationId: String,
        callback: IDoctorReferralRepositoryCallback<Consultation>
    )

    fun deleteReferral(id: String)
    fun deleteRecommendation(id: String)

    fun getDoctor(): Doctor?

    fun getFollowUp(id: String): FollowUp?
    fun saveFollowUp(id: String, followUp: FollowUp)
    fun getFollowUpConfig(): FollowUpConfig?

    interface IDoctorReferralRepositoryCallback<T> {
        fun onSuccess(result: T)
        fun onFailure(error: UCError)
    }
}
