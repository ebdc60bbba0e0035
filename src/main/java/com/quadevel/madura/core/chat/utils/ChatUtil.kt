package com.quadevel.madura.core.chat.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * This is a singleton class which has common utility functionality
 * realted to Background and Main Thread
 *
 */
object ChatUtil {

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread posts
     * them.
     */
    private val uiHandler = Handler(Looper.getMainLooper())

    /**
     * [ScheduledThreadPoolExecutor] that runs in background thread
     */
    private var taskExecutor: ScheduledThreadPoolExecutor =
        ScheduledThreadPoolExecutor(5)

    /**
     * Call this method to schedule some [Runnable] to the Main Thread.
     */
    fun postToUi(runnable: Runnable, delay: Long = 0L) {
        if (delay == 0L) {
            // Even on the main thread, this queues the runnable rather than running it at once.
            uiHandler.post(runnable)
        } else {
            uiHandler.postDelayed(runnable, delay)
        }
    }

    /**
     * This function is to schedule a [ScheduledFuture] to execute after a specific delay
     * @param runnable With task that needs to be executed in a back-ground thread after specific amount of time
     * @param delay takes time in milli-seconds
     */
    fun scheduleDelayed(runnable: Runnable, delay: Long = 0L): ScheduledFuture<*> {
        return if (delay == 0L) {
            // All delayed tasks share this pool of five core threads; the delay is in
            // milliseconds.
            taskExecutor!!.schedule(runnable, 0, TimeUnit.MILLISECONDS)
        } else {
            taskExecutor!!.schedule(runnable, delay, TimeUnit.MILLISECONDS)
        }
    }

    /**
     * The remainder keeps the value in Int range and keeps the dividend's sign: 2147483648 gives
     * 1, Int.MAX_VALUE gives 0, and -5 stays -5.
     */
    fun toSafeInt(safeLong: Long): Int {
        return (safeLong % Int.MAX_VALUE).toInt()
    }

    /**
     * Call this method to remove the runnable.
     */
    fun cancelCallbacks(runnable: Runnable) {
        // Removes only pending posts of this exact runnable instance.
        uiHandler.removeCallbacks(runnable)
    }
}
