/*
 * Defines the action string used for launching a micro app through a nudge.
 */
package com.quadevel.microplatform.nudge

object MicroPlatformNudgeActions {
    const val LAUNCH_MICRO_APP = "LAUNCH_MICRO_APP"
    private val set = mutableSetOf<String>().apply {
        add(LAUNCH_MICRO_APP)
    }
}
