/*
 * Implements IDoctorReferralRepository as one shared facade that sends each call to one of two
 * sources. Reads, saves, deletes and LiveData observers for doctors, specialists, recommendations,
 * follow-ups and referrals go to the local repository and return their values directly. Doctor
 * search, consultation details and speciality lists go to the remote repository and answer through
 * an IDoctorReferralRepositoryCallback instead. The class keeps no state beyond the two sources,
 * and callers get it only through getOrCreate because the constructor is private.
 */
package com.quadevel.eprescription.data.source

import androidx.lifecycle.MutableLiveData
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.eprescription.data.source.local.DoctorReferralLocalRepository
import com.quadevel.eprescription.data.source.remote.DoctorReferralRemoteRepository
import com.quadevel.eprescription.data.source.remote.SpecialityResult
import com.quadevel.eprescription.domain.model.Consultation
import com.quadevel.eprescription.domain.model.Doctor
import com.quadevel.eprescription.domain.model.DoctorReferral
import com.quadevel.eprescription.domain.model.DoctorSearch
import com.quadevel.eprescription.domain.model.FollowUp
import com.quadevel.eprescription.domain.model.FollowUpConfig
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.domain.model.Specialist
import com.quadevel.eprescription.domain.repository.IDoctorReferralRepository
import kotlin.jvm.JvmStatic

class DoctorReferralDataRepository private constructor(
    private val localDataSource: DoctorReferralLocalRepository,
    private val remoteDataSource: DoctorReferralRemoteRepository
) : IDoctorReferralRepository {

    /**
     * Once an instance exists, later getOrCreate calls return it and ignore the sources they pass,
     * so the first caller's local and remote repositories stay in use.
     */
    companion object {
        @Volatile
        private var instance: DoctorReferralDataRepository? = null

        // Returns the shared instance, creating it on first use.
        @JvmStatic
        @GeneratedAliasExcludeFromTestCoverage
        fun getOrCreate(
            localDataSource: DoctorReferralLocalRepository,
            remoteDataSource: DoctorReferralRemoteRepository
        ): DoctorReferralDataRepository =
            instance ?: DoctorReferralDataRepository(
                localDataSource,
                remoteDataSource
            ).also { instance = it }
    }

    /**
     * The Doctor is nullable, and saveDoctor accepts null, so callers must handle the case where
     * there is no doctor.
     */
    override fun getDoctor(): Doctor? {
        return localDataSource.getDoctor()
    }

    override fun saveDoctor(doctor: Doctor?) {
        localDataSource.saveDoctor(doctor)
    }

    /**
     * Both recommendation lookups return a non-null Recommendation, unlike the nullable follow-up,
     * referral and config lookups.
     */
    override fun getRecommendation(consultationId: String): Recommendation {
        return localDataSource.getRecommendation(consultationId)
    }

    override fun saveSpecialist(specialist: Specialist?) {
        localDataSource.saveSpecialist(specialist)
    }

    /**
     * page, size and searchText pass unchanged to getDoctorList, and the DoctorSearch or UCError
     * reaches the caller's callback rather than a return value.
     */
    override fun searchDoctors(
        page: Int,
        size: Int,
        searchText: String,
        callback: IDoctorReferralRepository.IDoctorReferralRepositoryCallback<DoctorSearch>
    ) {
        remoteDataSource.getDoctorList(page, size, searchText, callback)
    }

    /**
     * The callback named param is handed straight to getConsultationDetails, which reports the
     * Consultation or a UCError through it.
     */
    override fun fetchConsultation(
        consultationId: String,
        param: IDoctorReferralRepository.IDoctorReferralRepositoryCallback<Consultation>
    ) {
        remoteDataSource.getConsultationDetails(consultationId, param)
    }

    override fun getRecommendationDetails(consultationId: String): Recommendation {
        return localDataSource.getRecommendationDetails(consultationId)
    }

    override fun getFollowUpConfig(): FollowUpConfig? {
        return localDataSource.getFollowUpConfig()
    }

    /**
     * Only deleteRecommendation is forwarded here; a referral saved under the same consultationId
     * is removed through the separate deleteReferral call.
     */
    override fun deleteRecommendation(consultationId: String) {
        localDataSource.deleteRecommendation(consultationId)
    }

    override fun getFollowUp(consultationId: String): FollowUp? {
        return localDataSource.getFollowUp(consultationId)
    }

    override fun saveFollowUp(consultationId: String, followUp: FollowUp) {
        localDataSource.saveFollowUp(consultationId, followUp)
    }

    override fun getDoctorReferral(consultationId: String): DoctorReferral? {
        return localDataSource.getDoctorReferral(consultationId)
    }

    override fun saveDoctorReferral(consultationId: String, doctorReferral: DoctorReferral) {
        localDataSource.saveDoctorReferral(consultationId, doctorReferral)
    }

    /**
     * The MutableLiveData comes from the local source, so holders can post values to it as well as
     * observe it.
     */
    override fun observeRecommendation(consultationId: String): MutableLiveData<Recommendation> {
        return localDataSource.observeRecommendation(consultationId)
    }

    /**
     * This goes to a different local method from observeRecommendation, even though both take a
     * consultationId and return the same type.
     */
    override fun observeRecommendations(consultationId: String): MutableLiveData<Recommendation> {
        return localDataSource.observeRecommendations(consultationId)
    }

    override fun deleteReferral(consultationId: String) {
        localDataSource.deleteReferral(consultationId)
    }

    override fun fetchSpecialities(
        page: Int,
        size: Int,
        callback: IDoctorReferralRepository.IDoctorReferralRepositoryCallback<SpecialityResult>
    ) {
        // Unlike searchDoctors, the caller's callback is not passed to the remote source directly;
        // an anonymous relay passes the SpecialityResult or UCError on to it unchanged.
        remoteDataSource.getSpecialityList(page, size, object : IDoctorReferralRepository.IDoctorReferralRepositoryCallback<SpecialityResult>{
            override fun onSuccess(response: SpecialityResult) {
                callback.onSuccess(response)
            }
            override fun onFailure(ucError: UCError) {
                callback.onFailure(ucError)
            }
        })
    }
}
