/*
 * Renders the waiting-request banner from the registry's shared request list. collectAsState
 * recomposes the banner whenever WaitingRequestRegistry.waitingRequests changes. Accept and reject
 * taps pass the consultation id straight back to the registry.
 */
package com.quadevel.doctor.offline.presentation.list

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import com.quadevel.doctor.consultation.waitingbanner.WaitingRequestBanner
import com.quadevel.doctor.consultation.waitingbanner.WaitingRequestRegistry

/**
 * Callers reference this one property instead of building a new lambda at each call site.
 */
internal object ComposableSingletonsOfflineConsultationActivity {

    // Pre-created composable lambda - allocated once
    val composableLambda: @Composable () -> Unit = {
        val waitingRequestsState = WaitingRequestRegistry.waitingRequests.collectAsState()
        val waitingRequests = waitingRequestsState.value

        WaitingRequestBanner(
            requests = waitingRequests,
            onAccept = { consultationId -> WaitingRequestRegistry.acceptRequest(consultationId) },
            onReject = { consultationId -> WaitingRequestRegistry.rejectRequest(consultationId) }
        )
    }
}
