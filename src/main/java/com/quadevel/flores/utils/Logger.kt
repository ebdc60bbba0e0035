/*
 * Gates Logcat output under one tag by level: a call logs only when level is at or below that
 * message's priority, and otherwise returns 0.
 */
package com.quadevel.flores.utils

import android.util.Log

object Logger {
    @Retention(AnnotationRetention.SOURCE)
    annotation class LogLevel

    private var logTag: String = "Flores"

    private var level = Log.INFO

    fun debug(msg: String): Int {
        return if (level <= Log.DEBUG) {
            Log.d(logTag, msg)
        } else 0
    }

    fun getLevel() = level

    fun warn(msg: String): Int {
        return if (level <= Log.WARN) {
            Log.w(logTag, msg)
        } else 0
    }
}
