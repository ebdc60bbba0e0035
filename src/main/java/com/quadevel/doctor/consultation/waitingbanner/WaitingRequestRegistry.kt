package com.quadevel.doctor.consultation.waitingbanner

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import timber.log.Timber

/**
 * In-memory store of all currently active consultation requests awaiting doctor response.
 *
 * Consumers observe [waitingRequests] for display purposes.
 *
 * Accept/reject actions are dispatched through the registered [WaitingRequestActionHandler].
 */
object WaitingRequestRegistry {

    /**
     * Registered via [setActionHandler] so that accept/reject UI events are handled
     * by the implementing component.
     */
    interface WaitingRequestActionHandler {
        fun onAccept(consultationId: String)
        fun onReject(consultationId: String)
    }

    /** Max number of requests kept. */
    private const val MAX_WAITING_REQUESTS = 5

    /**
     * Always replaced with a new list, never mutated in place.
     */
    private val _waitingRequests = MutableStateFlow<List<WaitingRequestUiModel>>(emptyList())
    val waitingRequests: StateFlow<List<WaitingRequestUiModel>> = _waitingRequests.asStateFlow()

    /** Controls whether the banner is visible. */
    private val _bannerEnabled = MutableStateFlow(true)
    val bannerEnabled: StateFlow<Boolean> = _bannerEnabled.asStateFlow()

    /** Null until [setActionHandler] is called. */
    private var actionHandler: WaitingRequestActionHandler? = null

    /** Register the handler responsible for accept/reject actions. */
    fun setActionHandler(handler: WaitingRequestActionHandler) {
        // Replaces any earlier handler; only the last one registered receives actions.
        actionHandler = handler
    }

    /** Dispatch an accept action through the registered handler. */
    fun acceptRequest(consultationId: String) {
        // onAccept returns Unit, so the warning is logged only when no handler is set.
        actionHandler?.onAccept(consultationId)
            ?: Timber.w("WaitingRequestRegistry.onAccept: no WaitingRequestActionHandler registered, ignoring")
    }

    /** Dispatch a reject action through the registered handler. */
    fun rejectRequest(consultationId: String) {
        // Same null-only fallback as acceptRequest.
        actionHandler?.onReject(consultationId)
            ?: Timber.w("WaitingRequestRegistry.onReject: no WaitingRequestActionHandler registered, ignoring")
    }

    /**
     * Adds or updates a waiting request. Sorts by expiry (soonest first) and
     * caps the list at [MAX_WAITING_REQUESTS]; entries beyond that are dropped.
     */
    fun upsert(request: WaitingRequestUiModel) {
        // Dropping any same-id entry first keeps one entry per consultation. Sorting before take
        // means that with six entries the latest-expiring one is discarded, even when it is the
        // new request.
        _waitingRequests.update { current ->
            current.filter { it.consultationId != request.consultationId }
                .plus(request)
                .sortedBy { it.expiryTimeMillis }
                .take(MAX_WAITING_REQUESTS)
        }
    }

    /** Removes the request with the given consultation id. */
    fun removeRequest(consultationId: String) {
        // Unknown ids yield an equal list, which StateFlow does not re-emit.
        _waitingRequests.update { current ->
            current.filter { it.consultationId != consultationId }
        }
    }

    /** Enables or disables the waiting banner. */
    fun setBannerEnabled(enabled: Boolean) {
        _bannerEnabled.value = enabled
    }
}
