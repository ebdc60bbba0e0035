/*
 * Implements CallService by handing each call operation to an IAvService, which may be null. With
 * a null service every action does nothing, and the queries return null, 0 or false. Event
 * listeners are wrapped in AgoraAvServiceCallback objects stored in a map keyed by listener.
 * Registering twice therefore adds only one callback, and unregistering finds that same wrapper to
 * remove from the service. State-change and call-complete listeners go straight to the service
 * with no bookkeeping here. startForeground tells the service the UI went to the background, and
 * stopForeground tells it the UI came back.
 */
package com.quadevel.agorartc.madurawrapper

import android.app.Notification
import android.content.Context
import android.view.SurfaceView
import com.quadevel.agorartc.avcall.CallInitData
import com.quadevel.agorartc.avcall.service.IAvService
import com.quadevel.agorartc.avcall.service.IAvServiceCallback
import com.quadevel.madura.core.call.models.CallDetail
import com.quadevel.madura.core.call.models.CallRequest
import com.quadevel.madura.core.call.protocols.CallEventListener
import com.quadevel.madura.core.call.protocols.CallService
import com.quadevel.madura.core.call.protocols.OnCallCompleteListener
import com.quadevel.madura.core.call.protocols.OnStateChangeListener
import timber.log.Timber

class AgoraCallService(private val avService: IAvService?) : CallService {

    /**
     * Keys are the caller's listeners and values are the wrappers given to avService. An entry
     * leaves the map only through unregisterEventListener.
     */
    private val callEventServiceCallbackMap = HashMap<CallEventListener, IAvServiceCallback>()

    override fun registerEventListener(eventListener: CallEventListener) {
        Timber.d("registerEventListener")
        // Duplicates are skipped, so a listener registered twice gets one callback, and a single
        // later unregister removes it. The entry is recorded even when avService is null.
        if (!callEventServiceCallbackMap.containsKey(eventListener)) {
            val callback = AgoraAvServiceCallback(eventListener)
            callEventServiceCallbackMap[eventListener] = callback
            avService?.registerCallback(callback)
        }
    }

    override fun unregisterEventListener(eventListener: CallEventListener) {
        Timber.d("unregisterEventListener")
        if (callEventServiceCallbackMap.containsKey(eventListener)) {
            // Passing the stored wrapper, not a new one, lets avService match the exact callback
            // it was given.
            checkServiceConnection(callEventServiceCallbackMap[eventListener], eventListener)
        }
    }

    /**
     * Acts only when the callback is non-null. The map entry is removed even if avService is null.
     */
    private fun checkServiceConnection(callback: IAvServiceCallback?, listener: CallEventListener) {
        if (callback != null) {
            avService?.unregisterCallback(callback)
            callEventServiceCallbackMap.remove(listener)
        }
    }

    override fun registerStateChangeListener(stateChangeListener: OnStateChangeListener) {
        avService?.registerStateChangeListener(stateChangeListener)
    }

    override fun unregisterStateChangeListener(stateChangeListener: OnStateChangeListener) {
        avService?.unregisterStateChangeListener(stateChangeListener)
    }

    override fun registerCallCompleteListener(callCompleteListener: OnCallCompleteListener) {
        avService?.registerCallCompleteListener(callCompleteListener)
    }

    override fun unregisterCallCompleteListener(callCompleteListener: OnCallCompleteListener) {
        avService?.unregisterCallCompleteListener(callCompleteListener)
    }

    override fun setupCall(callRequest: CallRequest) {
        Timber.d("setupCall %s ", callRequest.toString())
        // The request is converted to the service's CallInitData before the service sees it.
        avService?.initCall(CallInitData(callRequest))
    }

    override fun getCallDetail(): CallDetail? {
        // Returns null when there is no service or no call info. Otherwise the call info is
        // converted through toCallDetail.
        return avService?.callInfo?.toCallDetail()
    }

    override fun getCallState(): Int {
        // avService is a val, so the smart cast after the null check holds. callState is read
        // twice: once for the log and once for the result.
        if (avService != null) {
            Timber.d("getCallState %d ", avService.callState)
            return avService.callState
        }
        // Returns 0 when there is no service.
        return 0
    }

    override fun joinCall() {
        Timber.d(" joinCall")
        avService?.joinCall()
    }

    override fun leaveCall() {
        Timber.d(" leaveCall")
        // Leaving the call maps to endCall on the service.
        avService?.endCall()
    }

    override fun isInActiveCall(): Boolean {
        return avService?.isInActiveCall ?: false
    }

    override fun startForeground(notification: Notification) {
        Timber.d(" startForeground")
        // The notification goes to onUiBackground, so the service receives it when the UI leaves
        // the foreground.
        avService?.onUiBackground(notification)
    }

    override fun stopForeground() {
        Timber.d(" stopForeground")
        avService?.onUiForeground()
    }

    override fun getLocalRenderView(context: Context): SurfaceView? {
        return avService?.getLocalRenderView(context)
    }

    override fun getRemoteRenderView(context: Context): SurfaceView? {
        return avService?.getRemoteRenderView(context)
    }

    override fun preview(localVideoView: SurfaceView, enable: Boolean) {
        avService?.preview(localVideoView, enable)
    }

    override fun muteAudio(mute: Boolean) {
        avService?.muteAudio(mute)
    }

    override fun setSpeakerOn(speakerOn: Boolean) {
        avService?.setSpeakerOn(speakerOn)
    }

    override fun switchCamera() {
        avService?.switchCamera()
    }
}
