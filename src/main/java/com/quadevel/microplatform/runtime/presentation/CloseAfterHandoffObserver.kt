/*
 * Finishes the host activity each time the care-room handoff flow emits, logging the micro app id
 * first; the emitted Bundle, which may be null, is ignored.
 */
package com.quadevel.microplatform.runtime.presentation

import android.os.Bundle

import com.quadevel.microplatform.utils.MicroAppInteractionManager

import timber.log.Timber

internal class CloseAfterHandoffObserver(private val activity: MicroAppHostActivity) {
    suspend fun observe() {
        MicroAppInteractionManager.careRoomHandoffEvent.collect(::closeAfterHandoff)
    }

    private fun closeAfterHandoff(it: Bundle?) {
        Timber.d("care room handoff \u2014 closing ${activity.microAppId} to reveal Care Room's Chat tab")
        activity.finish()
    }
}
