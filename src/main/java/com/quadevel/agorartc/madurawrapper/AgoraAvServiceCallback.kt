/*
 * Adapts the service's IAvServiceCallback events to a CallEventListener. Every callback except
 * onMediaEngineLoadSuccess passes its arguments unchanged to the listener method with the same
 * name. onMediaEngineLoadSuccess is only logged. One instance wraps one listener. AgoraCallService
 * creates the instance when a listener is registered and keeps it as a map value, so the same
 * object can later be unregistered from the service.
 */
package com.quadevel.agorartc.madurawrapper

import com.quadevel.agorartc.avcall.service.IAvServiceCallback
import com.quadevel.madura.core.call.models.AudioVolumeIndicator
import com.quadevel.madura.core.call.models.CallStats
import com.quadevel.madura.core.call.protocols.CallEventListener
import timber.log.Timber

class AgoraAvServiceCallback(private val callEventListener: CallEventListener) : IAvServiceCallback {

    /**
     * This event is never forwarded, so the listener has no way to learn that the engine loaded.
     */
    override fun onMediaEngineLoadSuccess() {
        Timber.d("onMediaEngineLoadSuccess")
    }

    override fun onConnected(channel: String?, uid: Int, elapsed: Int) {
        callEventListener.onConnected(channel, uid, elapsed)
    }

    override fun onError(err: Int) {
        callEventListener.onError(err)
    }

    override fun onReConnected(channel: String?, uid: Int, elapsed: Int) {
        callEventListener.onReConnected(channel, uid, elapsed)
    }

    override fun onConnectionLost() {
        callEventListener.onConnectionLost()
    }

    override fun onConnectionInterrupted() {
        callEventListener.onConnectionInterrupted()
    }

    /**
     * callStats may be null and reaches the listener as it is.
     */
    override fun onDisconnected(callStats: CallStats?) {
        callEventListener.onDisconnected(callStats)
    }

    override fun onRemoteConnected(uid: Int, elapsed: Int) {
        callEventListener.onRemoteConnected(uid, elapsed)
    }

    override fun onRemoteMuteAudio(uid: Int, muted: Boolean) {
        callEventListener.onRemoteMuteAudio(uid, muted)
    }

    override fun onRemoteMuteVideo(uid: Int, muted: Boolean) {
        callEventListener.onRemoteMuteVideo(uid, muted)
    }

    override fun onRemoteEnableVideo(uid: Int, enabled: Boolean) {
        callEventListener.onRemoteEnableVideo(uid, enabled)
    }

    override fun onFirstLocalVideoFrame(width: Int, height: Int, elapsed: Int) {
        callEventListener.onFirstLocalVideoFrame(width, height, elapsed)
    }

    override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int) {
        callEventListener.onFirstRemoteVideoFrame(uid, width, height, elapsed)
    }

    override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
        callEventListener.onFirstRemoteVideoDecoded(uid, width, height, elapsed)
    }

    /**
     * Both the array and the total volume pass through untouched, so null indicators reach the
     * listener as null.
     */
    override fun onAudioVolumeIndication(indicators: Array<out AudioVolumeIndicator>?, totalVolume: Int) {
        callEventListener.onAudioVolumeIndication(indicators, totalVolume)
    }
}
