/*
 * Sealed set of one-shot events, which lets the when in collectUiEvents cover every subtype.
 */
package com.quadevel.microplatform.runtime.presentation

import com.quadevel.microplatform.nativemodule.share.ShareData

/**
 * One-shot events sent from [MicroAppHostViewModel] to [MicroAppHostActivity].
 */
internal sealed class UiEvent {
    /**
     * Emitted like the others but ignored by collectUiEvents.
     */
    data class ShowToast(
        val message: String
    ) : UiEvent()

    data class DispatchWebEvent(val eventName: String) : UiEvent()

    /**
     * Carries no data, so one object instance serves every emission.
     */
    object ShowLoginBottomSheet : UiEvent()

    data class NavigateToActionTarget(val targetUrl: String) : UiEvent()

    data class OpenNativeShare(val data: ShareData) : UiEvent()

    data class EditProfile(val patientId: String) : UiEvent()

    object MicroAppContextBuildFailed : UiEvent()
}
