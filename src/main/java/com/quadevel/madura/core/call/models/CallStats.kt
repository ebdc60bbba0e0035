package com.quadevel.madura.core.call.models

/**
 * Statistics of a finished call session, as the call engine reports them when the channel is left.
 *
 * @property totalDuration Time in the channel, in seconds.
 */
class CallStats(@JvmField val totalDuration: Int)
