/*
 * Passes each prescription-validation call for one consultation straight to
 * DoctorConsultationRemoteDataSource and returns its Either unchanged. The repository keeps no
 * state and does no caching or mapping of its own.
 */
package com.quadevel.doctor.consultation.prescriptionvalidation.data

import arrow.core.Either

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.doctor.consultation.data.model.network.MedicineApprovalKeyReqBody
import com.quadevel.doctor.consultation.detail.data.remote.DoctorConsultationRemoteDataSource
import com.quadevel.doctor.consultation.prescriptionvalidation.model.ValidationDocument
import com.quadevel.doctor.consultation.prescriptionvalidation.model.ValidationSummaryResponse
import com.quadevel.eprescription.data.source.remote.SubmitDoctorNotesReqBody
import com.quadevel.eprescription.data.source.remote.SubmitPrescriptionReqBody

/**
 * The data source defaults to the shared getInstance() object, and any other instance can be
 * passed to the constructor instead.
 */
class ValidationSummaryRepository(
    private val remoteDataSource: DoctorConsultationRemoteDataSource = DoctorConsultationRemoteDataSource.getInstance(),
) {
    /**
     * A Left carries the UCError, and a Right carries the document list as the data source built
     * it.
     */
    suspend fun getValidationDocuments(
        consultationId: String,
    ): Either<UCError, List<ValidationDocument>> =
        remoteDataSource.getValidationDocuments(consultationId)

    suspend fun getValidationSummary(
        consultationId: String,
    ): Either<UCError, ValidationSummaryResponse> =
        remoteDataSource.getValidationSummary(consultationId)

    /**
     * The Boolean in the Right is passed on exactly as the data source returns it, with no retry
     * here.
     */
    suspend fun submitDoctorNotes(
        consultationId: String,
        body: SubmitDoctorNotesReqBody,
    ): Either<UCError, Boolean> =
        remoteDataSource.submitValidationDoctorNotes(consultationId, body)

    suspend fun submitPrescription(
        consultationId: String,
        body: SubmitPrescriptionReqBody,
    ): Either<UCError, Boolean> =
        remoteDataSource.submitValidationPrescription(consultationId, body)

    /**
     * Routes the approval key body through the data source's submitValidationReview.
     */
    suspend fun submitMedicineApprovalKey(
        consultationId: String,
        body: MedicineApprovalKeyReqBody,
    ): Either<UCError, Boolean> =
        remoteDataSource.submitValidationReview(consultationId, body)

}
