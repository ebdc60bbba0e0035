package com.quadevel.doctor.util

import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

/**
 * Questions the notification code asks about the app and the device.
 */
object NotificationUtils {

    /** True while one of the app's screens is started. */
    @JvmStatic
    fun isAppInForeground(context: Context): Boolean =
        ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    @JvmStatic
    fun areNotificationsEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * A notification tap may go through a broadcast receiver that then opens the screen only
     * before Android 12, which blocks such trampolines; from 12 on it opens the screen directly.
     */
    @JvmStatic
    fun shouldUseBroadcast(context: Context): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.S
}
