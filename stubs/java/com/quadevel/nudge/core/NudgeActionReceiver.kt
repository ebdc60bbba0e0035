// Stand-in for com.quadevel.nudge.core.NudgeActionReceiver of the app's nudge module, which is not in
// this source tree and is served by no registry. Only what MicroPlatformNudgeActionReceiver needs:
// an open base class with a no-argument constructor.
package com.quadevel.nudge.core

/**
 * Base of a receiver for the actions that a nudge's call to action sends to a feature module.
 */
open class NudgeActionReceiver
