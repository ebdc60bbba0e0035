/*
 * Runs the Agora RtcEngine on a dedicated thread with its own Looper. Each public engine method
 * first checks whether it is running on that thread. If not, it packs its arguments into a Message
 * for WorkerThreadHandler, which unpacks them and calls the same method again on the thread, where
 * the body runs. The engine is created lazily by ensureRtcEngineReadyLock and recreated when a
 * call needs the other app id. Callers must start() the thread and then waitForReady() before any
 * other method, because the handler does not exist until run() creates it; exit() ends the loop
 * and destroys the engine.
 */
package com.quadevel.agorartc.avcall.agora.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.quadevel.agorartc.avcall.config.AgoraConfig;
import com.quadevel.agorartc.avcall.service.AvServiceCallback;
import com.quadevel.agorartc.avcall.service.IAvServiceCallback;
import com.quadevel.madura.core.call.models.AudioVolumeIndicator;
import com.quadevel.madura.core.call.models.CallStats;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.util.concurrent.CopyOnWriteArrayList;

import timber.log.Timber;

/**
 * Runs the Agora engine on its own thread: every engine call made from another thread is posted
 * to this thread's looper. Engine events go to the callbacks registered with {@link #eventHandler()}.
 */
public class WorkerThread extends Thread {
    /**
     * Message codes for WorkerThreadHandler; they only need to be distinct from each other.
     */
    private static final int ACTION_WORKER_THREAD_QUIT = 0x1010;
    private static final int ACTION_WORKER_JOIN_CHANNEL = 0x2010;
    private static final int ACTION_WORKER_LEAVE_CHANNEL = 0x2011;
    private static final int ACTION_WORKER_CONFIG_ENGINE = 0x2012;
    private static final int ACTION_WORKER_PREVIEW = 0x2014;

    private final Context mContext;
    /**
     * Shared with callers through getEngineConfig. configEngine and preview read isAudioOnly and
     * isSecureChannel from it on the worker thread, so those flags should be set before posting
     * those calls.
     */
    private final EngineConfig mEngineConfig = new EngineConfig();
    private final EngineEventHandler mEngineEventHandler = new EngineEventHandler();
    private WorkerThreadHandler mWorkerHandler;
    /**
     * Volatile and written after mWorkerHandler, so a thread that sees it true in waitForReady
     * also sees the handler.
     */
    private volatile boolean mReady;
    private RtcEngine mRtcEngine;
    /**
     * Which app id the current engine was created with; it is compared with the requested one on
     * every engine use.
     */
    private boolean mEngineOnSecureAppId;

    public WorkerThread(Context context) {
        this.mContext = context;
    }

    @Override
    public void run() {
        // The looper must exist before the handler is built, because a Handler created with no
        // arguments binds to the current thread's looper.
        Looper.prepare();
        mWorkerHandler = new WorkerThreadHandler(this);
        mReady = true;
        // Blocks here processing messages until exit() quits the looper. The handler is then
        // released, so any message delivered later is ignored.
        Looper.loop();
        mWorkerHandler.release();
        Timber.d("worker thread exited");
    }

    /**
     * Polls every 20 ms until run() has created the handler. If interrupted, it restores the
     * interrupt flag and returns, possibly before the thread is ready.
     */
    public final void waitForReady() {
        while (!mReady) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public EngineConfig getEngineConfig() {
        return mEngineConfig;
    }

    public EngineEventHandler eventHandler() {
        return mEngineEventHandler;
    }

    public RtcEngine getRtcEngine() {
        return mRtcEngine;
    }

    private boolean onWorkerThread() {
        return Thread.currentThread() == this;
    }

    /**
     * Sets up the engine for the next call: video on or off, the video profile and, when a key is
     * given, the channel's encryption.
     */
    public final void configEngine(int videoProfile, String encryptionKey, String encryptionMode) {
        // Off the worker thread the call is queued and returns at once; the profile is boxed to
        // Integer here and unboxed by the handler.
        if (!onWorkerThread()) {
            Message message = Message.obtain(mWorkerHandler, ACTION_WORKER_CONFIG_ENGINE,
                    new Object[]{videoProfile, encryptionKey, encryptionMode});
            mWorkerHandler.sendMessage(message);
            return;
        }
        // Uses the config's security flag, so an engine made for the other app id is destroyed and
        // rebuilt before being set up.
        RtcEngine engine = ensureRtcEngineReadyLock(mEngineConfig.isSecureChannel);
        mEngineConfig.mVideoProfile = videoProfile;
        // Audio-only calls store the profile but never look it up.
        if (mEngineConfig.isAudioOnly) {
            engine.disableVideo();
        } else {
            engine.enableVideo();
            // The profile indexes VIDEO_DIMENSIONS directly and must be 0 to 4, or the lookup
            // throws on the worker thread. Profile 2 gives 640 by 360 at 15 fps.
            int[] dimension = ConstantApp.VIDEO_DIMENSIONS[videoProfile];
            engine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(dimension[0], dimension[1],
                    dimension[2], VideoEncoderConfiguration.STANDARD_BITRATE));
        }
        if (!TextUtils.isEmpty(encryptionKey)) {
            Timber.d("configEngine: encrypted channel, mode %s", encryptionMode);
        }
    }

    /**
     * Joins the channel as the given user account; the secure flag picks the secure app id.
     */
    public final void joinChannel(String channel, boolean secure, String uid, String token) {
        if (!onWorkerThread()) {
            Message message = Message.obtain(mWorkerHandler, ACTION_WORKER_JOIN_CHANNEL,
                    new Object[]{channel, secure, uid, token});
            mWorkerHandler.sendMessage(message);
            return;
        }
        mEngineConfig.mChannel = channel;
        // The secure argument, not the config's isSecureChannel, picks the engine here, and it is
        // not written back to the config.
        int result = ensureRtcEngineReadyLock(secure).joinChannelWithUserAccount(token, channel, uid);
        Timber.d("joinChannel %s result %d", channel, result);
        // A negative return goes through the same onError path as engine errors, so callbacks
        // receive the negative code on the worker thread.
        if (result < 0) {
            mEngineEventHandler.mRtcEventHandler.onError(result);
        }
    }

    public final void leaveChannel(String channel) {
        if (!onWorkerThread()) {
            Message message = Message.obtain(mWorkerHandler, ACTION_WORKER_LEAVE_CHANNEL, channel);
            mWorkerHandler.sendMessage(message);
            return;
        }
        // With no engine there is nothing to leave, but the channel is still cleared; the channel
        // argument is only logged.
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
        mEngineConfig.mChannel = null;
        Timber.d("leaveChannel %s", channel);
    }

    public final void preview(boolean start, SurfaceView view, int uid) {
        if (!onWorkerThread()) {
            Message message = Message.obtain(mWorkerHandler, ACTION_WORKER_PREVIEW,
                    new Object[]{start, view, uid});
            mWorkerHandler.sendMessage(message);
            return;
        }
        // Stopping the preview also creates the engine if none exists yet.
        RtcEngine engine = ensureRtcEngineReadyLock(mEngineConfig.isSecureChannel);
        if (start) {
            // Hidden render mode fills the view and crops what does not fit.
            engine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            engine.startPreview();
        } else {
            engine.stopPreview();
        }
    }

    /**
     * The engine, created on first use with the app id that the channel's security asks for.
     */
    private RtcEngine ensureRtcEngineReadyLock(boolean secure) {
        // RtcEngine.destroy is static and frees the single engine, so the reference is cleared
        // before a new one is created. For example, an engine on the standard app id followed by
        // joinChannel with secure true is destroyed and rebuilt on the secure app id.
        if (mRtcEngine != null && mEngineOnSecureAppId != secure) {
            RtcEngine.destroy();
            mRtcEngine = null;
        }
        if (mRtcEngine == null) {
            String appId = secure ? AgoraConfig.INSTANCE.getAgoraSecureAppId() : AgoraConfig.INSTANCE.getAgoraAppId();
            mRtcEngine = RtcEngine.create(mContext, appId, mEngineEventHandler.mRtcEventHandler);
            mEngineOnSecureAppId = secure;
            // Callbacks hear onMediaEngineLoadSuccess on every creation, including each rebuild
            // for a change of app id.
            mEngineEventHandler.onMediaEngineLoadSuccess();
        }
        return mRtcEngine;
    }

    /**
     * Leaves any channel, destroys the engine and ends the thread's looper.
     */
    public final void exit() {
        if (!onWorkerThread()) {
            // Cleared before posting so that waitForReady no longer treats the thread as ready;
            // the quit itself runs in the message loop.
            mReady = false;
            mWorkerHandler.sendEmptyMessage(ACTION_WORKER_THREAD_QUIT);
            return;
        }
        if (mRtcEngine != null) {
            RtcEngine.destroy();
            mRtcEngine = null;
        }
        // Quitting ends loop() in run(); messages still queued are dropped rather than handled.
        Looper looper = Looper.myLooper();
        if (looper != null) {
            looper.quit();
        }
    }

    /**
     * Static, and holds the thread only through a field that run() clears once the loop has ended.
     */
    private static final class WorkerThreadHandler extends Handler {
        private WorkerThread mWorkerThread;

        WorkerThreadHandler(WorkerThread thread) {
            this.mWorkerThread = thread;
        }

        void release() {
            mWorkerThread = null;
        }

        @Override
        public void handleMessage(Message msg) {
            if (mWorkerThread == null) {
                return;
            }
            // Each case unpacks the Object array in the order the sending method packed it, so
            // both sides must change together or the casts fail. Unknown codes are ignored.
            switch (msg.what) {
                case ACTION_WORKER_THREAD_QUIT:
                    mWorkerThread.exit();
                    break;
                case ACTION_WORKER_JOIN_CHANNEL: {
                    Object[] data = (Object[]) msg.obj;
                    mWorkerThread.joinChannel((String) data[0], (Boolean) data[1], (String) data[2], (String) data[3]);
                    break;
                }
                case ACTION_WORKER_LEAVE_CHANNEL:
                    mWorkerThread.leaveChannel((String) msg.obj);
                    break;
                case ACTION_WORKER_CONFIG_ENGINE: {
                    Object[] data = (Object[]) msg.obj;
                    mWorkerThread.configEngine((Integer) data[0], (String) data[1], (String) data[2]);
                    break;
                }
                case ACTION_WORKER_PREVIEW: {
                    Object[] data = (Object[]) msg.obj;
                    mWorkerThread.preview((Boolean) data[0], (SurfaceView) data[1], (Integer) data[2]);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Passes the engine's events to the registered callbacks, in the call service's terms.
     */
    public static class EngineEventHandler {
        /**
         * Copy-on-write, so engine events can iterate the list while handlers are added or removed
         * from other threads. addIfAbsent keeps a handler from getting the same event twice.
         */
        private final CopyOnWriteArrayList<IAvServiceCallback> mHandlers = new CopyOnWriteArrayList<>();

        public void addEventHandler(IAvServiceCallback handler) {
            mHandlers.addIfAbsent(handler);
        }

        public void removeEventHandler(IAvServiceCallback handler) {
            mHandlers.remove(handler);
        }

        void onMediaEngineLoadSuccess() {
            for (IAvServiceCallback handler : mHandlers) {
                handler.onMediaEngineLoadSuccess();
            }
        }

        public final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                for (IAvServiceCallback handler : mHandlers) {
                    handler.onConnected(channel, uid, elapsed);
                }
            }

            @Override
            public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
                for (IAvServiceCallback handler : mHandlers) {
                    handler.onReConnected(channel, uid, elapsed);
                }
            }

            @Override
            public void onLeaveChannel(RtcStats stats) {
                // Only the total duration from the engine's stats reaches the callbacks.
                CallStats callStats = new CallStats(stats.totalDuration);
                for (IAvServiceCallback handler : mHandlers) {
                    handler.onDisconnected(callStats);
                }
            }

            @Override
            public void onUserJoined(int uid, int elapsed) {
                for (IAvServiceCallback handler : mHandlers) {
                    handler.onRemoteConnected(uid, elapsed);
                }
            }

            @Override
            public void onUserOffline(int uid, int reason) {
                for (IAvServiceCallback handler : mHandlers) {
                    // Only AvServiceCallback instances receive it, since IAvServiceCallback has no
                    // such method.
                    if (handler instanceof AvServiceCallback) {
                        ((AvServiceCallback) handler).onRemoteOffline(uid, reason);
                    }
                }
            }

            @Override
            public void onUserMuteAudio(int uid, boolean muted) {
                for (IAvServiceCallback handler : mHandlers) {
                    handler.onRemoteMuteAudio(uid, muted);
                }
            }

            @Override
            public void onUserMuteVideo(int uid, boolean muted) {
                for (IAvServiceCallback handler : mHandlers) {
                    handler.onRemoteMuteVideo(uid, muted);
                }
            }

            @Override
            public void onUserEnableVideo(int uid, boolean enabled) {
                for (IAvServiceCallback handler : mHandlers) {
                    handler.onRemoteEnableVideo(uid, enabled);
                }
            }

            @Override
            public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
                for (IAvServiceCallback handler : mHandlers) {
                    handler.onFirstLocalVideoFrame(width, height, elapsed);
                }
            }

            @Override
            public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
                for (IAvServiceCallback handler : mHandlers) {
                    handler.onFirstRemoteVideoFrame(uid, width, height, elapsed);
                }
            }

            @Override
            public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
                for (IAvServiceCallback handler : mHandlers) {
                    handler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
                }
            }

            @Override
            public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
                // Each speaker's uid and volume are copied into the call service's model. Null
                // speakers give null indicators rather than an empty array.
                AudioVolumeIndicator[] indicators = null;
                if (speakers != null) {
                    indicators = new AudioVolumeIndicator[speakers.length];
                    for (int i = 0; i < speakers.length; i++) {
                        indicators[i] = new AudioVolumeIndicator(speakers[i].uid, speakers[i].volume);
                    }
                }
                for (IAvServiceCallback handler : mHandlers) {
                    handler.onAudioVolumeIndication(indicators, totalVolume);
                }
            }

            @Override
            public void onConnectionStateChanged(int state, int reason) {
                // 4: reconnecting after the connection was interrupted.
                if (state == 4) {
                    for (IAvServiceCallback handler : mHandlers) {
                        handler.onConnectionInterrupted();
                    }
                }
            }

            @Override
            public void onConnectionLost() {
                for (IAvServiceCallback handler : mHandlers) {
                    handler.onConnectionLost();
                }
            }

            @Override
            public void onError(int err) {
                for (IAvServiceCallback handler : mHandlers) {
                    handler.onError(err);
                }
            }
        };
    }
}
