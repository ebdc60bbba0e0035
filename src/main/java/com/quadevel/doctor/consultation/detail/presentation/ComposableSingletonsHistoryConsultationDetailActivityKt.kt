/*
 * Supplies the banner content for the history consultation detail screen, in the same way as the
 * consultation detail banner lambda.
 */
package com.quadevel.doctor.consultation.detail.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.quadevel.doctor.consultation.waitingbanner.WaitingRequestBanner
import com.quadevel.doctor.consultation.waitingbanner.WaitingRequestRegistry

/**
 * Compose singleton for [HistoryConsultationDetailActivity] — supplies the
 * [WaitingRequestBanner] content lambda.
 */
internal object ComposableSingletonsHistoryConsultationDetailActivityKt {
  /**
   * The waiting requests are read as Compose state from the shared registry, so both screens see
   * the same list. Each accept or reject is passed to the registry by consultation id.
   */
  public val historyBannerContent: @Composable () -> Unit = {
      val requests by WaitingRequestRegistry.waitingRequests.collectAsState()
      WaitingRequestBanner(
        requests = requests,
        onAccept = { consultationId -> WaitingRequestRegistry.acceptRequest(consultationId) },
        onReject = { consultationId -> WaitingRequestRegistry.rejectRequest(consultationId) },
      )
    }
}
