/*
 * Supplies the banner content for the consultation detail screen by connecting the shared
 * WaitingRequestRegistry to WaitingRequestBanner.
 */
package com.quadevel.doctor.consultation.detail.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.quadevel.doctor.consultation.waitingbanner.WaitingRequestBanner
import com.quadevel.doctor.consultation.waitingbanner.WaitingRequestRegistry

/**
 * Compose singleton for [ConsultationDetailActivity] — supplies the
 * [WaitingRequestBanner] content lambda.
 */
internal object ComposableSingletonsConsultationDetailActivityKt {
  /**
   * Collecting the registry's state flow as Compose state makes the banner recompose whenever the
   * waiting list changes. Accept and reject hand the consultation id straight back to the
   * registry.
   */
  public val bannerContent: @Composable () -> Unit = {
      val requests by WaitingRequestRegistry.waitingRequests.collectAsState()
      WaitingRequestBanner(
        requests = requests,
        onAccept = { consultationId -> WaitingRequestRegistry.acceptRequest(consultationId) },
        onReject = { consultationId -> WaitingRequestRegistry.rejectRequest(consultationId) },
      )
    }
}
