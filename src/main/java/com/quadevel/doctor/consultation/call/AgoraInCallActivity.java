/*
 * Runs the full-screen audio or video call screen for a doctor consultation on top of a bound call
 * service. onCreate binds the service; onServiceConnected stores it, registers the event and
 * completion listeners, and calls initializeCall. initializeCall creates the call from the launch
 * bundle when the service has none, asking for runtime permissions first, and then joins an
 * outgoing call or shows the accept/reject slider for an incoming one. After that, service events
 * redraw the status text, buttons and video views. onPause moves the service into the foreground
 * with a notification that reopens this screen, and onResume takes it back out. For audio calls a
 * proximity wake lock is held while the screen is resumed and focused, and in video calls the
 * controls hide themselves after a delay.
 */
package com.quadevel.doctor.consultation.call;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.quadevel.agorartc.avcall.agora.util.AppsUtil;
import com.quadevel.agorartc.avcall.ui.widget.SlidingTab;
import com.quadevel.androidcommons.activity.OrientationHelperActivity;
import com.quadevel.androidcommons.helper.ViewKt;
import com.quadevel.doctor.consultation.DoctorConsultationConfig;
import com.quadevel.doctor.consultation.R;
import com.quadevel.doctor.consultation.analytics.AnalyticalLoggerKt;
import com.quadevel.doctor.consultation.databinding.ActivityAgoraInCallBinding;
import com.quadevel.madura.MaduraModuleProtocolImpl;
import com.quadevel.madura.core.call.models.CallDetail;
import com.quadevel.madura.core.call.models.CallRequest;
import com.quadevel.madura.core.call.models.CallStats;
import com.quanevex.common.data.CallAckData;
import com.quanevex.common.data.CallType;
import com.quanevex.common.events.CallCompleteEvent;
import com.quadevel.madura.core.call.protocols.CallEventListener;
import com.quadevel.madura.core.call.protocols.CallService;
import com.quadevel.madura.core.call.protocols.ConnectionCallback;
import com.quadevel.madura.core.call.protocols.NoOpCallEventListener;
import com.quadevel.madura.core.call.protocols.OnCallCompleteListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class AgoraInCallActivity extends OrientationHelperActivity {
    private static final String TAG = "AgoraInCallActivity";
    /**
     * Delay passed to delayOnLifeCycle before the video-call toolbar, controls and end button are
     * hidden again.
     */
    private static final Long HANDLER_CONST = 3000L;
    private ActivityAgoraInCallBinding binding;
    /**
     * Stays null when the proximity level could not be read. For non-video calls it is acquired in
     * onResume and on focus gain. It is released on pause, on focus loss and in endCall, and fully
     * released for video calls in initializeCall.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Null until onServiceConnected runs, so most methods below return early when it is missing.
     */
    private CallService callService;
    /**
     * Kept between refreshes so that updateVideoViewState can turn off the preview on the old
     * local view before fetching new views.
     */
    private SurfaceView localVideoView;
    private SurfaceView remoteVideoView;
    /**
     * Set when onResume runs before the service is bound, so that initializeCall can take the
     * service out of the foreground once it connects.
     */
    private boolean mForegroundOnConnectPending;
    /**
     * The pending auto-hide job; any earlier one is cancelled before a new one is scheduled.
     */
    private Job timerJob;
    /**
     * True only when the launch request is a video call; updateHandler checks it before scheduling
     * the auto-hide.
     */
    private boolean startTimerJob = false;
    /**
     * Hands each finished call to the consultation room as a sticky CallCompleteEvent, which the
     * room passes to CallCompleteListener. One listener for the process: the service skips a repeat
     * registration, and the listener stays registered when the screen closes before the call ends.
     */
    private static final OnCallCompleteListener CALL_COMPLETE_LISTENER = callAckData ->
            EventBus.getDefault().postSticky(new CallCompleteEvent(new CallAckData(
                    new HashMap<>(callAckData.getClientData()), callAckData.getGroupId(), callAckData.getRoomId(),
                    callAckData.getCallType(), callAckData.getDisconnectReason(), callAckData.getCallDuration(),
                    callAckData.getWaitDuration())));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpWindowConfiguration();
        // The binding is inflated before the service is bound because onServiceConnected leads to
        // updateUI, which writes to these views.
        binding = ActivityAgoraInCallBinding.inflate(getLayoutInflater());
        View rootView = binding.getRoot();
        setContentView(rootView);
        MaduraModuleProtocolImpl.INSTANCE.getCallService().bindService(this, connectionCallback);
        try {
            // The wake lock level is read by reflection. If the field is missing or unreadable,
            // the catch leaves wakeLock null, and every later use checks for null.
            int field = PowerManager.class
                    .getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK").getInt(null);
            PowerManager powerManager =
                    (PowerManager) AgoraInCallActivity.this
                            .getApplicationContext().getSystemService(Context.POWER_SERVICE);

            // Hold a wake lock for our call.
            wakeLock = powerManager.newWakeLock(field, "PROXIMITY");
        } catch (Exception ignored) {
            // Continue without the proximity wake lock.
        }
        handleClick();
        // Reads the launch bundle once, so the auto-hide decision does not wait for the service.
        initHandlerAndRunnable();
    }

    /**
     * Each control is wired on both its icon and its container, so a tap on either one acts. In
     * video calls the speaker control switches the camera instead.
     */
    private void handleClick() {
        binding.microphone.setOnClickListener(v -> toggleMicrophoneState());
        binding.microphoneContainer.setOnClickListener(v -> toggleMicrophoneState());
        binding.chat.setOnClickListener(v -> switchBackToChat());
        binding.chatContainer.setOnClickListener(v -> switchBackToChat());
        binding.speaker.setOnClickListener(v -> toggleSpeakerState());
        binding.speakerContainer.setOnClickListener(v -> toggleSpeakerState());
        binding.endCall.setOnClickListener(v -> endCall());
    }

    /**
     * The new mute state is the opposite of what the service's call detail reports, not a local
     * flag, and the icon is then redrawn from the detail again. Example: isAudioMuted false leads
     * to muteAudio(true).
     */
    public void toggleMicrophoneState() {
        if (callService == null) {
            return;
        }
        CallDetail session = callService.getCallDetail();
        if (session == null) {
            return;
        }
        callService.muteAudio(!session.isAudioMuted());
        setupMicrophoneUI();
    }

    public void toggleSpeakerState() {
        if (callService == null) {
            return;
        }
        // A video call reuses this button to switch the camera, and its icon stays fixed by
        // setUpSwitchCameraUI. An audio call flips the speaker and redraws its icon.
        if (isVideoCall()) {
            callService.switchCamera();
        } else {
            CallDetail session = callService.getCallDetail();
            if (session == null) {
                return;
            }
            callService.setSpeakerOn(!session.isSpeakerOn());
            setupSpeakerUI();
        }
    }

    private void startRippleAnimation() {
        binding.backgroundCallee.startRippleAnimation();
    }

    /**
     * Used only for incoming calls, through checkIncomingCall.
     */
    private void setUpCallAcceptRejectSlider() {
        binding.callAcceptRejectSlider.setLeftIcon(R.drawable.ic_call_white_48dp);
        binding.callAcceptRejectSlider.setRightIcon(R.drawable.ic_call_end_white_48dp);
        binding.callAcceptRejectSlider
                .setOnTriggerListener(
                        new SlidingTab.OnTriggerListener() {
                            // These flags belong to this listener instance, so repeated triggers
                            // on the same handle act only once.
                            boolean isCallAccepted;
                            boolean isCallRejected;

                            public void onGrabbedStateChange(View v, int whichHandle) {
                                // No-op
                            }

                            public void onTrigger(View v, int whichHandle) {
                                // 0: no handle, 1: accept handle, otherwise: reject handle
                                if (whichHandle == 0) {
                                    return;
                                }

                                if (whichHandle == 1) {
                                    if (!isCallAccepted) {
                                        try {
                                            // A failed join is only logged. The call still counts
                                            // as accepted and the UI moves on, so the slider
                                            // cannot retry.
                                            callService.joinCall();
                                        } catch (IllegalStateException e) {
                                            Timber.e(e);
                                        }

                                        isCallAccepted = true;
                                        trackDoctorCallAction("accept");
                                        updateStatusText();
                                        updateButtons();
                                    }
                                } else if (!isCallRejected) {
                                    Toast.makeText(AgoraInCallActivity.this, "Call Rejected", Toast.LENGTH_SHORT).show();
                                    isCallRejected = true;
                                    trackDoctorCallAction("reject");
                                    // The call is left before the screen closes, so the service
                                    // does not keep the rejected call.
                                    callService.leaveCall();
                                    finish();
                                }
                            }
                        });
    }

    /**
     * Logs the action together with "video" or "audio" and the active consultation count from the
     * consultation config.
     */
    private void trackDoctorCallAction(String action) {
        int activeConsultationCount = DoctorConsultationConfig.requireInstance().getActiveConsultationCount();
        String type = isVideoCall() ? "video" : "audio";
        AnalyticalLoggerKt.trackDoctorCallAction(action, type, activeConsultationCount);
    }

    /**
     * A video call needs the microphone and the camera; an audio call needs only the microphone.
     * Missing ones are requested with request code 1 and false is returned. Example: a video call
     * with only the microphone granted requests [CAMERA] and returns false.
     */
    public boolean checkSelfPermissions(final CallRequest callRequest) {
        ArrayList<String> allNeededPermissions = new ArrayList<>();
        if (callRequest.isVideoCall()) {
            allNeededPermissions.addAll(
                    checkGrantedPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA));
        } else {
            allNeededPermissions.addAll(
                    checkGrantedPermissions(Manifest.permission.RECORD_AUDIO));
        }

        if (!allNeededPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(
                    this,
                    allNeededPermissions.toArray(new String[allNeededPermissions.size()]),
                    1);

            return false;
        }
        return true;
    }

    /**
     * Returns the permissions that are not granted, in argument order; the list is empty when all
     * are granted.
     */
    private ArrayList<String> checkGrantedPermissions(String... permissions) {
        ArrayList<String> missingPermissions = new ArrayList<>();
        for (String permission : permissions) {
            int result = ContextCompat.checkSelfPermission(this, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }

        return missingPermissions;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        Log.d(
                TAG,
                "onRequestPermissionsResult "
                        + requestCode
                        + " "
                        + Arrays.toString(permissions)
                        + " "
                        + Arrays.toString(grantResults));
        // Empty arrays mean the request was interrupted; nothing happens then and the screen stays
        // open.
        if (permissions.length == 0) {
            return;
        }

        if (requestCode == 1) {
            // Starts as true only when there is at least one result, and any denial makes it
            // false. Example: [GRANTED, DENIED] gives false, so the toast shows and the screen
            // closes.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (granted) {
                // Runs setup again, and now the permission check passes.
                initializeCall();
            } else {
                Toast.makeText(this, "Permissions denied!!!", Toast.LENGTH_LONG).show();
                switchBackToChat();
            }
        }
    }

    /**
     * Called from onServiceConnected and again after permissions are granted. When the service
     * already has a call detail, for example when the screen is reopened from the notification,
     * setup is skipped and the existing call is shown.
     */
    @SuppressLint("LongLogTag")
    private void initializeCall() {
        try {
            CallDetail callInfo = callService.getCallDetail();

            if (callInfo == null) {
                // Same bundle and key that buildForegroundNotification puts into the reopen
                // intent; on API 33 and up the typed getParcelable is used.
                Bundle callInfoBundle = getIntent().getBundleExtra("extra_av_launch_data_bundle");
                CallRequest callRequest = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                        callInfoBundle.getParcelable("extra_av_launch_data", CallRequest.class) :
                        callInfoBundle.getParcelable("extra_av_launch_data");

                // When permissions are missing, setup is put off, and on Marshmallow and up
                // onRequestPermissionsResult calls this method again.
                if (!checkSelfPermissions(callRequest)) {
                    // If the build version is lower than Marshmallow and there is
                    // no permission to access to the camera and audio,
                    // the user can't make the video call. Gives user
                    // feedback.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        Toast.makeText(this, "Permissions denied!!!", Toast.LENGTH_LONG).show();
                        switchBackToChat();
                    }
                    return;
                }

                callService.setupCall(callRequest);
                // Read again because the detail only exists after setupCall.
                callInfo = callService.getCallDetail();
            }

            // A call that is not yet active is joined at once when outgoing, or waits on the
            // slider when incoming, and its video views are attached later by
            // onFirstRemoteVideoDecoded. An active call gets its video views right away.
            if (!callService.isInActiveCall()) {
                checkIncomingCall(callInfo);
                updateUI(false);

            } else {
                updateUI(true);
            }
            // A video call does not keep the proximity lock that onResume took before binding.
            if (isVideoCall() && wakeLock != null) {
                // The wake lock is reference counted by default, and onResume and focus gain may
                // both have acquired it, so it is released until no hold remains.
                while (wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
            // onResume ran before the service was bound, so the stopForeground it skipped is done
            // here.
            if (mForegroundOnConnectPending) {
                callService.stopForeground();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.agora_something_went_wrong), Toast.LENGTH_LONG).show();
            switchBackToChat();
        }
    }

    private void checkIncomingCall(CallDetail callInfo) {
        // An outgoing call is joined here with no user action, and a failed join is only logged.
        if (!callInfo.isIncoming()) {
            try {
                callService.joinCall();
            } catch (IllegalStateException e) {
                Timber.e(e);
            }

        } else {
            setUpCallAcceptRejectSlider();
        }
    }

    /**
     * Extends the no-op listener, so only these events are handled. Callbacks that touch views
     * directly post to the UI thread, while updateStatusText posts itself.
     */
    CallEventListener callEventListener = new NoOpCallEventListener() {
        @Override
        public void onConnected(final String callId, int uid, int elapsed) {
            Log.d(TAG, "Av connected");
        }

        @Override
        public void onError(final int err) {
            Log.d(TAG, "Av error:" + err);
            // Error code 18 does not end the call.
            if (err == 18) {
                return;
            }

            // Every other error leaves the call through endCall, which also releases the
            // audio-call wake lock.
            endCall();
        }

        @Override
        public void onDisconnected(CallStats callStats) {
            Log.d(TAG, "Av disconnected");
            // Once the screen is finishing, views are not touched and finish is not called again.
            if (isFinishing()) {
                return;
            }

            switchBackToChat();
        }

        @Override
        public void onConnectionInterrupted() {
            Log.d(TAG, "Av connection interrupted");
            if (isFinishing()) {
                return;
            }

            updateStatusText();
        }

        @Override
        public void onReConnected(String callIdentifier, int uid, int elapsed) {
            if (isFinishing()) {
                return;
            }

            updateStatusText();
        }

        @Override
        public void onRemoteConnected(final int uid, int elapse) {
            Log.d(TAG, "Av reconnected");
            runOnUiThread(
                    () -> {
                        if (isFinishing()) {
                            return;
                        }

                        updateStatusText();
                        updateButtons();
                    });
        }

        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            runOnUiThread(
                    () -> {
                        if (isFinishing()) {
                            return;
                        }

                        updateVideoViewState();
                    });
        }

        @Override
        public void onRemoteMuteVideo(final int uid, final boolean isMuted) {
            runOnUiThread(
                    () -> {
                        if (isFinishing()) {
                            return;
                        }

                        // remoteVideoView stays null until updateVideoViewState has run, hence the
                        // checks. Muted remote video shows the profile picture in its place.
                        if (isMuted) {
                            if (remoteVideoView != null) {
                                remoteVideoView.setVisibility(View.GONE);
                            }
                            binding.profileImageContainer.setVisibility(View.VISIBLE);
                        } else {
                            if (remoteVideoView != null) {
                                remoteVideoView.setVisibility(View.VISIBLE);
                            }
                            binding.profileImageContainer.setVisibility(View.GONE);
                        }
                    });
        }

    };

    ConnectionCallback connectionCallback = new ConnectionCallback() {
        @Override
        public void onServiceConnected(CallService callService) {
            Timber.d(" onServiceConnected , call service is available now");
            // The field is set before initializeCall runs because that method and everything it
            // calls read it.
            AgoraInCallActivity.this.callService = callService;
            callService.registerEventListener(callEventListener);
            callService.registerCallCompleteListener(CALL_COMPLETE_LISTENER);
            initializeCall();
        }

        @Override
        public void onServiceConnectionFailed() {
            Timber.d(" onServiceConnectionFailed");
        }

        @Override
        public void onServiceDisconnected() {
            Timber.d(" onServiceDisconnected");
            // Only the event listener is removed; the static completion listener stays registered.
            callService.unregisterEventListener(callEventListener);
        }
    };

    @Override
    public void onDestroy() {
        // Unbinding happens only once a service has connected. Destroying the screen does not
        // leave the call itself.
        if (connectionCallback != null && callService != null) {
            callService.unregisterEventListener(callEventListener);
            MaduraModuleProtocolImpl.INSTANCE.getCallService().unbindService(this, connectionCallback);
        }
        super.onDestroy();
    }

    /**
     * False while the service or call detail is missing. Before binding, this makes onResume treat
     * every call as audio.
     */
    private boolean isVideoCall() {
        return callService != null
                && callService.getCallDetail() != null
                && callService.getCallDetail().getCallType() == CallType.VIDEO;
    }

    private void setUpWindowConfiguration() {
        // Lets the call screen show over the lock screen, turn the display on and keep it on; the
        // immersive flags hide the system bars.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }


    @SuppressLint("LongLogTag")
    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the service is not bound yet, so the lock is acquired even for a
        // video call, and initializeCall releases it later.
        if (!isVideoCall()) {
            if (wakeLock != null) {
                try {
                    wakeLock.acquire();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Pairs with the startForeground in onPause. A connected service leaves the foreground,
        // and the whole screen is redrawn, including the video views.
        if (callService != null) {
            callService.stopForeground();
            updateUI(true);
        } else {
            mForegroundOnConnectPending = true;
        }
    }


    /**
     * Leaves the call but does not close the screen itself.
     */
    private void endCall() {
        if (!isVideoCall()) {
            try {
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (callService != null) {
            callService.leaveCall();
        }
    }

    private void updateUI(boolean updateVideoViews) {
        if (callService == null) {
            return;
        }

        CallDetail callDetail = callService.getCallDetail();
        // With no call detail left, there is nothing to show, so the screen closes.
        if (callDetail == null) {
            finish();
            return;
        }
        Timber.d("updateUI");
        binding.titleLine2.setText(callDetail.getUserName());

        @DrawableRes
        int placeholderRes = com.quadevel.doctor.consultation.R.drawable.ic_user;
        // An empty or null avatar URL uses the placeholder directly; otherwise Picasso shows the
        // placeholder while loading and again on error.
        if (!TextUtils.isEmpty(callDetail.getUserAvatarUrl())) {
            Picasso
                    .get()
                    .load(callDetail.getUserAvatarUrl())
                    .placeholder(placeholderRes)
                    .error(placeholderRes)
                    .into(binding.callRecipientImage);
        } else {
            binding.callRecipientImage.setImageResource(placeholderRes);
        }

        if (isVideoCall()) {
            binding.titleLine1.setText(getString(R.string.video_call));
            // Transparent bars let the video behind them stay visible.
            binding.customToolbar.setBackgroundColor(AppsUtil.getTransparentColor(this));
            binding.bottomControlsContainer.setBackgroundColor(AppsUtil.getTransparentColor(this));
            if (updateVideoViews) {
                updateVideoViewState();
            }
            setUpSwitchCameraUI();
            binding.profileImageContainer.setVisibility(View.GONE);
        } else {
            binding.titleLine1.setText(getString(R.string.voice_call));
            binding.profileImageContainer.setVisibility(View.VISIBLE);
            startRippleAnimation();
            setupSpeakerUI();
        }
        setupMicrophoneUI();
        updateStatusText();
        updateButtons();
    }

    private void updateStatusText() {
        // Posted to the UI thread so that service callbacks on other threads can call it.
        runOnUiThread(() -> {
            if (callService == null) {
                return;
            }

            CallDetail callDetail = callService.getCallDetail();
            if (callDetail == null) {
                finish();
                return;
            }

            int callState = callService.getCallState();
            Timber.d(" updateStatusText  callState : " + callState);
            // States 5 and 6 show the running call duration
            if (callState == 5
                    || callState == 6) {
                binding.chronometer.setVisibility(View.VISIBLE);
                long baseTime = callDetail.getCallStartBaseTime();
                // A base time of 0 is replaced by the current elapsed realtime, so the chronometer
                // starts at zero. A stored base keeps the running time when the screen is
                // reopened.
                if (baseTime == 0) {
                    baseTime = SystemClock.elapsedRealtime();
                }
                binding.chronometer.setBase(baseTime);
                binding.chronometer.start();
                binding.titleLine3.setVisibility(View.GONE);
            } else {
                binding.chronometer.setVisibility(View.GONE);
                binding.chronometer.stop();
                binding.titleLine3.setVisibility(View.VISIBLE);
            }

            // callSwitch returns 0 for states with no label, for example 1, 5 and 6, and the text
            // is then cleared.
            int status_string_res = callSwitch(callState, callDetail);
            if (status_string_res != 0) {
                binding.titleLine3.setText(status_string_res);
            } else {
                binding.titleLine3.setText("");
            }
        });
    }

    /**
     * Chooses the visible controls from the call direction and the call state reported by the
     * service.
     */
    private void updateButtons() {
        if (callService == null) {
            return;
        }

        CallDetail callInfo = callService.getCallDetail();
        if (callInfo == null) {
            finish();
            return;
        }
        int state = callService.getCallState();

        if (callInfo.isIncoming()) {
            // Incoming call not yet answered: show the accept/reject slider
            if (state == 0
                    || state == 1) {
                binding.endCall.setVisibility(View.GONE);
                binding.callAcceptRejectSlider.setVisibility(View.VISIBLE);
                binding.bottomControlsContainer.setVisibility(View.GONE);
            } else {
                binding.endCall.setVisibility(View.VISIBLE);
                binding.callAcceptRejectSlider.setVisibility(View.GONE);
                binding.bottomControlsContainer.setVisibility(View.VISIBLE);
                // A connected incoming video call starts the auto-hide timer.
                if (isVideoCall() && state == 5) {
                    updateHandler();
                }
            }
        } else {
            // An outgoing call in states 0, 1, 2 or 4 keeps chat disabled. Any other state enables
            // it and calls onUserInteraction, which in video state 5 shows the controls and
            // restarts the auto-hide.
            if (state != 0
                    && state != 1
                    && state != 2
                    && state != 4) {
                binding.endCall.setVisibility(View.VISIBLE);
                binding.callAcceptRejectSlider.setVisibility(View.GONE);
                binding.bottomControlsContainer.setVisibility(View.VISIBLE);

                setupChatUI(true);

                onUserInteraction();
            } else {
                binding.endCall.setVisibility(View.VISIBLE);
                binding.callAcceptRejectSlider.setVisibility(View.GONE);
                binding.bottomControlsContainer.setVisibility(View.VISIBLE);
                setupChatUI(false);
            }
        }
    }

    /**
     * Reached from updateUI and from onFirstRemoteVideoDecoded, both after the service is set. The
     * old local view's preview is turned off before new render views are fetched.
     */
    private void updateVideoViewState() {
        CallDetail callInfo = callService.getCallDetail();
        if (callInfo == null) {
            return;
        }

        if (localVideoView != null) {
            callService.preview(localVideoView, false);
        }

        // If the render views cannot be fetched yet, the layout is left unchanged and a later call
        // can fill it.
        try {
            localVideoView = callService.getLocalRenderView(this);
            remoteVideoView = callService.getRemoteRenderView(this);
        } catch (Exception ex) {
            Timber.e(" Agora engine is not ready yet");
            return;
        }
        binding.fullScreenPreview.removeAllViews();
        // With no remote view, the local view fills the screen and the inset is hidden. Otherwise
        // the remote view fills the screen and the local view moves into the inset.
        if (remoteVideoView == null) {
            binding.fullScreenPreview.addView(localVideoView);
            binding.insetScreenPreview.setVisibility(View.GONE);
        } else {
            binding.insetScreenPreview.removeAllViews();
            binding.fullScreenPreview.addView(remoteVideoView);

            if (callInfo.isRemoteVideoMuted()) {
                remoteVideoView.setVisibility(View.GONE);
                binding.profileImageContainer.setVisibility(View.VISIBLE);
            } else {
                binding.profileImageContainer.setVisibility(View.GONE);
            }
            binding.insetScreenPreview.addView(localVideoView);
            binding.insetScreenPreview.setVisibility(View.VISIBLE);
        }
        callService.preview(localVideoView, true);
        binding.fullScreenPreview.setVisibility(View.VISIBLE);
        if (callInfo.isVideoMuted()) {
            localVideoView.setVisibility(View.GONE);
        }
    }

    /**
     * Closing this screen goes back to whatever screen lies beneath it.
     */
    private void switchBackToChat() {
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Releasing a reference-counted lock that is not held throws, and the catch absorbs that,
        // for example after onPause has already released it. Focus gain acquires the lock again
        // for audio calls only.
        if (!hasFocus) {
            try {
                if (wakeLock != null) {
                    wakeLock.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (!isVideoCall()) {
                try {
                    if (wakeLock != null) {
                        wakeLock.acquire();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The proximity lock is not kept while the screen is paused.
        try {
            if (wakeLock != null) {
                wakeLock.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // While a call exists, the service runs in the foreground with an ongoing notification, so
        // the call continues after this screen leaves.
        if (callService != null && callService.getCallDetail() != null) {
            callService.startForeground(buildForegroundNotification());
        }
    }

    private Notification buildForegroundNotification() {

        // Tapping the notification reopens this screen with the same bundle key as the launch
        // intent, so initializeCall can read the request back.
        Intent notificationIntent = new Intent(this, AgoraInCallActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_av_launch_data", callService.getCallDetail().getCallRequest());
        notificationIntent.putExtra("extra_av_launch_data_bundle", bundle);

        int intentFlags = 0;
        // FLAG_IMMUTABLE exists from API 23. With request code 0 and FLAG_UPDATE_CURRENT, each new
        // notification replaces the extras of the same PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intentFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            intentFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        PendingIntent pendingIntent =
                PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, intentFlags);

        return new NotificationCompat.Builder(getApplicationContext(), DoctorConsultationConfig.requireInstance().getNotificationChannelId())
                .setContentTitle(getString(com.quadevel.agorartc.R.string.quadevel))
                .setContentText(getString(com.quadevel.agorartc.R.string.in_call))
                .setColor(getResources().getColor(R.color.chat_primary))
                .setSmallIcon(DoctorConsultationConfig.requireInstance().getNotificationSmallIcon())
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), DoctorConsultationConfig.requireInstance().getNotificationLargeIcon()))
                .setOngoing(true)
                .setAutoCancel(false)
                .setContentIntent(pendingIntent)
                .build();
    }

    private void setupMicrophoneUI() {

        // The icon follows the mute state in the service's call detail.
        CallDetail callInfo = callService.getCallDetail();
        if (callInfo == null) {
            return;
        }
        if (!callInfo.isAudioMuted()) {
            binding.microphone.setImageResource(R.drawable.ic_mic_on);
        } else {
            binding.microphone.setImageResource(R.drawable.ic_mic_off);
        }
    }

    private void setupSpeakerUI() {

        // The icon follows the speaker state in the service's call detail.
        CallDetail callInfo = callService.getCallDetail();
        if (callInfo == null) {
            return;
        }
        if (callInfo.isSpeakerOn()) {
            binding.speaker.setImageResource(R.drawable.ic_speaker_on);
        } else {
            binding.speaker.setImageResource(R.drawable.ic_speaker_off);
        }
    }

    /**
     * In video calls the speaker button switches the camera, so its icon is replaced.
     */
    private void setUpSwitchCameraUI() {
        binding.speaker.setImageResource(R.drawable.ic_switch_camera);
    }

    /**
     * The disabled chat icon is drawn at alpha 51 out of 255, about one fifth opacity, and its
     * container stops taking taps.
     */
    private void setupChatUI(boolean enable) {
        if (enable) {
            binding.chat.setImageResource(R.drawable.ic_chat);
            binding.chatContainer.setEnabled(true);
            binding.chat.setEnabled(true);
            binding.chat.setImageAlpha(255);
        } else {
            binding.chat.setEnabled(false);
            binding.chatContainer.setEnabled(false);
            binding.chat.setImageAlpha(51);
        }
    }

    /**
     * Called by the system for each touch or key event and directly by updateButtons. Only in
     * video state 5 does it show the controls and restart the auto-hide timer.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (isVideoCall()) {
            if (callService != null && callService.getCallState() == 5) {
                handleUIViews(View.VISIBLE);
                updateHandler();
            }
        }
    }

    private void initHandlerAndRunnable() {
        // Dereferences the launch bundle directly. A missing request gives false.
        Bundle callInfoBundle = getIntent().getBundleExtra("extra_av_launch_data_bundle");
        CallRequest callRequest = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                callInfoBundle.getParcelable("extra_av_launch_data", CallRequest.class) :
                callInfoBundle.getParcelable("extra_av_launch_data");

        startTimerJob = callRequest != null && callRequest.isVideoCall();
    }

    private void startTimerJob() {
        // Cancelling first keeps at most one hide job pending, so each interaction pushes the hide
        // back by the full delay.
        endTimerJob();
        timerJob = ViewKt.delayOnLifeCycle(this, HANDLER_CONST, Dispatchers.getMain(), () -> {
            handleUIViews(View.GONE);
            return null;
        });
    }

    private void endTimerJob() {
        if (timerJob != null) {
            timerJob.cancel(null);
        }
    }

    private void handleUIViews(int visibility) {
        binding.customToolbar.setVisibility(visibility);
        binding.bottomControlsContainer.setVisibility(visibility);
        binding.endCall.setVisibility(visibility);
    }

    /**
     * Audio calls never schedule the auto-hide.
     */
    private void updateHandler() {
        if (startTimerJob) {
            startTimerJob();
        }
    }

    /**
     * Maps the service's call state to a status label, or 0 for no label. Example: state 4 shows
     * connecting for an incoming call and calling for an outgoing one. State 0 shows incoming or
     * calling.
     */
    private int callSwitch(int callState, CallDetail callInfo) {
        int status_string_res = 0;
        switch (callState) {
            case 0:
                status_string_res = callInfo.isIncoming() ? R.string.incoming : R.string.calling;
                break;
            case 2:
                status_string_res = R.string.connecting;
                break;
            case 3:
                status_string_res = R.string.reconnecting;
                break;
            case 4:
                status_string_res = callInfo.isIncoming() ? R.string.connecting : R.string.calling;
                break;
            default:
                break;
        }
        return status_string_res;
    }

}
