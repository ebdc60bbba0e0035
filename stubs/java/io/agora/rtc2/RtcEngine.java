/*
 * Stand-in for Agora's io.agora.rtc2.RtcEngine (Agora RTC SDK 4.x): the members the app's
 * WorkerThread and AGService call. The served io.agora.rtc:full-sdk AAR carries only the native
 * engine (its classes.jar is empty) and that engine can't run under Robolectric. This engine holds
 * channels in memory within the process: engines that join the same channel see each other join,
 * mute and leave, as two devices would; no audio or video flows.
 */
package io.agora.rtc2;

import android.content.Context;
import android.os.SystemClock;

import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RtcEngine {
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static final Map<String, Integer> USER_UIDS = new HashMap<>();
    private static RtcEngine sInstance;

    private final String appId;
    private final IRtcEngineEventHandler handler;
    /** Events reach the handler on the engine's own callback thread, as with the real engine. */
    private final ExecutorService callbacks = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "rtc-engine-callbacks");
        thread.setDaemon(true);
        return thread;
    });
    private String channel;
    private int uid;
    private long joinedAt;
    private boolean audioMuted;
    private boolean videoMuted;
    private boolean videoEnabled;
    private boolean speakerphone;
    private VideoEncoderConfiguration encoderConfiguration;
    private VideoCanvas localCanvas;
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();

    protected RtcEngine(String appId, IRtcEngineEventHandler handler) {
        this.appId = appId;
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("appId is empty");
        }
        sInstance = new RtcEngine(appId, handler);
        return sInstance;
    }

    public static synchronized void destroy() {
        if (sInstance != null) {
            sInstance.leaveChannel();
            sInstance = null;
        }
    }

    public String getAppId() {
        return appId;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int disableVideo() {
        videoEnabled = false;
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
        encoderConfiguration = configuration;
        return 0;
    }

    public int joinChannelWithUserAccount(String token, String channelId, String userAccount) {
        if (channelId == null || channelId.isEmpty()) {
            return -2;
        }
        List<RtcEngine> others;
        synchronized (CHANNELS) {
            if (channel != null) {
                return -17;
            }
            Integer known = USER_UIDS.get(userAccount);
            // The real engine gets the uid for a user account from Agora's service; here an
            // account keeps the uid it first got in this process, and a new account gets 1000 plus
            // the number of accounts seen before, so the third new account gets 1002.
            uid = known != null ? known : USER_UIDS.size() + 1000;
            USER_UIDS.put(userAccount, uid);
            channel = channelId;
            joinedAt = SystemClock.elapsedRealtime();
            List<RtcEngine> members = CHANNELS.get(channelId);
            if (members == null) {
                members = new ArrayList<>();
                CHANNELS.put(channelId, members);
            }
            others = new ArrayList<>(members);
            members.add(this);
        }
        // Each elapsed argument here is 0, where the real engine reports elapsed milliseconds.
        post(() -> handler.onJoinChannelSuccess(channelId, uid, 0));
        for (RtcEngine other : others) {
            other.post(() -> other.handler.onUserJoined(uid, 0));
            post(() -> handler.onUserJoined(other.uid, 0));
        }
        return 0;
    }

    public int leaveChannel() {
        List<RtcEngine> others;
        String left;
        synchronized (CHANNELS) {
            if (channel == null) {
                // Not in a channel (a call that was never joined): the leave completes at once.
                post(() -> handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats()));
                return 0;
            }
            left = channel;
            List<RtcEngine> members = CHANNELS.get(left);
            members.remove(this);
            if (members.isEmpty()) {
                CHANNELS.remove(left);
            }
            others = new ArrayList<>(members);
            channel = null;
        }
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        post(() -> handler.onLeaveChannel(stats));
        for (RtcEngine other : others) {
            other.post(() -> other.handler.onUserOffline(uid, 0));
        }
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        audioMuted = muted;
        for (RtcEngine other : channelMates()) {
            other.post(() -> other.handler.onUserMuteAudio(uid, muted));
        }
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        videoMuted = muted;
        for (RtcEngine other : channelMates()) {
            other.post(() -> other.handler.onUserMuteVideo(uid, muted));
        }
        return 0;
    }

    public int switchCamera() {
        return videoEnabled ? 0 : -1;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        speakerphone = defaultToSpeaker;
        return 0;
    }

    /**
     * Only a flag is kept here, whereas the real engine moves playback between speaker and
     * earpiece.
     */
    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    /**
     * Canvases are only recorded by uid; unlike the real engine, no video is drawn into the view.
     */
    public int setupRemoteVideo(VideoCanvas canvas) {
        if (canvas.view == null) {
            remoteCanvases.remove(canvas.uid);
        } else {
            remoteCanvases.put(canvas.uid, canvas);
        }
        return 0;
    }

    public int startPreview() {
        return localCanvas != null ? 0 : -1;
    }

    public int stopPreview() {
        return 0;
    }

    /**
     * The device that joined a channel as [userAccount] loses its network: its engine reports the
     * connection as reconnecting (state 4) because it was interrupted (reason 2), as Agora's does.
     */
    public static void loseNetwork(String userAccount) {
        synchronized (CHANNELS) {
            Integer lost = USER_UIDS.get(userAccount);
            for (List<RtcEngine> members : CHANNELS.values()) {
                for (RtcEngine member : members) {
                    if (lost != null && member.uid == lost) {
                        member.post(() -> member.handler.onConnectionStateChanged(4, 2));
                    }
                }
            }
        }
    }

    private void post(Runnable event) {
        callbacks.execute(event);
    }

    private List<RtcEngine> channelMates() {
        synchronized (CHANNELS) {
            List<RtcEngine> mates = new ArrayList<>();
            List<RtcEngine> members = channel != null ? CHANNELS.get(channel) : null;
            if (members != null) {
                for (RtcEngine member : members) {
                    if (member != this) {
                        mates.add(member);
                    }
                }
            }
            return mates;
        }
    }
}
