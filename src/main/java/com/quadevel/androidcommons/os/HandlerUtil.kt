package com.quadevel.androidcommons.os

import android.os.Looper

object HandlerUtil {

    /**
     * @throws IllegalStateException when called on the main thread
     */
    @JvmStatic
    fun assertBackgroundThread() {
        check(Looper.myLooper() != Looper.getMainLooper()) { "Must not be called on the main thread" }
    }
}
