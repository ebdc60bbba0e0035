/*
 * Drains the host ViewModel's one-shot event stream for as long as the calling coroutine runs and
 * maps each event to an activity side effect; a failed context build closes the host.
 */
package com.quadevel.microplatform.runtime.presentation

import androidx.lifecycle.lifecycleScope
import com.quadevel.microplatform.R
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Collects one-shot [UiEvent]s emitted by [MicroAppHostViewModel] and handles each
 * side-effect (native share sheet, navigation, web events, etc.).
 */
internal suspend fun collectUiEvents(activity: MicroAppHostActivity) {
    // collect suspends, so events are handled one at a time in emission order; ShowToast is
    // received but does nothing here.
    activity.viewModel.uiEvent.collect { event ->
        when (event) {
            is UiEvent.ShowToast -> Unit
            is UiEvent.DispatchWebEvent -> dispatchWebEvent(activity, event.eventName)
            is UiEvent.ShowLoginBottomSheet -> openLoginBottomSheet(activity)
            is UiEvent.NavigateToActionTarget -> navigateToActionTarget(activity, event.targetUrl)
            is UiEvent.OpenNativeShare -> activity.lifecycleScope.launch {
                // Share runs in its own lifecycle coroutine so the suspending image preparation
                // does not hold up the next event.
                launchNativeShare(activity, event.data)
            }
            is UiEvent.EditProfile -> launchEditProfile(activity, event.patientId)
            is UiEvent.MicroAppContextBuildFailed -> {
                Timber.e("Unable to load micro app context for appId=${activity.microAppId} — closing host activity")
                activity.viewModel.showToast(activity.getString(R.string.unable_to_load_micro_app))
                // The host cannot run without a context, so it closes after the toast is
                // requested.
                activity.finish()
            }
        }
    }
}
