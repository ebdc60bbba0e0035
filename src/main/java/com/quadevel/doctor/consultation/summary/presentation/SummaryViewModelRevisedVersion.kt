/*
 * Waits one second, then refetches consultation details and returns the repository's Either
 * unchanged.
 */
package com.quadevel.doctor.consultation.summary.presentation

import arrow.core.Either
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import kotlinx.coroutines.delay

private suspend fun SummaryViewModel.awaitRevisedVersionResult(): Either<UCError, ConsultationDetail> {
    delay(1000L)
    return summaryRepository.fetchConsultationDetails()
}
