/*
 * Holds a shared wake lock slot and log tag in its companion.
 */
package com.quadevel.doctor.util

import android.os.PowerManager

abstract class WakeLocker {
    companion object {
        private var wakeLock: PowerManager.WakeLock? = null

        private val TAG = WakeLocker::class.java.simpleName
    }
}
