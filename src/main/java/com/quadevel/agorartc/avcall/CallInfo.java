/*
 * Holds one call's state as a mutable object: the CallInitData it was set up with, the local mute
 * and speaker flags, the remote video flags, when it was created and started, how long it ran and
 * waited, and why it ended. The getters that describe the call (room, group, type, direction,
 * client data) read through to the CallInitData and answer null or false while none is set. The
 * copy constructor makes a snapshot. toCallDetail turns the state into the madura CallDetail model
 * field by field.
 */
package com.quadevel.agorartc.avcall;

import android.os.Bundle;
import android.os.SystemClock;

import com.quadevel.madura.core.call.models.CallDetail;
import com.quadevel.madura.core.call.models.CallRequest;
import com.quanevex.common.data.CallMode;
import com.quanevex.common.data.CallType;
import com.quanevex.common.data.DisconnectReason;

/**
 * The state of the current call in AGService: what it was set up with, the local and remote media
 * state, its times and why it ended. Base times are SystemClock.elapsedRealtime() values.
 */
public class CallInfo {
    /**
     * Null until setCallInitData is called; every read-through getter below checks it first.
     */
    private CallInitData callInitData;
    /**
     * Stays NONE while the call is running. Its name must also exist in DisconnectReason, because
     * toCallDetail converts it by name.
     */
    private DisconnectType disconnectType = DisconnectType.NONE;
    private boolean videoMuted;
    private boolean audioMuted;
    private boolean speakerOn;
    private boolean remoteVideoMuted;
    private boolean remoteVideoAvailable;
    /**
     * Stamped when the object is built, so a new CallInfo records its creation time; the copy
     * constructor overwrites it with the source's value.
     */
    private long callInitBaseTime = SystemClock.elapsedRealtime();
    private long callStartBaseTime;
    /**
     * Both durations are stored as the setters give them; this class never computes them from the
     * base times.
     */
    private long durationInSecs;
    private long waitDurationInSecs;

    public CallInfo() {
    }

    public CallInfo(CallInfo source) {
        // The copy gets its own CallInitData from the copy constructor instead of the source's
        // reference. The other fields are primitives or an enum, so they are copied by value.
        this.callInitData = source.callInitData != null ? new CallInitData(source.callInitData) : null;
        this.disconnectType = source.disconnectType;
        this.videoMuted = source.videoMuted;
        this.audioMuted = source.audioMuted;
        this.speakerOn = source.speakerOn;
        this.remoteVideoMuted = source.remoteVideoMuted;
        this.remoteVideoAvailable = source.remoteVideoAvailable;
        this.callInitBaseTime = source.callInitBaseTime;
        this.callStartBaseTime = source.callStartBaseTime;
        this.durationInSecs = source.durationInSecs;
        this.waitDurationInSecs = source.waitDurationInSecs;
    }

    public CallInitData getCallInitData() {
        return callInitData;
    }

    public void setCallInitData(CallInitData callInitData) {
        this.callInitData = callInitData;
    }

    /**
     * The channel the call is held in: the call's room.
     */
    public String getCallSessionIdentifier() {
        // Same value as getCallRoomId, including null when no init data is set.
        return getCallRoomId();
    }

    public String getCallGroupId() {
        // Null without init data, like the other read-through getters; the boolean ones answer
        // false instead.
        return callInitData != null ? callInitData.getCallGroupId() : null;
    }

    public String getCallRoomId() {
        return callInitData != null ? callInitData.getCallRoomId() : null;
    }

    public CallType getCallType() {
        return callInitData != null ? callInitData.getCallType() : null;
    }

    public boolean isVideoCall() {
        return callInitData != null && callInitData.isVideoCall();
    }

    public boolean isIncoming() {
        return callInitData != null && callInitData.isIncoming();
    }

    public Bundle getClientData() {
        return callInitData != null ? callInitData.getClientData() : null;
    }

    public DisconnectType getDisconnectType() {
        return disconnectType;
    }

    public void setDisconnectType(DisconnectType disconnectType) {
        this.disconnectType = disconnectType;
    }

    public boolean isVideoMuted() {
        return videoMuted;
    }

    public void setVideoMuted(boolean videoMuted) {
        this.videoMuted = videoMuted;
    }

    public boolean isAudioMuted() {
        return audioMuted;
    }

    public void setAudioMuted(boolean audioMuted) {
        this.audioMuted = audioMuted;
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    public void setSpeakerOn(boolean speakerOn) {
        this.speakerOn = speakerOn;
    }

    public boolean isRemoteVideoMuted() {
        return remoteVideoMuted;
    }

    public void setRemoteVideoMuted(boolean remoteVideoMuted) {
        this.remoteVideoMuted = remoteVideoMuted;
    }

    public boolean isRemoteVideoAvailable() {
        return remoteVideoAvailable;
    }

    public void setRemoteVideoAvailable(boolean remoteVideoAvailable) {
        this.remoteVideoAvailable = remoteVideoAvailable;
    }

    public long getCallInitBaseTime() {
        return callInitBaseTime;
    }

    public long getCallStartBaseTime() {
        return callStartBaseTime;
    }

    public void setCallStartBaseTime(long callStartBaseTime) {
        this.callStartBaseTime = callStartBaseTime;
    }

    public long getDurationInSecs() {
        return durationInSecs;
    }

    public void setDurationInSecs(long durationInSecs) {
        this.durationInSecs = durationInSecs;
    }

    public long getWaitDurationInSecs() {
        return waitDurationInSecs;
    }

    public void setWaitDurationInSecs(long waitDurationInSecs) {
        this.waitDurationInSecs = waitDurationInSecs;
    }

    /**
     * The call as the madura CallService reports it.
     */
    public CallDetail toCallDetail() {
        CallDetail detail = new CallDetail();
        if (callInitData != null) {
            // The call request is only built when init data exists. Otherwise the detail carries
            // no request, only the state fields set below.
            Bundle clientData = callInitData.getClientData();
            // The caller user and token come from the client data bundle under call_init_user and
            // call_init_user_token, and are null when the bundle or the key is missing. The
            // direction maps isIncoming true to INCOMING and false to OUTGOING.
            detail.setCallRequest(new CallRequest(
                    callInitData.getCallRoomId(),
                    callInitData.getCallerName(),
                    callInitData.getCallerAvatarUrl(),
                    callInitData.isIncoming() ? CallMode.INCOMING : CallMode.OUTGOING,
                    callInitData.getCallType(),
                    clientData != null ? clientData.getString("call_init_user") : null,
                    clientData != null ? clientData.getString("call_init_user_token") : null,
                    callInitData.isSecure(),
                    clientData,
                    callInitData.getCallGroupId()));
        }
        // Converted by constant name, so for example HUNG_UP becomes DisconnectReason.HUNG_UP. A
        // DisconnectType with no same-named DisconnectReason makes valueOf throw
        // IllegalArgumentException.
        detail.setDisconnectType(DisconnectReason.valueOf(disconnectType.name()));
        detail.setVideoMuted(videoMuted);
        detail.setAudioMuted(audioMuted);
        detail.setSpeakerOn(speakerOn);
        detail.setRemoteVideoMuted(remoteVideoMuted);
        detail.setRemoteVideoAvailable(remoteVideoAvailable);
        detail.setCallInitBaseTime(callInitBaseTime);
        detail.setCallStartBaseTime(callStartBaseTime);
        detail.setDurationInSecs(durationInSecs);
        detail.setWaitDurationInSecs(waitDurationInSecs);
        return detail;
    }
}
