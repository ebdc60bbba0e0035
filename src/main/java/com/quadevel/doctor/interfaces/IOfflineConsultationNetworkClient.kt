package com.quadevel.doctor.interfaces

import com.quadevel.doctor.consultation.data.model.network.ConsultationCloseRequest
import com.quadevel.doctor.offline.data.source.remote.CancelOfflineConsultationBodyApi
import com.quadevel.doctor.offline.data.source.remote.CreateOfflineConsultationBodyApi

/**
 * Client for offline consultation network APIs.
 */
interface IOfflineConsultationNetworkClient {

    /**
     * Sync an offline consultation to the backend.
     *
     * @param body The offline consultation data to sync
     * @param callback Callback with the sync response
     */
    fun syncOfflineConsultation(
        body: CreateOfflineConsultationBodyApi,
        callback: IOfflineConsultationNetworkCallback<*>
    )

    /**
     * Cancel an offline consultation on the backend.
     *
     * @param id The consultation ID
     * @param body The cancellation data
     * @param callback Callback with the cancellation response
     */
    fun cancelConsultation(
        id: String,
        body: CancelOfflineConsultationBodyApi,
        callback: IOfflineConsultationNetworkCallback<*>
    )

    /**
     * Fetch all consultations.
     *
     * @param consultationType Consultation type to fetch
     * @param status Consultation status to fetch
     * @param page Page to fetch
     * @param limit Items per page
     * @param callback Callback with the fetch response
     */
    fun fetchConsultations(
        consultationType: String,
        status: String,
        page: Int,
        limit: Int,
        callback: IOfflineConsultationNetworkCallback<*>
    )

    /**
     * Search patients by phone number.
     *
     * @param phoneNumber The patient's phone number
     * @param callback Callback with the search response
     */
    fun searchPatients(
        phoneNumber: String,
        callback: IOfflineConsultationNetworkCallback<*>
    )

    /**
     * Fetch a single consultation by server id.
     *
     * @param id The consultation ID
     * @param callback Callback with the fetch response
     */
    fun fetchConsultation(
        id: String,
        callback: IOfflineConsultationNetworkCallback<*>
    )

    /**
     * Update a patient.
     *
     * @param patientId The patient's ID
     * @param patient The patient data
     * @param callback Callback with the update response
     */
    fun updatePatient(
        patientId: String,
        patient: CreateOfflineConsultationBodyApi.Patient,
        callback: IOfflineConsultationNetworkCallback<*>
    )

    /**
     * Like updatePatient, but for a patient of the given user; the patient's own ID comes from the
     * Patient body. The callback stays wildcard-typed, so this signature does not fix its result type.
     */
    fun updatePatientForUser(
        userId: String,
        patient: CreateOfflineConsultationBodyApi.Patient,
        callback: IOfflineConsultationNetworkCallback<*>
    )

    /**
     * Create a patient for the given user. Unlike updatePatient and updatePatientForUser, the
     * callback's type parameter is fixed to Patient rather than a wildcard.
     */
    fun createPatient(
        userId: String,
        patient: CreateOfflineConsultationBodyApi.Patient,
        callback: IOfflineConsultationNetworkCallback<CreateOfflineConsultationBodyApi.Patient>
    )

    /**
     * Submit final consultation close details to backend.
     *
     * @param consultationId The consultation ID
     * @param request Request body for closing the consultation
     * @param callback Callback with the close response
     */
    fun closeConsultation(
        consultationId: String,
        request: ConsultationCloseRequest,
        callback: IOfflineConsultationNetworkCallback<*>
    )
}
