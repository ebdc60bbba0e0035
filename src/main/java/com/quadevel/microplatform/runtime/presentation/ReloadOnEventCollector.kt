/*
 * Reloads the host activity's micro app once for every Bundle emitted into this collector; the
 * Bundle's contents are never read.
 */
package com.quadevel.microplatform.runtime.presentation

import android.os.Bundle

import kotlinx.coroutines.flow.FlowCollector

import timber.log.Timber

internal class ReloadOnEventCollector(private val activity: MicroAppHostActivity) : FlowCollector<Bundle> {
    override suspend fun emit(value: Bundle) {
        reloadOnEvent(value)
    }

    private suspend fun reloadOnEvent(it: Bundle) {
        Timber.d("Set weight goal: reloadMicroAppEvent called")
        activity.reloadMicroApp()
    }
}
