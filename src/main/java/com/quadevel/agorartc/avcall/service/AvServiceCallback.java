/*
 * Gives every IAvServiceCallback event a default that writes a debug line with Timber and changes
 * no state, so subclasses override only the events they act on. Volume indications are the one
 * event left silent.
 */
package com.quadevel.agorartc.avcall.service;

import com.quadevel.madura.core.call.models.AudioVolumeIndicator;
import com.quadevel.madura.core.call.models.CallStats;

import timber.log.Timber;

/**
 * An {@link IAvServiceCallback} that logs each event and does nothing else; subclasses override
 * the events they act on. It also receives the remote user's leaving (onRemoteOffline), which only
 * the service acts on.
 */
public class AvServiceCallback implements IAvServiceCallback {
    @Override
    public void onMediaEngineLoadSuccess() {
        // None of the defaults calls anything else, so a subclass that skips the super call loses
        // only the log line.
        Timber.d("onMediaEngineLoadSuccess");
    }

    @Override
    public void onConnected(String channel, int uid, int elapsed) {
        // Logs only the channel; the uid and elapsed time are dropped.
        Timber.d("onConnected %s", channel);
    }

    @Override
    public void onError(int err) {
        Timber.d("onError %d", err);
    }

    @Override
    public void onReConnected(String channel, int uid, int elapsed) {
        Timber.d("onReConnected %s", channel);
    }

    @Override
    public void onConnectionLost() {
        Timber.d("onConnectionLost");
    }

    @Override
    public void onConnectionInterrupted() {
        Timber.d("onConnectionInterrupted");
    }

    @Override
    public void onDisconnected(CallStats callStats) {
        Timber.d("onDisconnected");
    }

    @Override
    public void onRemoteConnected(int uid, int elapsed) {
        Timber.d("onRemoteConnected");
    }

    @Override
    public void onRemoteMuteAudio(int uid, boolean muted) {
        Timber.d("onRemoteMuteAudio %b", muted);
    }

    @Override
    public void onRemoteMuteVideo(int uid, boolean muted) {
        Timber.d("onRemoteMuteVideo %b", muted);
    }

    @Override
    public void onRemoteEnableVideo(int uid, boolean enabled) {
        Timber.d("onRemoteEnableVideo %b", enabled);
    }

    @Override
    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
        Timber.d("onFirstLocalVideoFrame");
    }

    @Override
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
        Timber.d("onFirstRemoteVideoFrame");
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        Timber.d("onFirstRemoteVideoDecoded");
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeIndicator[] indicators, int totalVolume) {
    }

    /**
     * The remote user left the channel: reason 0 quit, 1 dropped.
     */
    public void onRemoteOffline(int uid, int reason) {
        // WorkerThread's event handler reaches this method only through an instanceof check on
        // this class. A callback must therefore extend AvServiceCallback, not just implement the
        // interface, to hear that a remote user left.
        Timber.d("onRemoteOffline %d", reason);
    }
}
