/*
 * Relays each Bundle from the interaction manager's injection-log-sheet flow to the host
 * activity's applyBundleEvent.
 */
package com.quadevel.microplatform.runtime.presentation

import android.os.Bundle

import com.quadevel.microplatform.utils.MicroAppInteractionManager

internal class BundleEventObserver(private val activity: MicroAppHostActivity) {
    /**
     * Suspends for as long as the collection runs, so it needs its own coroutine.
     */
    suspend fun observe() {
        MicroAppInteractionManager.triggerInjectionLogSheet.collect(::handleBundleEvent)
    }

    private fun handleBundleEvent(bundle: Bundle) {
        activity.applyBundleEvent(bundle)
    }
}
