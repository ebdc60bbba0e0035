/*
 * Defines the engine events that WorkerThread.EngineEventHandler passes on. Each method is called
 * once per event for every registered callback, with stats and volume data already converted to
 * the madura models.
 */
package com.quadevel.agorartc.avcall.service;

import com.quadevel.madura.core.call.models.AudioVolumeIndicator;
import com.quadevel.madura.core.call.models.CallStats;

/**
 * Events of the call engine, as the worker thread's event handler passes them to AGService and to
 * the bound clients.
 */
public interface IAvServiceCallback {
    /**
     * Called on every engine creation, so it can fire more than once during the worker thread's
     * life.
     */
    void onMediaEngineLoadSuccess();

    void onConnected(String channel, int uid, int elapsed);

    void onError(int err);

    void onReConnected(String channel, int uid, int elapsed);

    void onConnectionLost();

    void onConnectionInterrupted();

    void onDisconnected(CallStats callStats);

    void onRemoteConnected(int uid, int elapsed);

    void onRemoteMuteAudio(int uid, boolean muted);

    void onRemoteMuteVideo(int uid, boolean muted);

    void onRemoteEnableVideo(int uid, boolean enabled);

    void onFirstLocalVideoFrame(int width, int height, int elapsed);

    void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed);

    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    /**
     * Indicators may be null when the engine reports no speakers.
     */
    void onAudioVolumeIndication(AudioVolumeIndicator[] indicators, int totalVolume);
}
