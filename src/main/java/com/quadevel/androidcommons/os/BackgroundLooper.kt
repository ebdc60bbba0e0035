package com.quadevel.androidcommons.os

import android.os.HandlerThread
import android.os.Looper

/**
 * One shared background thread with a looper, for handlers whose work must stay off the main
 * thread. The thread starts on first use.
 */
object BackgroundLooper {

    private val thread: HandlerThread by lazy {
        HandlerThread("BackgroundLooper").apply { start() }
    }

    @JvmStatic
    fun getLooper(): Looper = thread.looper
}
