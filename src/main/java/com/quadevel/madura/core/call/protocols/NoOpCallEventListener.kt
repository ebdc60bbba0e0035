/*
 * Supplies empty bodies for every CallEventListener callback, so a subclass overrides only the
 * events it cares about; the class is open so that it can be extended.
 */
package com.quadevel.madura.core.call.protocols

import com.quadevel.madura.core.call.models.AudioVolumeIndicator

open class NoOpCallEventListener : CallEventListener {
    override fun onFirstLocalVideoFrame(width: Int, height: Int, elapsed: Int) {}
    override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int) {}
    override fun onRemoteEnableVideo(uid: Int, enabled: Boolean) {}
    override fun onRemoteMuteAudio(uid: Int, muted: Boolean) {}
    override fun onConnectionLost() {}
    override fun onAudioVolumeIndication(speakers: Array<out AudioVolumeIndicator?>?, totalVolume: Int) {}
}
