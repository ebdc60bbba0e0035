/*
 * Loads one page of a doctor's reviewed eRx history through ActiveConsultationDataRepository's
 * callback-based fetchValidationList and exposes it as a suspending call that returns a Result.
 * The callback's response is mapped to PatientERxItem values and an ERxListPage. A companion
 * object keeps one shared instance.
 */
package com.quadevel.doctor.online.history.erx.data

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.doctor.online.consultation.data.ActiveConsultationDataRepository
import com.quadevel.doctor.online.consultation.domain.ConsultationRepository
import com.quadevel.doctor.online.history.erx.data.mapper.toPatientERxItems
import com.quadevel.doctor.prescriptionvalidation.ValidationListQuery
import com.quadevel.doctor.prescriptionvalidation.ValidationListResponse
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class ERxListDataRepository private constructor(
    private val activeConsultationRepository: ActiveConsultationDataRepository,
) : ERxListRepository {

    /**
     * Suspends until one of the callback methods runs. Errors come back as Result.failure and are
     * not thrown.
     */
    override suspend fun getERxList(
        doctorId: String,
        page: Int,
        perPage: Int,
    ): Result<ERxListPage> = suspendCancellableCoroutine { continuation ->
        val query = ValidationListQuery(
            processingStatus = "approved,rejected",
            type = "prescription_validation",
            reviewerType = "doctor",
            reviewerId = doctorId,
            perPage = perPage,
            pageNo = page,
            sortBy = "created_at",
            sortOrder = "desc",
        )

        activeConsultationRepository.fetchValidationList(
            query,
            object : ConsultationRepository.ConsultationRepositoryCallback<ValidationListResponse> {
                override fun onSuccess(response: ValidationListResponse?) {
                    // A null response or null result gives an empty item list, and a null nextPage
                    // counts as no next page.
                    val erxPage = ERxListPage(
                        items = (response?.result ?: emptyList()).toPatientERxItems(),
                        hasNextPage = response?.nextPage ?: false,
                    )
                    // If the coroutine was cancelled while the request was running, the result is
                    // dropped instead of resumed.
                    if (continuation.isActive) {
                        continuation.resume(Result.success(erxPage))
                    }
                }

                override fun onFailure(error: UCError) {
                    // The UCError becomes a RuntimeException carrying its message, or fixed
                    // fallback text when the message is null.
                    if (continuation.isActive) {
                        continuation.resume(
                            Result.failure(
                                RuntimeException(
                                    error.message ?: "Failed to fetch eRx history"
                                )
                            )
                        )
                    }
                }
            }
        )
    }
    companion object {
        @Volatile
        private var instance: ERxListDataRepository? = null

        fun getOrCreate(activeConsultationRepository: ActiveConsultationDataRepository): ERxListDataRepository {
            // Uses double-checked locking on the volatile field. Once an instance exists, the
            // repository argument of later calls is ignored.
            return instance ?: synchronized(this) {
                instance ?: ERxListDataRepository(activeConsultationRepository).also {
                    instance = it
                }
            }
        }
    }
}
