package com.quadevel.microplatform.utils

import android.os.Bundle
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

/**
 * A singleton to manage interactions between micro-apps and their host application.
 * This provides a clean way for micro-apps to communicate events to the parent
 * without direct dependencies.
 */
object MicroAppInteractionManager {

    // For one-time events like showing a bottom sheet.
    private val _showLogWeightBottomSheetEvent = MutableSharedFlow<Bundle>(replay = 0, extraBufferCapacity = 1)
    /**
     * With no collector the event is lost; one extra slot holds an event while a collector is
     * busy.
     */
    val showLogWeightBottomSheetEvent = _showLogWeightBottomSheetEvent.asSharedFlow()

    // For triggering a reload of the micro-app's content.
    private val _reloadMicroAppEvent = MutableSharedFlow<Bundle>(replay = 1, extraBufferCapacity = 0)
    /**
     * Replay 1 hands the latest reload request to a collector that subscribes after it was
     * emitted.
     */
    val reloadMicroAppEvent = _reloadMicroAppEvent.asSharedFlow()

    // Tracks whether the mAPP's first-run onboarding walkthrough is visible.
    private val _onboardingVisible = MutableStateFlow(false)
    private val onboardingVisible = _onboardingVisible.asStateFlow()

    /**
     * StateFlow skips a value equal to the current one, so repeated identical calls notify
     * collectors once.
     */
    fun setOnboardingVisible(visible: Boolean) {
        _onboardingVisible.value = visible
    }

    // For one-time events to show an alert dialog.
    private val _alertEvent = MutableSharedFlow<Bundle>(replay = 0, extraBufferCapacity = 1)
    val alertEvent = _alertEvent.asSharedFlow()

    // For triggering the injection log bottom sheet from web page.
    private val _triggerInjectionLogSheet = MutableSharedFlow<Bundle>(replay = 0, extraBufferCapacity = 1)
    val triggerInjectionLogSheet = _triggerInjectionLogSheet.asSharedFlow()

    // For triggering the in-Care-Room hand-off from any micro-app.
    private val _careRoomHandoffEvent = MutableSharedFlow<Bundle?>(replay = 0, extraBufferCapacity = 1)
    val careRoomHandoffEvent = _careRoomHandoffEvent.asSharedFlow()

    /**
     * Emits the in-Care-Room hand-off and logs how many hosts are collecting it.
     */
    fun emitCareRoomHandoff(data: Bundle?) {
        // Read before emitting: with replay 0 and no collector, the emission is simply dropped.
        val hosters = _careRoomHandoffEvent.subscriptionCount.value
        // tryEmit never suspends; when the single extra slot is full it returns false, which is
        // ignored here.
        _careRoomHandoffEvent.tryEmit(data)
        Timber.d("care room handoff emitted to $hosters host(s) — 0 is the in-Care-Room path")
    }

}
