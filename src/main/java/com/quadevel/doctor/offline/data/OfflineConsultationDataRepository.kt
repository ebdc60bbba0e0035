/*
 * Connects the offline-consultation use cases to two sources: a remote one for every network call
 * and a local one for patient data kept on the device. Most methods send the request to the remote
 * source and relay its result through a wrapping callback. Where the caller's callback is
 * star-projected, that wrapper casts it back to a concrete type. createConsultation is the only
 * method that uses both sources. After the server creates the consultation, it copies the
 * request's patient, takes the patient id from the response and stores that patient locally under
 * the consultation id; findPatient later reads it back with the same id. The current-patient and
 * relation-list methods touch only the local source, and every caller shares the one instance that
 * create hands out.
 */
package com.quadevel.doctor.offline.data

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.network.ApiError
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.network.model.ConsultationDetails
import com.quadevel.doctor.offline.data.source.local.OfflineConsultationLocalDataSource
import com.quadevel.doctor.offline.data.source.remote.CreateOfflineConsultationBodyApi
import com.quadevel.doctor.offline.data.source.remote.OfflineConsultationRemoteDataSource
import com.quadevel.doctor.offline.data.source.remote.SearchPatientApiResponse
import com.quadevel.doctor.offline.domain.model.Patient
import com.quadevel.doctor.offline.domain.model.SearchPatient
import com.quadevel.doctor.offline.domain.repository.OfflineConsultationRepository
import com.quadevel.doctor.offline.domain.usecase.UCCreateConsultation
import com.quadevel.doctor.offline.domain.usecase.UCDiscardConsultation
import com.quadevel.doctor.offline.domain.usecase.UCOfflineSubmitPrescription
import com.quadevel.doctor.util.CrashlyticsUtil
import kotlin.jvm.JvmStatic
import retrofit2.Response

/**
 * Repository for offline consultations, backed by a remote and a local data source.
 */
class OfflineConsultationDataRepository private constructor(
    private val remoteDataSource: OfflineConsultationRemoteDataSource,
    private val localDataSource: OfflineConsultationLocalDataSource
) :
    OfflineConsultationRepository {

    /**
     * Holds the single shared repository; create builds it on the first call only, so the data
     * sources passed on any later call are ignored.
     */
    companion object {
        private var INSTANCE: OfflineConsultationDataRepository? = null

        @JvmStatic
        fun create(
            offlineConsultationRemoteDataSource: OfflineConsultationRemoteDataSource,
            offlineConsultationLocalDataSource: OfflineConsultationLocalDataSource
        ): OfflineConsultationDataRepository {
            // Reads the cached field into a local so the null check and the return work on one
            // value and smart-cast to non-null.
            var instance =
                INSTANCE
            if (instance == null) {
                instance =
                    OfflineConsultationDataRepository(
                        offlineConsultationRemoteDataSource,
                        offlineConsultationLocalDataSource
                    )
                INSTANCE = instance
            }
            return instance
        }
    }

    /**
     * Gets the consultation list from the remote data source.
     *
     * @param status   status
     * @param page     page number
     * @param callback receives the result or the error
     */
    private fun getConsultationsFromRemoteDataSource(
        status: String, page: Int,
        callback: OfflineConsultationRepository.IOfflineConsultationRepositoryCallback<*>
    ) {
        // Helper used only by searchConsultations.
        remoteDataSource.getConsultations(status, page,
            object :
                OfflineConsultationRepository.IOfflineConsultationRepositoryCallback<Any?> {
                override fun onSuccess(response: Any?) {
                    // The callback is star-projected, so onSuccess cannot accept a value until it
                    // is cast. The cast is unchecked, so the caller's type argument must match
                    // whatever the remote source delivers, or a ClassCastException appears later
                    // at the caller.
                    @Suppress("UNCHECKED_CAST")
                    (callback as OfflineConsultationRepository.IOfflineConsultationRepositoryCallback<Any?>).onSuccess(
                        response
                    )
                }

                override fun onFailure(apiError: ApiError) {
                    @Suppress("UNCHECKED_CAST")
                    (callback as OfflineConsultationRepository.IOfflineConsultationRepositoryCallback<Any?>).onFailure(
                        apiError
                    )
                }
            })
    }

    /**
     * Reports success only after the consultation exists on the server and its patient has been
     * stored locally; a failure at either step goes to callback.onFailure.
     */
    override fun createConsultation(
        createOfflineConsultation: UCCreateConsultation.CreateOfflineConsultationBody,
        callback: OfflineConsultationRepository.Callback<*>
    ) {
        remoteDataSource.createConsultation(createOfflineConsultation, object : OfflineConsultationRepository.Callback<ConsultationDetails> {
            override fun onSuccess(consultationDetails: ConsultationDetails) {
                val originalPatient = createOfflineConsultation.patient
                // Builds a fresh Patient instead of reusing the request's patient, so setting the
                // id below leaves the request body unchanged.
                val updatedPatient = Patient(originalPatient.phoneNumber)
                updatedPatient.age = originalPatient.age
                updatedPatient.gender = originalPatient.gender
                updatedPatient.name = originalPatient.name
                updatedPatient.weight = originalPatient.weight
                updatedPatient.height = originalPatient.height
                updatedPatient.dob = originalPatient.dob

                // When the response has no consultation, the id stays whatever the Patient
                // constructor gave it.
                consultationDetails.consultation?.let { consultation ->
                    updatedPatient.id = consultation.patientId
                }

                val consultationCard = consultationDetails.consultationCard
                val consultationId = consultationCard?.consultationId
                // This catches a missing card, a null id and an empty id alike; past this check,
                // consultationId smart-casts to a non-null String for saveConsultationPatient.
                if (consultationId.isNullOrEmpty()) {
                    val error = UCError()
                    error.message = "Consultation ID is empty"
                    callback.onFailure(error)
                    // The early return keeps onSuccess from also firing after a failure has been
                    // reported.
                    return
                } else if (!saveConsultationPatient(consultationId, updatedPatient)) {
                    // The patient could not be stored locally for this consultation
                    val ucError = UCError()
                    // This error carries only this code and no message, unlike the empty-id error
                    // above.
                    ucError.code = "4422"
                    callback.onFailure(ucError)
                    return
                }
                // The server's details are passed on unchanged; the copied patient is kept only in
                // local storage.
                @Suppress("UNCHECKED_CAST")
                (callback as OfflineConsultationRepository.Callback<ConsultationDetails>).onSuccess(consultationDetails)
            }

            // Remote failures are forwarded as received.
            override fun onFailure(error: UCError) {
                @Suppress("UNCHECKED_CAST")
                (callback as OfflineConsultationRepository.Callback<ConsultationDetails>).onFailure(error)
            }
        })
    }

    override fun getPatient(): Patient {
        // The double-bang throws a NullPointerException if no current patient has been stored, so
        // savePatient must run before this.
        return localDataSource.getCurrentRelatedPatient()!!
    }
    override fun addPatient(patient: Patient, callback: OfflineConsultationRepository.Callback<Patient>) {
        remoteDataSource.addPatient(patient,
            object : OfflineConsultationRepository.Callback<CreateOfflineConsultationBodyApi.Patient> {
                override fun onSuccess(patient: CreateOfflineConsultationBodyApi.Patient) {
                    // Maps the API patient type to the domain Patient before handing it to the
                    // caller.
                    callback.onSuccess(patient.toDomainModel())
                }

                override fun onFailure(error: UCError) {
                    callback.onFailure(error)
                }
            })
    }

    /**
     * Public but not part of the repository interface; the empty-id guard logs the event and
     * returns false without touching local storage. Otherwise the result is whatever the local
     * source reports for the save.
     */
    fun saveConsultationPatient(consultationId: String, patient: Patient): Boolean {
        if (consultationId.isEmpty()) {
            CrashlyticsUtil.logEmptyConsultationId()
            return false
        }
        return localDataSource.saveOngoingConsultationPatientInfo(consultationId, patient)
    }

    override fun searchPatient(phoneNumber: String, callback: OfflineConsultationRepository.Callback<*>) {
        remoteDataSource.searchPatient(phoneNumber,
            object : OfflineConsultationRepository.Callback<SearchPatientApiResponse?> {
                override fun onSuccess(searchPatientApiResponse: SearchPatientApiResponse?) {
                    // When the remote source delivers null, neither onSuccess nor onFailure is
                    // called on the caller's callback.
                    searchPatientApiResponse?.let { response ->
                        @Suppress("UNCHECKED_CAST")
                        (callback as OfflineConsultationRepository.Callback<SearchPatient?>)
                            .onSuccess(response.toDomainModel())
                    }
                }

                override fun onFailure(error: UCError) {
                    @Suppress("UNCHECKED_CAST")
                    (callback as OfflineConsultationRepository.Callback<SearchPatient?>).onFailure(error)
                }
            })
    }

    /**
     * Stores the patient that getPatient later returns.
     */
    override fun savePatient(patient: Patient) {
        localDataSource.setCurrentRelatedPatient(patient)
    }
    override fun discardConsultation(
        consultationId: String, cancelOfflineConsultation: UCDiscardConsultation.CancelOfflineConsultation,
        callback: OfflineConsultationRepository.IOfflineConsultationRepositoryCallback<*>
    ) {
        // Forwards the consultation id and cancel request unchanged and relays the raw result or
        // ApiError.
        remoteDataSource.discardConsultation(consultationId, cancelOfflineConsultation,
            object : OfflineConsultationRepository.IOfflineConsultationRepositoryCallback<Any?> {
                override fun onSuccess(response: Any?) {
                    @Suppress("UNCHECKED_CAST")
                    (callback as OfflineConsultationRepository.IOfflineConsultationRepositoryCallback<Any?>).onSuccess(
                        response
                    )
                }

                override fun onFailure(apiError: ApiError) {
                    @Suppress("UNCHECKED_CAST")
                    (callback as OfflineConsultationRepository.IOfflineConsultationRepositoryCallback<Any?>).onFailure(
                        apiError
                    )
                }
            })
    }

    override fun searchConsultations(
        status: String, page: Int,
        callback: OfflineConsultationRepository.IOfflineConsultationRepositoryCallback<*>
    ) {
        // Searching is a straight remote fetch for one page of consultations with the given
        // status.
        getConsultationsFromRemoteDataSource(status, page, callback)
    }

    override fun submitPrescription(
        requestValues: UCOfflineSubmitPrescription.RequestValues,
        iOfflineConsultationRepositoryCallback: OfflineConsultationRepository.IOfflineConsultationRepositoryCallback<Response<Void?>>
    ) {
        // The caller's callback goes to the remote source unwrapped, so it receives the Retrofit
        // Response directly.
        remoteDataSource.submitPrescription(requestValues, iOfflineConsultationRepositoryCallback)
    }

    override fun findPatient(consultationId: String): Patient? {
        // Returns the patient that createConsultation saved under this consultation id, or null
        // when the local source has none.
        return localDataSource.getOngoingConsultationPatientInfo(consultationId)
    }

    override fun updatePatient(patient: Patient, callback: OfflineConsultationRepository.Callback<Boolean>) {
        // Pass-through: the remote result and error reach the caller unchanged.
        remoteDataSource.updatePatient(patient, object : OfflineConsultationRepository.Callback<Boolean> {
            override fun onSuccess(isPatientUpdated: Boolean) {
                callback.onSuccess(isPatientUpdated)
            }

            override fun onFailure(error: UCError) {
                callback.onFailure(error)
            }
        })
    }

    /**
     * Replaces the locally stored relation list, which getPatientRelations returns.
     */
    override fun saveRelationList(relations: ArrayList<Patient>) {
        localDataSource.setRelationList(relations)
    }

    override fun getPatientRelations(): ArrayList<Patient> {
        return localDataSource.getRelationList()
    }

    /**
     * Adds one patient to the local relation list without any network call.
     */
    override fun addPatientRelation(patient: Patient) {
        localDataSource.addRelation(patient)
    }

    override fun updateSecondaryPatient(
        patient: Patient,
        userId: String,
        callback: OfflineConsultationRepository.Callback<Boolean>
    ) {
        // Pass-through like updatePatient; the extra userId goes to the remote source as given.
        remoteDataSource.updateSecondaryPatient(patient, userId,
            object : OfflineConsultationRepository.Callback<Boolean> {
                override fun onSuccess(isPatientUpdated: Boolean) {
                    callback.onSuccess(isPatientUpdated)
                }

                override fun onFailure(error: UCError) {
                    callback.onFailure(error)
                }
            })
    }

    override fun getConsultationDetail(
        consultationId: String,
        iOfflineConsultationRepositoryCallback: OfflineConsultationRepository.IOfflineConsultationRepositoryCallback<ConsultationDetail>
    ) {
        // Relays the remote detail or ApiError to the caller's callback unchanged.
        remoteDataSource.getConsultationDetail(consultationId,
            object :
                OfflineConsultationRepository.IOfflineConsultationRepositoryCallback<ConsultationDetail> {
                override fun onSuccess(consultationDetail: ConsultationDetail) {
                    iOfflineConsultationRepositoryCallback.onSuccess(consultationDetail)
                }

                override fun onFailure(apiError: ApiError) {
                    iOfflineConsultationRepositoryCallback.onFailure(apiError)
                }
            })
    }
}
