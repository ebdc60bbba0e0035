package com.quadevel.madura.core.call.protocols

import android.app.Notification
import android.content.Context
import android.view.SurfaceView

import com.quadevel.madura.core.call.models.CallDetail
import com.quadevel.madura.core.call.models.CallRequest

/**
 * One call session: listeners, foreground notification, audio and camera controls, and video
 * render views.
 */
interface CallService {
    /**
     * Register for state change
     */
    fun registerStateChangeListener(listener: OnStateChangeListener)

    /**
     * Unregister for state change
     */
    fun unregisterStateChangeListener(listener: OnStateChangeListener)

    /**
     * Register for call events
     */
    fun registerEventListener(listener: CallEventListener)

    /**
     * Unregister for call events
     */
    fun unregisterEventListener(listener: CallEventListener)

    /**
     * Register for call complete
     */
    fun registerCallCompleteListener(listener: OnCallCompleteListener)

    /**
     * Unregister for call complete
     */
    fun unregisterCallCompleteListener(listener: OnCallCompleteListener)

    /**
     * Start foreground with the given notification
     */
    fun startForeground(notification: Notification)

    /**
     * Stop foreground
     */
    fun stopForeground()

    /**
     * Join call
     */
    fun joinCall()

    /**
     * Leave call
     */
    fun leaveCall()

    /**
     * Mute/Unmute audio.
     */
    fun muteAudio(mutedAudio: Boolean)

    /**
     * Switch the audio output between the earpiece and the loudspeaker.
     */
    fun setSpeakerOn(speakerOn: Boolean)

    /**
     * Used to switch the preview between the front and back camera.
     */
    fun switchCamera()

    /**
     * Caller will get a SurfaceView object to display local video.
     */
    fun getLocalRenderView(context: Context): SurfaceView?

    /**
     * Caller will get a SurfaceView object to display remote video.
     */
    fun getRemoteRenderView(context: Context): SurfaceView?

    /**
     * Setup method for incoming and outgoing calls
     */
    fun setupCall(callRequest: CallRequest)

    /**
     * Return call detail
     */
    fun getCallDetail(): CallDetail?

    /**
     * Return last call state
     */
    fun getCallState(): Int

    /**
     * Return video call ongoing state
     */
    fun isInActiveCall(): Boolean

    /**
     * Unlike getLocalRenderView, the caller supplies the view that shows the local video here.
     */
    fun preview(localVideo: SurfaceView, isMirrorEnabled: Boolean)
}
