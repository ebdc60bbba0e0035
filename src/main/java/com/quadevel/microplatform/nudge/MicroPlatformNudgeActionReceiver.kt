/*
 * A NudgeActionReceiver subclass that holds a MicroAppPlatformWrapper, which is built with its
 * default constructor when none is passed in, and adds no overrides of its own.
 */
package com.quadevel.microplatform.nudge

import com.quadevel.microplatform.utils.MicroAppPlatformWrapper
import com.quadevel.nudge.core.NudgeActionReceiver

class MicroPlatformNudgeActionReceiver(
    private val microAppPlatformWrapper: MicroAppPlatformWrapper = MicroAppPlatformWrapper()
) : NudgeActionReceiver() {

}
