/*
 * Drives the flexible-update bottom sheet. It builds the sheet's message from stored preferences,
 * records when the prompt appeared and what the user chose, and turns taps into one-shot events. A
 * tap on update saves the choice and asks the AppUpdateManager for update info. When a flexible
 * update is allowed, it emits LaunchUpdateFlow so the view can call startUpdateFlow with its
 * activity, and a Dismiss event is sent in either case. UI state is exposed as a StateFlow, while
 * events travel through a buffered channel so each one reaches a single collector.
 */
package com.quadevel.androidcommons.inAppUpdate

import android.content.IntentSender
import androidx.fragment.app.FragmentActivity
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.CoroutineContextProvider
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import timber.log.Timber

internal class InAppUpdateFlexViewModel(
    private val versionCode: Int,
    private val appUpdateManager: AppUpdateManager,
    private val prefManager: InAppUpdatePrefManager,
    defaultFlexMessage: String,
    contextProvider: CoroutineContextProvider = AppCoroutineContextProvider,
) : BaseViewModel(contextProvider) {

    /**
     * This initializer runs before the init block, so the message is read from preferences once at
     * construction; later preference changes don't reach this state.
     */
    private val _uiState = MutableStateFlow(
        InAppUpdateFlexUiState(flexMessage = resolveFlexMessage(defaultFlexMessage)),
    )
    val uiState: StateFlow<InAppUpdateFlexUiState> = _uiState.asStateFlow()

    /**
     * Buffered so that send() in launched coroutines can queue events while no collector is
     * active; receiveAsFlow hands each event to one collector only.
     */
    private val _uiEvent = Channel<InAppUpdateFlexUiEvent>(Channel.BUFFERED)
    val uiEvent: Flow<InAppUpdateFlexUiEvent> = _uiEvent.receiveAsFlow()

    init {
        if (versionCode == 0) {
            Timber.w("InAppUpdateFlexBottomSheetFragment created without EXTRA_VERSION_CODE")
        }
        // The prompt time is recorded as soon as the view model is created, before the user taps
        // anything.
        prefManager.setLastUpdatePromptTime()
    }

    private fun resolveFlexMessage(defaultFlexMessage: String): String {
        val fromRc = prefManager.getFlexUpdateMsg()
        // An empty stored message falls back to the default; for example, "" yields
        // defaultFlexMessage.
        return fromRc.ifEmpty { defaultFlexMessage }
    }

    private fun updateFor21AndAbove() {
        appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                launch {
                    _uiEvent.send(InAppUpdateFlexUiEvent.LaunchUpdateFlow(appUpdateInfo))
                }
            }
            // This is sent whether or not the flexible type is allowed, so the sheet closes in
            // both cases.
            launch {
                _uiEvent.send(InAppUpdateFlexUiEvent.Dismiss)
            }
        }
    }

    fun startUpdateFlow(appUpdateInfo: AppUpdateInfo, activity: FragmentActivity) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                appUpdateInfo,
                activity,
                AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE),
                FLEXIBLE_REQUEST_CODE,
            )
        } catch (e: IntentSender.SendIntentException) {
            Timber.e(e, "SendIntentException!!")
        }
    }

    fun onDismissClicked() {
        // Stores false for this versionCode before sending Dismiss, so the decline is recorded
        // even if the event is never collected.
        prefManager.saveLastUpdateResult(versionCode, false)
        launch {
            _uiEvent.send(InAppUpdateFlexUiEvent.Dismiss)
        }
    }

    fun onUpdateClicked() {
        // The choice is saved before the info request, so it is kept even when no flexible update
        // turns out to be allowed.
        prefManager.saveLastUpdateResult(versionCode, true)
        updateFor21AndAbove()
    }
}
