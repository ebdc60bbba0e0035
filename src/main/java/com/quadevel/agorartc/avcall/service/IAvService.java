/*
 * Declares the call operations a bound client can drive. These cover setting up, joining and
 * ending one call; controlling microphone, camera, speaker and preview; getting render views;
 * reading call state and CallInfo; telling the service when the UI goes to the background or
 * returns; and registering engine callbacks and madura state and completion listeners.
 */
package com.quadevel.agorartc.avcall.service;

import android.app.Notification;
import android.content.Context;
import android.view.SurfaceView;

import com.quadevel.agorartc.avcall.CallInfo;
import com.quadevel.agorartc.avcall.CallInitData;
import com.quadevel.madura.core.call.protocols.OnCallCompleteListener;
import com.quadevel.madura.core.call.protocols.OnStateChangeListener;

/**
 * The call API that AGService exposes to bound clients through its local binder.
 */
public interface IAvService {
    void initCall(CallInitData callInitData);

    void joinCall();

    void endCall();

    void muteAudio(boolean mute);

    void switchCamera();

    void setSpeakerOn(boolean on);

    SurfaceView getLocalRenderView(Context context);

    SurfaceView getRemoteRenderView(Context context);

    void preview(SurfaceView view, boolean start);

    /**
     * Takes the same callback type that WorkerThread's event handler delivers engine events to.
     */
    void registerCallback(IAvServiceCallback cb);

    void unregisterCallback(IAvServiceCallback cb);

    int getCallState();

    boolean isInActiveCall();

    CallInfo getCallInfo();

    void onUiBackground(Notification ongoingCallNotification);

    void onUiForeground();

    void registerStateChangeListener(OnStateChangeListener listener);

    void unregisterStateChangeListener(OnStateChangeListener listener);

    void registerCallCompleteListener(OnCallCompleteListener listener);

    void unregisterCallCompleteListener(OnCallCompleteListener listener);
}
