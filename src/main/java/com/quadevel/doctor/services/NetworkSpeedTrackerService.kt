package com.quadevel.doctor.services

import android.content.Context
import android.content.Intent
import com.quadevel.doctor.notifications.events.StartSampling
import com.quadevel.doctor.notifications.events.StopSampling
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * The app's handle on bandwidth tracking: start runs [NetworkMonitorService], and the online
 * consultation screen starts and stops the sampling it does while the screen is shown.
 */
object NetworkSpeedTrackerService {

    @JvmStatic
    fun start(context: Context) {
        try {
            context.startService(Intent(context, NetworkMonitorService::class.java))
        } catch (e: IllegalStateException) {
            // Not allowed while the app is in the background; the next start tries again.
            Timber.e(e)
        }
    }

    @JvmStatic
    fun startTracking() {
        EventBus.getDefault().post(StartSampling())
    }

    @JvmStatic
    fun stopTracking() {
        EventBus.getDefault().post(StopSampling())
    }
}
