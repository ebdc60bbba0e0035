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
     * @param accessToken Doctor auth token
     * @param query Query string
     * @param page Page to fetch
     * @param pageSize Items per page
     * @param callback Callback with the fetch response
     */
    fun fetchConsultations(
        accessToken: String,
        query: String,
        page: Int,
        pageSize: Int,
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
     * Create a new consultation.
     *
     * @param accessToken Doctor auth token
     * @param body Patient data for the consultation
     * @param callback Callback with the create response
     */
    fun createConsultation(
        accessToken: String,
        body: CreateOfflineConsultationBodyApi.Patient,
        callback: IOfflineConsultationNetworkCallback<*>
    )

    /**
     * Same parameters as createConsultation, including the explicit access token and the Patient
     * body; the callback stays wildcard-typed, so this signature does not fix its result type.
     */
    fun createConsultationForPatient(
        accessToken: String,
        body: CreateOfflineConsultationBodyApi.Patient,
        callback: IOfflineConsultationNetworkCallback<*>
    )

    /**
     * Unlike createConsultation and createConsultationForPatient, the callback's type parameter is
     * fixed to Patient rather than a wildcard. Sync, cancel, patient search and single-fetch calls take no
     * access token, while this, the other create calls, fetchConsultations and closeConsultation
     * do.
     */
    fun createConsultationWithResult(
        accessToken: String,
        body: CreateOfflineConsultationBodyApi.Patient,
        callback: IOfflineConsultationNetworkCallback<CreateOfflineConsultationBodyApi.Patient>
    )

    /**
     * Submit final consultation close details to backend.
     *
     * @param accessToken Doctor auth token
     * @param request Request body for closing the consultation
     * @param callback Callback with the close response
     */
    fun closeConsultation(
        accessToken: String,
        request: ConsultationCloseRequest,
        callback: IOfflineConsultationNetworkCallback<*>
    )
}
