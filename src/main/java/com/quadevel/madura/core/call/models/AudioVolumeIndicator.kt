package com.quadevel.madura.core.call.models

/**
 * The volume of one speaker in a call.
 *
 * @property uid The speaker's user id (0 for the local user).
 * @property volume The speaker's volume, 0 to 255.
 */
class AudioVolumeIndicator(@JvmField val uid: Int, @JvmField val volume: Int)
