/*
 * Implements IOnlineDoctorReferralRepository as a shared facade over the local and remote
 * online-referral sources, with the same layout as DoctorReferralDataRepository but fewer
 * operations. Specialist, doctor, recommendation and referral reads, saves, observers and deletes
 * go to the local source and return directly. Consultation details come from the remote source
 * through a callback.
 */
package com.quadevel.eprescription.data.source

import androidx.lifecycle.MutableLiveData
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.eprescription.data.source.local.OnlineDoctorReferralLocalRepository
import com.quadevel.eprescription.data.source.remote.OnlineDoctorReferralRemoteRepository
import com.quadevel.eprescription.domain.model.Consultation
import com.quadevel.eprescription.domain.model.Doctor
import com.quadevel.eprescription.domain.model.DoctorReferral
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.domain.model.Specialist
import com.quadevel.eprescription.domain.repository.IOnlineDoctorReferralRepository
import kotlin.jvm.JvmStatic

class OnlineDoctorReferralDataRepository private constructor(
    private val localDataSource: OnlineDoctorReferralLocalRepository,
    private val remoteDataSource: OnlineDoctorReferralRemoteRepository
) : IOnlineDoctorReferralRepository {

    /**
     * This instance field is separate from DoctorReferralDataRepository's, so each repository
     * keeps the sources it was first created with.
     */
    companion object {
        @Volatile
        private var instance: OnlineDoctorReferralDataRepository? = null

        // Returns the shared instance, creating it on first use.
        @JvmStatic
        @GeneratedAliasExcludeFromTestCoverage
        fun getOrCreate(
            localDataSource: OnlineDoctorReferralLocalRepository,
            remoteDataSource: OnlineDoctorReferralRemoteRepository
        ): OnlineDoctorReferralDataRepository =
            instance ?: OnlineDoctorReferralDataRepository(
                localDataSource,
                remoteDataSource
            ).also { instance = it }
    }

    /**
     * This repository can read the saved specialist back, and it may be null because
     * saveSpecialist accepts null.
     */
    override fun getSpecialist(): Specialist? {
        return localDataSource.getSpecialist()
    }

    override fun getDoctor(): Doctor? {
        return localDataSource.getDoctor()
    }

    override fun getRecommendation(consultationId: String): Recommendation {
        return localDataSource.getRecommendation(consultationId)
    }

    override fun saveSpecialist(specialist: Specialist?) {
        localDataSource.saveSpecialist(specialist)
    }

    override fun fetchConsultation(
        consultationId: String,
        param: IOnlineDoctorReferralRepository.IOnlineDoctorReferralRepositoryCallback<Consultation>
    ) {
        // The Consultation or UCError reaches param through getOnlineConsultationDetails; the
        // return statement passes back only that call's Unit.
        return remoteDataSource.getOnlineConsultationDetails(consultationId, param)
    }

    override fun saveDoctor(doctor: Doctor?) {
        localDataSource.saveDoctor(doctor)

    }

    override fun observeRecommendation(consultationId: String): MutableLiveData<Recommendation> {
        return localDataSource.observeRecommendation(consultationId)
    }

    override fun getDoctorReferral(consultationId: String): DoctorReferral? {
        return localDataSource.getDoctorReferral(consultationId)
    }

    override fun saveDoctorReferral(
        consultationId: String,
        doctorReferral: DoctorReferral
    ) {
        localDataSource.saveDoctorReferral(consultationId, doctorReferral)
    }

    /**
     * The referral is cleared through the local source only; the remote source is not told of the
     * deletion here.
     */
    override fun deleteReferral(consultationId: String) {
        localDataSource.deleteReferral(consultationId)
    }
}
