/*
 * Holds an Agora RTC worker thread and runs one audio/video call at a time, moving it through call
 * states as clients make calls and the engine reports events. Clients bind in the same process and
 * get an IAvService from LocalBinder. initCall builds a CallInfo, configures the engine and starts
 * the ringing tone, and then joinCall joins the channel, arms a connect timeout and enters
 * ConnectingState. ServiceCallbacksEx turns engine events into state changes, timers and a
 * DisconnectType, and most end paths go through endCallInternal. onDisconnected and one error case
 * call disconnectInternal, which records the ack data, notifies listeners and stops the service.
 * Timeouts are delayed messages on a main-looper Handler that this service handles itself, and
 * state listeners are notified through posts to the main thread.
 */
package com.quadevel.agorartc.avcall.agora.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.BaseBundle;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.SurfaceView;

import androidx.annotation.RawRes;
import androidx.preference.PreferenceManager;

import com.quadevel.agorartc.R;
import com.quadevel.agorartc.avcall.AvCallAckUtils;
import com.quadevel.agorartc.avcall.AvCallDisconnectReportingService;
import com.quadevel.agorartc.avcall.CallInfo;
import com.quadevel.agorartc.avcall.CallInitData;
import com.quadevel.agorartc.avcall.DisconnectType;
import com.quadevel.agorartc.avcall.HeartBeat;
import com.quadevel.agorartc.avcall.agora.model.AVCallAckData;
import com.quadevel.agorartc.avcall.agora.model.ConstantApp;
import com.quadevel.agorartc.avcall.agora.model.EngineConfig;
import com.quadevel.agorartc.avcall.agora.model.WorkerThread;
import com.quadevel.agorartc.avcall.config.AgoraConfig;
import com.quanevex.common.data.CallType;
import com.quanevex.common.events.EndAvCallEvent;
import com.quadevel.agorartc.avcall.service.AvServiceCallback;
import com.quadevel.agorartc.avcall.service.IAvService;
import com.quadevel.agorartc.avcall.service.IAvServiceCallback;
import com.quadevel.madura.core.call.models.CallAckData;
import com.quadevel.madura.core.call.models.CallStats;
import com.quadevel.madura.core.call.protocols.OnCallCompleteListener;
import com.quadevel.madura.core.call.protocols.OnStateChangeListener;
import com.quadevel.madura.core.call.states.CallState;
import com.quadevel.madura.core.call.states.ConnectingState;
import com.quadevel.madura.core.call.states.DisconnectedState;
import com.quadevel.madura.core.call.states.DisconnectingState;
import com.quadevel.madura.core.call.states.IdleState;
import com.quadevel.madura.core.call.states.InCallState;
import com.quadevel.madura.core.call.states.ReadyState;
import com.quadevel.madura.core.call.states.ReconnectingState;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

/**
 *  This service holds the Agora RTC engine and its configuration data.
 *  <p>
 *  It also handles the call tones and other preferences
 */
public class AGService extends Service implements Handler.Callback {
    /**
     * Timed out trying to connect with the other device
     */
    private static final int CONNECTING_TIMEOUT_TIMED_MESSAGE = 0x1;
    /**
     * Posted by onConnectionInterrupted with the retry timeout. If onReConnected does not remove
     * it first, the call ends with NETWORK_ERROR.
     */
    private static final int RECONNECTION_TIMEOUT_TIMED_MESSAGE = 0x2;
    /**
     * Posted when the remote side drops with reason 1 in onRemoteOffline, and removed by
     * onRemoteConnected. If it fires, the call ends with REMOTE_NETWORK_ERROR.
     */
    private static final int REMOTE_RECONNECTION_TIMEOUT_TIMED_MESSAGE = 0x3;
    /**
     * Timed out when the user has not accepted an incoming call
     */
    private static final int ACCEPT_TIMEOUT_TIMED_MESSAGE = 0x4;
    /**
     * ID for showing the ongoing call notification. This should be a unique value within this app.
     * DO NOT pass 0
     */
    private static final int ONGOING_CALL_NOTIFICATION_ID = 12349879;
    /**
     * Worker thread reference
     */
    private WorkerThread mWorkerThread;
    /**
     * Callbacks registered with the worker thread's event handler
     */
    private ServiceCallbacksEx mServiceCallbacks;
    /**
     * Reference to the media player
     */
    private MediaPlayer mConnectingTonePlayer;
    /**
     * Looping player for the reconnect tone. It is created in startReconnectingTone and released
     * and nulled in stopReconnectingTone, so it is null whenever no tone is playing.
     */
    private MediaPlayer mReconnectingTonePlayer;
    /**
     * Binder to call service APIs
     */
    private IBinder mBinder;
    /**
     * Current call info. Should be accessed only through {@link AGService#getCallInfoInternal()}
     * and {@link AGService#setCallInfo(CallInfo)} for
     * thread safety
     */
    private volatile CallInfo mCallInfo;
    /**
     * Current CallState of the service
     */
    private CallState mCallState = new IdleState();
    /**
     * Main thread handler to process timeout messages
     */
    Handler handler;
    /**
     * UI thread handler for state changes
     */
    Handler uiHandler;
    // Listeners for callbacks
    ArrayList<OnStateChangeListener> stateChangeListeners = new ArrayList<>();
    /**
     * registerCallCompleteListener skips duplicates, but registerStateChangeListener does not, so
     * a state listener added twice is notified twice on each change.
     */
    ArrayList<OnCallCompleteListener> callCompleteListeners = new ArrayList<>();
    // Service API exposed through the binder
    private IAvService mServiceInterface = new IAvService() {
        // Video mute state saved when the UI goes to background, restored when it comes back
        boolean mSavedVideoMuteState = false;

        // Prepares a call without joining the channel. It records the CallInfo, fills the engine
        // config, plays the tone, stores an ack record and, for incoming calls, arms the accept
        // timer. joinCall must follow before media flows.
        @Override
        public void initCall(CallInitData callInitData) {
            // Every engine-facing method checks this, because the worker thread exists only
            // between onCreate and onDestroy.
            if (mWorkerThread == null) {
                throw new IllegalStateException("Agora is not initialized yet");
            }

            // A new call cannot replace one whose state code counts as active in isInActiveCall.
            if (isInActiveCall()) {
                throw new IllegalStateException("Already in a active call");
            }

            // Resets the state before the new CallInfo replaces the old one, so listeners see Idle
            // for the new call.
            changeState(new IdleState());
            CallInfo callInfo = new CallInfo();
            callInfo.setCallInitData(callInitData);

            setCallInfo(callInfo);

            EngineConfig config = mWorkerThread.getEngineConfig();
            // The room id becomes the channel name. endCallInternal later uses a non-null mChannel
            // to decide whether to leave the channel or to fake the leave event.
            config.mChannel = callInitData.getCallRoomId();

            // Disable video
            config.isAudioOnly = (callInitData.getCallType() != CallType.VIDEO);
            // Whether secure channel
            config.isSecureChannel = callInitData.isSecure();

            // Reset the local and remote ids
            config.mLocalUid = 0;
            // Zero means the uid is not known yet. onConnected and onRemoteConnected fill these
            // in, and getRemoteRenderView returns null while the remote uid is 0.
            config.mRemoteUid = 0;

            // The index comes from preferences and is clamped by getVideoProfileIndex, so the
            // array lookup stays in range for values that are too large.
            int videoProfileIndex = getVideoProfileIndex();
            final int position = videoProfileIndex;
            int videoProfile = ConstantApp.VIDEO_PROFILES[position];
            // The chosen profile and the encryption key and mode from the init data are applied
            // together before joining.
            mWorkerThread.configEngine(videoProfile, callInitData.getEncryptionKey(),
                    callInitData.getEncryptionMode());

            // The tone starts before the join. Incoming calls stop it in onConnected, while
            // outgoing calls keep ringing until onRemoteConnected.
            startConnectingTone();

            // The ack record is registered now with its start time. disconnectInternal looks it up
            // by group and room id and fills in the end fields.
            AVCallAckData ackData = new AVCallAckData();
            ackData.setVideo(callInitData.isVideoCall());
            ackData.setGroupId(callInitData.getCallGroupId());
            ackData.setRoomId(callInitData.getCallRoomId());
            ackData.setStartTime(System.currentTimeMillis());
            final BaseBundle clientData = callInitData.getClientData();
            if (clientData != null) {
                HashMap<String, String> dataMap = new HashMap<>();
                // Each key is copied through getString, which gives null for a value that is not a
                // String, so such keys map to null.
                for (String k : clientData.keySet()) {
                    dataMap.put(k, clientData.getString(k));
                }
                ackData.setClientData(dataMap);
            }

            AvCallAckUtils.getInstance().addAvCallAckData(ackData);

            // Only incoming calls get the accept timer. joinCall cancels it, and if it fires the
            // call ends with TIMEOUT.
            if (callInitData.isIncoming()) {
                startAcceptTimeoutTimer();
            }
        }

        // Joins the channel prepared by initCall and moves to ConnectingState. It needs a live
        // worker thread, a CallInfo from initCall and no active call.
        @Override
        public void joinCall() {
            // The timer is cancelled before any check, so even a join that throws stops the accept
            // timeout.
            stopAcceptTimeoutTimer();
            if (mWorkerThread == null) {
                throw new IllegalStateException("Agora is not initialized yet");
            }
            CallInfo callInfo = getCallInfoInternal();
            if (callInfo == null) {
                throw new IllegalStateException("Initialize the call with initCall" +
                        "(CallInitData callInitData)");
            }
            if (isInActiveCall()) {
                throw new IllegalStateException("Already in a active call");
            }
            EngineConfig config = mWorkerThread.getEngineConfig();
            BaseBundle bundle = callInfo.getCallInitData().getClientData();
            // The client data bundle must be present here, since uid and token are read from it
            // without a null check.
            String uid = bundle.getString("call_init_user");
            String token = bundle.getString("call_init_user_token");
            // Joins with the CallInfo session identifier and the secure flag that initCall stored
            // in the engine config.
            mWorkerThread.joinChannel(callInfo.getCallSessionIdentifier(), config.isSecureChannel, uid, token);

            // Only onRemoteConnected or onReConnected cancels this timer; onConnected does not. So
            // the timer waits for the remote peer, not just for the local join.
            startConnectingTimeoutTimer();
            changeState(new ConnectingState());
            // An explicit startService makes the service started as well as bound. It then
            // outlives unbinding until stopSelf in disconnectInternal.
            startService(new Intent(getApplicationContext(), AGService.class));
        }

        // Ends the call at the user's request, choosing CANCELLED or HUNG_UP before going through
        // the shared teardown.
        @Override
        public void endCall() {
            if (mWorkerThread == null) {
                throw new IllegalStateException("Agora is not initialized yet");
            }
            CallInfo callInfo = getCallInfoInternal();
            if (callInfo != null) {
                // onRemoteConnected sets the call start base time when the peer first joins. So
                // ending before that gives CANCELLED, and ending after it gives HUNG_UP.
                callInfo.setDisconnectType(callInfo.getCallStartBaseTime() <= 0
                        ? DisconnectType.CANCELLED : DisconnectType.HUNG_UP);
            }
            endCallInternal();
        }

        // Mutes the engine first and updates CallInfo only when the engine exists. The reported
        // mute flag therefore follows what was actually applied.
        @Override
        public void muteAudio(boolean mute) {
            if (mWorkerThread == null) {
                throw new IllegalStateException("Agora is not initialized yet");
            }
            RtcEngine rtcEngine = mWorkerThread.getRtcEngine();
            if (rtcEngine != null) {
                rtcEngine.muteLocalAudioStream(mute);
                CallInfo callInfo = getCallInfoInternal();
                if (callInfo != null) {
                    callInfo.setAudioMuted(mute);
                }
            }
            else {
                Timber.d("RtcEngine is null ");
            }
        }

        // Also used by onUiForeground to restore the video mute choice saved when the UI went to
        // background.
        public void muteVideo(boolean mute) {
            if (mWorkerThread == null) {
                throw new IllegalStateException("Agora is not initialized yet");
            }
            RtcEngine rtcEngine = mWorkerThread.getRtcEngine();
            if (rtcEngine != null) {
                rtcEngine.muteLocalVideoStream(mute);
                CallInfo callInfo = getCallInfoInternal();
                if (callInfo != null) {
                    callInfo.setVideoMuted(mute);
                }
            }
            else {
                Timber.d("RtcEngine is null ");
            }
        }

        // Switches between the device cameras through the engine.
        @Override
        public void switchCamera() {
            if (mWorkerThread == null) {
                throw new IllegalStateException("Agora is not initialized yet");
            }

            mWorkerThread.getRtcEngine().switchCamera();
        }

        // Sets both the default route and the current speakerphone state, so the choice holds now
        // and for later route changes, then records it in CallInfo.
        @Override
        public void setSpeakerOn(boolean on) {
            if (mWorkerThread == null) {
                throw new IllegalStateException("Agora is not initialized yet");
            }

            RtcEngine rtcEngine = mWorkerThread.getRtcEngine();
            rtcEngine.setDefaultAudioRoutetoSpeakerphone(on);
            rtcEngine.setEnableSpeakerphone(on);
            CallInfo callInfo = getCallInfoInternal();
            if (callInfo != null) {
                callInfo.setSpeakerOn(on);
            }
        }

        // The surface is bound to the local uid, which is 0 before onConnected. It is placed on
        // top as a media overlay so it draws above the remote view.
        @Override
        public SurfaceView getLocalRenderView(Context context) {
            if (mWorkerThread == null) {
                throw new IllegalStateException("Agora is not initialized yet");
            }

            EngineConfig config = mWorkerThread.getEngineConfig();
            final SurfaceView surface = new SurfaceView(context);
            mWorkerThread.getRtcEngine().setupLocalVideo(
                    new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, config.mLocalUid));
            surface.setZOrderOnTop(true);
            surface.setZOrderMediaOverlay(true);
            return surface;
        }

        @Override
        public SurfaceView getRemoteRenderView(Context context) {
            if (mWorkerThread == null) {
                throw new IllegalStateException("Agora is not initialized yet");
            }
            EngineConfig config = mWorkerThread.getEngineConfig();
            CallInfo callInfo = getCallInfoInternal();
            // Returns null until the remote uid is known and the first remote frame has been
            // decoded, because onFirstRemoteVideoDecoded sets the availability flag. Callers must
            // ask again later.
            if (config.mRemoteUid == 0 || callInfo == null
                    || !callInfo.isRemoteVideoAvailable()) {
                return null;
            }
            final SurfaceView surface = new SurfaceView(context);
            mWorkerThread.getRtcEngine().setupRemoteVideo(new VideoCanvas(surface,
                    VideoCanvas.RENDER_MODE_HIDDEN, config.mRemoteUid));
            // The remote surface stays below the local overlay surface.
            surface.setZOrderOnTop(false);
            surface.setZOrderMediaOverlay(false);
            return surface;
        }

        // Starts or stops local preview on the given view for the current local uid.
        @Override
        public void preview(SurfaceView view, boolean start) {
            if (mWorkerThread == null) {
                throw new IllegalStateException("Agora is not initialized yet");
            }
            EngineConfig config = mWorkerThread.getEngineConfig();
            mWorkerThread.preview(start, view, config.mLocalUid);
        }

        // Adds the client callback to the worker's event handler, so it gets the same engine
        // events as ServiceCallbacksEx.
        @Override
        public void registerCallback(IAvServiceCallback cb) {
            if (mWorkerThread == null) {
                throw new IllegalStateException("Agora is not initialized yet");
            }
            Timber.d("registerCallback");
            mWorkerThread.eventHandler().addEventHandler(cb);
        }

        @Override
        public void unregisterCallback(IAvServiceCallback cb) {
            if (mWorkerThread == null) {
                throw new IllegalStateException("Agora is not initialized yet");
            }
            Timber.d("unregisterCallback");
            mWorkerThread.eventHandler().removeEventHandler(cb);
        }

        // Returns the numeric code of the current CallState, read through the synchronized
        // getState.
        @Override
        public int getCallState() {
            return getState().getState();
        }

        // Returns null when no call is set up.
        public CallType getCallType() {
            CallInfo callInfo = getCallInfoInternal();
            return callInfo != null ? callInfo.getCallType() : null;
        }

        // A call counts as active when the state code is any of 2 through 6. A null state or any
        // other code counts as inactive.
        @Override
        public boolean isInActiveCall() {
            if (mCallState == null) {
                return false;
            }
            int state = mCallState.getState();
            return state == 2 || state == 3 || state == 4 || state == 5 || state == 6;

        }

        @Override
        public CallInfo getCallInfo() {
            CallInfo callInfo = getCallInfoInternal();
            // Returns a new CallInfo built from the live one rather than the live object, or null
            // with no call.
            return callInfo != null ? new CallInfo(callInfo) : null;
        }

        // Does nothing without an active call. For video calls it stops the preview and stops
        // sending local video, then keeps the service in the foreground with the app's
        // notification.
        @Override
        public void onUiBackground(Notification ongoingCallNotification) {
            if (isInActiveCall()) {
                Timber.d(" onUiBackground ");
                if (getCallType() == CallType.VIDEO) {
                    EngineConfig config = mWorkerThread.getEngineConfig();
                    mWorkerThread.preview(false,
                            null, config.mLocalUid);
                    CallInfo callInfo = getCallInfoInternal();
                    if (callInfo != null) {
                        // The user's own mute choice is saved first. The engine is then muted
                        // directly, not through muteVideo, so CallInfo keeps the user's setting
                        // for restoring.
                        mSavedVideoMuteState = callInfo.isVideoMuted();
                    }
                    mWorkerThread.getRtcEngine().muteLocalVideoStream(true);
                }
                showOnGoingCallNotification(ongoingCallNotification);
            }
        }

        @Override
        public void onUiForeground() {
            if (isInActiveCall()) {
                Timber.d(" onUiForeground");
                cancelOnGoingCallNotification();
                if (getCallType() == CallType.VIDEO) {
                    // Reapplies the saved choice: video the user had on is unmuted again, and
                    // video the user had muted stays muted.
                    muteVideo(mSavedVideoMuteState);
                }
            }
        }

        @Override
        public void registerStateChangeListener(OnStateChangeListener listener) {
            // There is no duplicate check here, unlike registerCallCompleteListener.
            stateChangeListeners.add(listener);
        }

        @Override
        public void unregisterStateChangeListener(OnStateChangeListener listener) {
            stateChangeListeners.remove(listener);
        }

        @Override
        public void registerCallCompleteListener(OnCallCompleteListener listener) {
            if (!callCompleteListeners.contains(listener)) {
                callCompleteListeners.add(listener);
            }
        }

        @Override
        public void unregisterCallCompleteListener(OnCallCompleteListener listener) {
            callCompleteListeners.remove(listener);
        }
    };

    /**
     * Starts the worker thread before the handlers exist. handler routes timeout messages to
     * handleMessage, and uiHandler only runs posted listener notifications. The EventBus
     * registration delivers EndAvCallEvent to onEndCallEvent.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initWorkerThread();
        handler = new Handler(Looper.getMainLooper(), this);
        uiHandler = new Handler(Looper.getMainLooper());
        EventBus.getDefault().register(this);
    }

    /**
     * Unregisters from EventBus, releases both tone players and stops the worker thread, which
     * blocks until that thread ends.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        stopReconnectingTone();
        stopConnectingTone();
        deInitWorkerThread();

        Timber.d("onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The binder is created on the first bind and reused for later binds.
        if (mBinder == null) {
            mBinder = new LocalBinder(mServiceInterface);
        }
        return mBinder;
    }

    /**
     * This local binder interface class is used when the service and client are running in the
     * same process. It is returned in onBind() when the client is bound to the service.
     */
    public class LocalBinder extends Binder {
        /**
         * The service interface that local clients reach through getService.
         */
        private IAvService mService;

        LocalBinder(IAvService service) {
            mService = service;
        }

        public IAvService getService() {
            return mService;
        }
    }

    /**
     * Ends the current call only when the event matches it: reason against the group id and end
     * reason against the room id, compared case-insensitively. Null fields or a mismatch are
     * ignored.
     */
    @Subscribe
    public void onEndCallEvent(EndAvCallEvent event) {
        CallInfo callInfo = getCallInfoInternal();
        if (callInfo == null) {
            return;
        }
        if (event.reason == null || event.getEndReason() == null
            || !event.reason.equalsIgnoreCase(callInfo.getCallGroupId())
            || !event.getEndReason().equalsIgnoreCase(callInfo.getCallRoomId())) {
            return;
        }

        callInfo.setDisconnectType(DisconnectType.REMOTE_CANCELLED);
        endCallInternal();
    }

    /**
     * These synchronized accessors wrap the volatile field. All reads and writes of the current
     * call go through them.
     */
    public synchronized CallInfo getCallInfoInternal() {
        return mCallInfo;
    }

    public synchronized void setCallInfo(CallInfo callInfo) {
        mCallInfo = callInfo;
    }

    /**
     * Example: a stored index of 9 with a profile array whose last index is 6 exceeds the bound,
     * so it becomes 2 and 2 is saved. A missing preference also gives 2.
     */
    private int getVideoProfileIndex() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        int profileIndex = pref.getInt("pref_profile_index", 2);

        if (profileIndex > ConstantApp.VIDEO_PROFILES.length - 1) {
            profileIndex = 2;

            // save the new value
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("pref_profile_index", profileIndex);
            editor.apply();
        }
        return profileIndex;
    }

    /**
     * Called when the call end is initiated internally
     */
    private void endCallInternal() {
        // The heartbeat stops before the worker check, so it stops even when the worker thread is
        // gone.
        HeartBeat.getInstance().stop();
        if (mWorkerThread == null) {
            return;
        }

        // A null token removes every pending timeout message, so no timer can fire while the call
        // is being torn down.
        handler.removeCallbacksAndMessages(null);
        EngineConfig config = mWorkerThread.getEngineConfig();
        // With a channel set, the state moves to Disconnecting and the engine leave is requested.
        // Without one, a leave event with empty stats goes straight to the event handler, so
        // listeners still see the leave path.
        if (config.mChannel != null) {
            changeState(new DisconnectingState());
            mWorkerThread.leaveChannel(config.mChannel);
            // Local preview is stopped with uid 0 as the channel is left.
            mWorkerThread.preview(false, null, 0);
        }
        else {
            mWorkerThread.eventHandler().mRtcEventHandler
                    .onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
        }
        // The notification and both tones are cleared here, whichever branch ran.
        cancelOnGoingCallNotification();
        stopConnectingTone();
        stopReconnectingTone();
    }

    /**
     * Called when the call disconnects
     */
    private void disconnectInternal() {
        // Returns early without a CallInfo, so a repeated disconnect after setCallInfo(null) only
        // stops the heartbeat.
        HeartBeat.getInstance().stop();
        CallInfo callInfo = getCallInfoInternal();
        if (callInfo == null) {
            return;
        }
        Timber.d("Disconnected: " + callInfo.getDisconnectType());
        changeState(new DisconnectedState());
        cancelOnGoingCallNotification();

        // Uids go back to 0, the unknown value, so render views and reconnect logic start fresh
        // for the next call.
        EngineConfig config = mWorkerThread.getEngineConfig();
        config.mLocalUid = 0;
        config.mRemoteUid = 0;
        stopConnectingTone();
        stopReconnectingTone();
        // Looks up the record stored by initCall using the group and room id. If it is missing, a
        // new record is built from CallInfo with its video flag and client data.
        AVCallAckData ackData = AvCallAckUtils.getInstance().getAvCallAckData(
                new AVCallAckData.Key(callInfo.getCallGroupId(),
                        callInfo.getCallRoomId()));
        if (ackData == null) {
            ackData = new AVCallAckData();
            ackData.setVideo(callInfo.isVideoCall());
            final BaseBundle clientData = callInfo.getClientData();
            if (clientData != null) {
                HashMap<String, String> dataMap = new HashMap<>();
                for (String k : clientData.keySet()) {
                    dataMap.put(k, clientData.getString(k));
                }
                ackData.setClientData(dataMap);
            }
        }
        ackData.setGroupId(callInfo.getCallGroupId());
        ackData.setRoomId(callInfo.getCallRoomId());
        ackData.setEndTime(System.currentTimeMillis());
        // The disconnect type must be set by this point, since toString is called on it.
        ackData.setDisconnectReason(callInfo.getDisconnectType().toString());
        // These durations were computed in onDisconnected just before this runs.
        ackData.setCallDuration(callInfo.getDurationInSecs());
        ackData.setWaitDuration(callInfo.getWaitDurationInSecs());
        AvCallAckUtils.getInstance().updateAvCallAckData(ackData);
        CallAckData callAckData = ackData.toCallAckData();
        // Complete listeners run on the calling thread, unlike state listeners, which are posted
        // to the main thread.
        for (OnCallCompleteListener listener : callCompleteListeners) {
            listener.onCallComplete(callAckData);
        }

        AvCallDisconnectReportingService.start(AgoraConfig.INSTANCE.getAppContext());

        // CallInfo is cleared before stopSelf ends the started state. The service is destroyed
        // once no client remains bound.
        setCallInfo(null);
        stopSelf();
    }

    /**
     * The field changes at once under the lock. Listeners get the captured newState later on the
     * main thread, so each queued change is delivered in order even if the state has moved on
     * since.
     */
    private synchronized void changeState(CallState newState) {
        mCallState = newState;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnStateChangeListener listener : stateChangeListeners) {
                    listener.onStateChanged(newState.getState());
                }
            }
        });
    }

    private synchronized CallState getState() {
        return mCallState;
    }

    /**
     * Returns false, leaving the message unhandled, when no call exists. Each timer case sets a
     * DisconnectType and then ends the call.
     */
    @Override
    public boolean handleMessage(Message msg) {
        CallInfo callInfo = getCallInfoInternal();
        if (callInfo == null) {
            return false;
        }
        switch (msg.what) {
            case CONNECTING_TIMEOUT_TIMED_MESSAGE:
                Timber.d("Join call time out");
                callInfo.setDisconnectType(DisconnectType.TIMEOUT);
                stopConnectingTimeoutTimer();
                endCallInternal();
                return true;

            case RECONNECTION_TIMEOUT_TIMED_MESSAGE:
                Timber.d("Reconnection timeout");
                callInfo.setDisconnectType(DisconnectType.NETWORK_ERROR);
                endCallInternal();
                handler.removeMessages(RECONNECTION_TIMEOUT_TIMED_MESSAGE);
                return true;

            case REMOTE_RECONNECTION_TIMEOUT_TIMED_MESSAGE:
                Timber.d("Remote reconnection timeout");
                callInfo.setDisconnectType(DisconnectType.REMOTE_NETWORK_ERROR);
                endCallInternal();
                handler.removeMessages(REMOTE_RECONNECTION_TIMEOUT_TIMED_MESSAGE);
                return true;

            case ACCEPT_TIMEOUT_TIMED_MESSAGE:
                Timber.d("Accept call time out");
                callInfo.setDisconnectType(DisconnectType.TIMEOUT);
                stopAcceptTimeoutTimer();
                endCallInternal();
                return true;

            default:
                return false;
        }
    }

    /**
     * Called from onCreate. It starts the worker, waits on waitForReady, then attaches
     * ServiceCallbacksEx to the event handler so engine events reach this service. It does nothing
     * if a worker already exists.
     */
    private synchronized void initWorkerThread() {
        if (mWorkerThread == null) {
            mWorkerThread = new WorkerThread(getApplicationContext());
            mWorkerThread.start();
            mWorkerThread.waitForReady();
            mServiceCallbacks = new ServiceCallbacksEx(this);
            mWorkerThread.eventHandler().addEventHandler(mServiceCallbacks);
        }
    }

    /**
     * Detaches the callbacks before telling the worker to exit, then joins it so the thread has
     * ended before the field is cleared. An interrupted join only prints the stack trace.
     */
    private synchronized void deInitWorkerThread() {
        if (mWorkerThread == null) {
            return;
        }
        mWorkerThread.eventHandler().removeEventHandler(mServiceCallbacks);
        mWorkerThread.exit();
        try {
            mWorkerThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mWorkerThread = null;
    }

    /**
     * Any pending copy is removed first, so at most one is queued. Example: a 30 s timeout gives
     * 30 * 1000L = 30000 ms, and the long multiply avoids int overflow for large values.
     */
    private synchronized void startAcceptTimeoutTimer() {
        handler.removeMessages(ACCEPT_TIMEOUT_TIMED_MESSAGE);
        handler.sendEmptyMessageDelayed(ACCEPT_TIMEOUT_TIMED_MESSAGE,
                AgoraConfig.INSTANCE.getCallConnectionTimeoutInSecs() * 1000L);
    }

    private synchronized void stopAcceptTimeoutTimer() {
        handler.removeMessages(ACCEPT_TIMEOUT_TIMED_MESSAGE);
    }

    /**
     * Uses the same configured connection timeout as the accept timer. It is cleared by remote
     * join, reconnect or any call end.
     */
    private synchronized void startConnectingTimeoutTimer() {
        handler.removeMessages(CONNECTING_TIMEOUT_TIMED_MESSAGE);
        handler.sendEmptyMessageDelayed(CONNECTING_TIMEOUT_TIMED_MESSAGE,
                AgoraConfig.INSTANCE.getCallConnectionTimeoutInSecs() * 1000L);
    }

    private synchronized void stopConnectingTimeoutTimer() {
        handler.removeMessages(CONNECTING_TIMEOUT_TIMED_MESSAGE);
    }

    /**
     * Stops any current player first so a restart does not leave an old one running. It plays
     * nothing when no CallInfo exists.
     */
    private synchronized void startConnectingTone() {
        stopConnectingTone();
        CallInfo callInfo = getCallInfoInternal();
        if (callInfo == null) {
            return;
        }
        @RawRes int id = callInfo.isIncoming() ? R.raw.madura_ringing : R.raw.madura_ringing;
        mConnectingTonePlayer = MediaPlayer.create(this, id);
        mConnectingTonePlayer.setLooping(true);
        mConnectingTonePlayer.start();
    }

    /**
     * Resets and releases the player, then nulls the field, so calling it again does nothing. The
     * several end paths rely on this.
     */
    private synchronized void stopConnectingTone() {
        if (mConnectingTonePlayer != null) {
            mConnectingTonePlayer.reset();
            mConnectingTonePlayer.release();
            mConnectingTonePlayer = null;
        }
    }

    /**
     * Replaces any running reconnect tone with a new looping one.
     */
    private synchronized void startReconnectingTone() {
        stopReconnectingTone();
        mReconnectingTonePlayer = MediaPlayer.create(this, R.raw.madura_reconnecting_tone);
        mReconnectingTonePlayer.setLooping(true);
        mReconnectingTonePlayer.start();
    }

    private synchronized void stopReconnectingTone() {
        if (mReconnectingTonePlayer != null) {
            mReconnectingTonePlayer.reset();
            mReconnectingTonePlayer.release();
            mReconnectingTonePlayer = null;
        }
    }

    /**
     * @param onGoingCallNotification passed by the app for the ongoing call notification
     */
    private void showOnGoingCallNotification(Notification onGoingCallNotification) {
        // Promotes the service to the foreground with the app's notification under a fixed nonzero
        // id.
        startForeground(ONGOING_CALL_NOTIFICATION_ID, onGoingCallNotification);
    }

    private void cancelOnGoingCallNotification() {
        // The true argument also removes the notification.
        stopForeground(true);
    }

    /**
     * Attached to the worker's event handler. It turns engine events into state changes, timers
     * and DisconnectTypes on the owning service, and it is passed to HeartBeat as its callback
     * when the remote joins.
     */
    public static class ServiceCallbacksEx extends AvServiceCallback implements HeartBeat
            .Callback {
        AGService agService;

        ServiceCallbacksEx(AGService agService) {
            this.agService = agService;
        }

        @Override
        public void onError(int err) {
            // Error 18 feeds a leave event with empty stats to the handler and disconnects
            // directly, without endCallInternal. Any other error ends an existing call with
            // MEDIA_ERROR.
            if (err == 18) {
                agService.mWorkerThread.eventHandler().mRtcEventHandler
                        .onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
                agService.disconnectInternal();
            }
            else {
                CallInfo callInfo = agService.getCallInfoInternal();
                if (callInfo == null) {
                    return;
                }
                callInfo.setDisconnectType(DisconnectType.MEDIA_ERROR);
                agService.endCallInternal();
            }
        }

        @Override
        public void onConnected(String channel, int uid, int elapsed) {
            // The mask logs the uid as unsigned; for example, uid -1 prints as 4294967295.
            Timber.d("onConnected: " + (uid & 0xFFFFFFFFL) + ", elapsed: " + elapsed);
            // The local uid is stored for local render views and preview.
            agService.mWorkerThread.getEngineConfig().mLocalUid = uid;
            agService.changeState(new ReadyState());
            CallInfo callInfo = agService.getCallInfoInternal();
            // Incoming calls stop the tone on the local join, while outgoing calls keep ringing
            // until the remote joins.
            if (callInfo != null && callInfo.isIncoming()) {
                agService.stopConnectingTone();
            }
        }

        @Override
        public void onDisconnected(CallStats stats) {
            super.onDisconnected(stats);
            // Example: init base 1000 ms and start base 6000 ms give a wait of 5 s, and a reported
            // total of 20 s becomes 15. With no start time the total is 0 and the negative wait
            // clamps to 0.
            int totalDuration = stats.totalDuration;
            CallInfo callInfo = agService.getCallInfoInternal();
            if (callInfo == null) {
                return;
            }
            long callStartTime = callInfo.getCallStartBaseTime();
            long waitDuration = (callStartTime - callInfo.getCallInitBaseTime()) / 1000;
            totalDuration = callStartTime <= 0 ? 0 : totalDuration;
            waitDuration = waitDuration > 0 ? waitDuration : 0;
            totalDuration = waitDuration > 0 ? (int) (totalDuration - waitDuration) : totalDuration;
            callInfo.setDurationInSecs(totalDuration);
            callInfo.setWaitDurationInSecs(waitDuration);

            agService.disconnectInternal();
        }

        @Override
        public void onRemoteConnected(int uid, int elapsed) {
            Timber.d("onRemoteConnected: " + (uid & 0xFFFFFFFFL) + ", elapsed: " + elapsed);
            agService.stopConnectingTimeoutTimer();
            agService.handler.removeMessages(REMOTE_RECONNECTION_TIMEOUT_TIMED_MESSAGE);
            agService.mWorkerThread.getEngineConfig().mRemoteUid = uid;
            CallInfo callInfo = agService.getCallInfoInternal();
            if (callInfo == null) {
                return;
            }
            if (callInfo.getCallStartBaseTime() == 0) {
                callInfo.setCallStartBaseTime(SystemClock.elapsedRealtime());
            }
            agService.changeState(new InCallState());
            agService.stopConnectingTone();
            HeartBeat.getInstance().start(callInfo.getCallGroupId(), callInfo.getCallRoomId(), this);
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            super.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            CallInfo callInfo = agService.getCallInfoInternal();
            if (callInfo != null) {
                callInfo.setRemoteVideoAvailable(true);
            }
        }

        @Override
        public void onConnectionInterrupted() {
            // Each interruption restarts the timer, so only the latest interruption's deadline
            // counts.
            agService.handler.removeMessages(RECONNECTION_TIMEOUT_TIMED_MESSAGE);

            agService.handler.sendEmptyMessageDelayed(RECONNECTION_TIMEOUT_TIMED_MESSAGE,
                    AgoraConfig.INSTANCE.getRetryConnectionTimeoutInSecs() * 1000L);

            // Play the reconnecting tone only when interrupted during the call
            if (agService.mCallState.getState() == 5) {
                agService.startReconnectingTone();
            }

            // The state changes after the tone check, so that check sees the state from before the
            // interruption.
            agService.changeState(new ReconnectingState());
        }

        @Override
        public void onReConnected(String channel, int uid, int elapsed) {
            Timber.d("onReConnected: " + (uid & 0xFFFFFFFFL) + ", elapsed: " + elapsed);
            // Clears both timers and returns to InCall when a remote uid is known, or Ready
            // otherwise.
            agService.handler.removeMessages(RECONNECTION_TIMEOUT_TIMED_MESSAGE);
            agService.handler.removeMessages(CONNECTING_TIMEOUT_TIMED_MESSAGE);
            agService.stopReconnectingTone();
            agService.changeState(agService.mWorkerThread.getEngineConfig().mRemoteUid != 0 ?
                    new InCallState() : new ReadyState());
        }

        @Override
        public void onRemoteMuteVideo(int uid, boolean muted) {
            super.onRemoteMuteVideo(uid, muted);
            CallInfo callInfo = agService.getCallInfoInternal();
            if (callInfo != null) {
                callInfo.setRemoteVideoMuted(muted);
            }
        }

        /**
         * Detaches the remote canvas with a null view first. Reason 0 ends the call with
         * REMOTE_HUNG_UP, reason 1 waits 10 * 1000 = 10000 ms for a rejoin, and any other reason
         * is ignored.
         */
        public void onRemoteOffline(int uid, int reason) {
            /**
             * Reason/mode for the other side to leave a channel
             */
            // Left the channel on its own
            final int MODE_QUIT = 0;
            // Network timeout
            final int MODE_DROPED = 1;
            agService.mWorkerThread.getRtcEngine()
                    .setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN,
                            uid));
            switch (reason) {
                case MODE_QUIT: {
                    CallInfo callInfo = agService.getCallInfoInternal();
                    if (callInfo != null) {
                        callInfo.setDisconnectType(DisconnectType.REMOTE_HUNG_UP);
                    }
                    agService.endCallInternal();
                    break;
                }

                case MODE_DROPED:
                    // Remote user has been dropped from the call. Wait a limited time
                    // for it to come back before ending the call
                    agService.handler.removeMessages(REMOTE_RECONNECTION_TIMEOUT_TIMED_MESSAGE);
                    agService.handler.sendEmptyMessageDelayed
                            (REMOTE_RECONNECTION_TIMEOUT_TIMED_MESSAGE, 10 * 1000);
                    agService.changeState(new ReconnectingState());
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onRoomClosed() {
            // Ends the call with AUTO, but only while a call counts as active.
            if (agService.mServiceInterface.isInActiveCall()) {
                CallInfo callInfo = agService.getCallInfoInternal();
                if (callInfo != null) {
                    callInfo.setDisconnectType(DisconnectType.AUTO);
                }
                agService.endCallInternal();
            }
        }

        @Override
        public void onInvalidRoom() {
            // Handled the same way as onRoomClosed: an active call ends with AUTO.
            if (agService.mServiceInterface.isInActiveCall()) {
                CallInfo callInfo = agService.getCallInfoInternal();
                if (callInfo != null) {
                    callInfo.setDisconnectType(DisconnectType.AUTO);
                }
                agService.endCallInternal();
            }
        }

    }
}
