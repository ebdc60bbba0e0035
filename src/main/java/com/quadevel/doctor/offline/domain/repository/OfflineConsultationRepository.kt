/*
 * Declares the data boundary that the offline-consultation use cases call. Blocking methods read
 * or store patients and a relation list in place, while the remaining methods deliver their result
 * to a callback instead of returning it. Two callback shapes exist that differ only in the error
 * type they report, so each use case must adapt the interface matching the method it calls.
 */
package com.quadevel.doctor.offline.domain.repository

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.network.ApiError
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.offline.domain.model.Patient
import com.quadevel.doctor.offline.domain.usecase.UCCreateConsultation
import com.quadevel.doctor.offline.domain.usecase.UCDiscardConsultation
import com.quadevel.doctor.offline.domain.usecase.UCOfflineSubmitPrescription
import retrofit2.Response

interface OfflineConsultationRepository {

    fun saveRelationList(relations: ArrayList<Patient>)

    fun getPatientRelations(): ArrayList<Patient>

    fun addPatientRelation(patient: Patient)

    fun savePatient(patient: Patient)

    fun createConsultation(body: UCCreateConsultation.CreateOfflineConsultationBody,
                           callback: Callback<*>)

    fun searchConsultations(status: String,
                            page: Int,
                            callback: IOfflineConsultationRepositoryCallback<*>)

    fun updateSecondaryPatient(patient: Patient, userId: String, callback: Callback<Boolean>)

    fun searchPatient(phoneNumber: String,
                      callback: Callback<*>)

    fun submitPrescription(requestValues: UCOfflineSubmitPrescription.RequestValues,
                           callback: IOfflineConsultationRepositoryCallback<Response<Void?>>)

    fun getPatient(): Patient

    fun getConsultationDetail(consultationId: String,
                              callback: IOfflineConsultationRepositoryCallback<ConsultationDetail>)

    fun discardConsultation(consultationId: String,
                            body: UCDiscardConsultation.CancelOfflineConsultation,
                            callback: IOfflineConsultationRepositoryCallback<*>)

    /**
     * Nullable, unlike getPatient, so callers must handle a consultation with no patient.
     */
    fun findPatient(consultationId: String): Patient?

    fun addPatient(patient: Patient, callback: Callback<Patient>)

    fun updatePatient(patient: Patient, callback: Callback<Boolean>)

    /**
     * Used by searchConsultations, submitPrescription, getConsultationDetail and
     * discardConsultation; failures arrive as ApiError, which the use cases forward to onError
     * unchanged.
     */
    interface IOfflineConsultationRepositoryCallback<T> {
        fun onSuccess(response: T)
        fun onFailure(error: ApiError)
    }

    /**
     * Used by the patient and creation methods; failures arrive as UCError. Where a method takes a
     * star-projected Callback, the success type is whatever the passed callback object declares.
     */
    interface Callback<T> {
        fun onSuccess(response: T)
        fun onFailure(error: UCError)
    }
}
