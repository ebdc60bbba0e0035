/*
 * Keeps one call's acknowledgement record: whether it was video, its group and room, its start and
 * end times, its client data, its disconnect reason and its durations. getKey identifies the
 * record by group and room. update merges the end-of-call fields of a later record into this one,
 * and toCallAckData builds the madura CallAckData to send.
 */
package com.quadevel.agorartc.avcall.agora.model;

import com.quadevel.madura.core.call.models.CallAckData;
import com.quanevex.common.data.CallType;

import java.util.HashMap;

/**
 * What is kept of a call until its end is acknowledged to the back end: stored as JSON (Gson) in
 * the "avcall_prefs" preferences by AvCallAckUtils, one entry per group and room.
 */
public class AVCallAckData {
    private boolean isVideo;
    private String groupId;
    private String roomId;
    private long startTime;
    private long endTime;
    private HashMap<String, String> clientData;
    private String disconnectReason;
    private long callDuration;
    private long waitDuration;

    /**
     * Returns a new Key on each call. Two records with the same group and room give equal keys, so
     * they map to one entry in a hash-based map.
     */
    public Key getKey() {
        return new Key(groupId, roomId);
    }

    /**
     * Takes the end of the call from {@code other}: end time, disconnect reason and durations.
     */
    public void update(AVCallAckData other) {
        // Identity, video flag, start time and client data are kept from this record. Only these
        // four end fields are overwritten, even with zero or null when other has not set them.
        this.endTime = other.endTime;
        this.disconnectReason = other.disconnectReason;
        this.callDuration = other.callDuration;
        this.waitDuration = other.waitDuration;
    }

    public CallAckData toCallAckData() {
        // A null client map becomes an empty one, and the map handed on is a fresh copy, so
        // changes to the CallAckData's map do not reach this record. The video flag maps true to
        // VIDEO and false to AUDIO.
        HashMap<String, String> data = clientData != null ? clientData : new HashMap<>();
        return new CallAckData(new HashMap<>(data), groupId, roomId,
                isVideo ? CallType.VIDEO : CallType.AUDIO, disconnectReason, callDuration, waitDuration);
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public HashMap<String, String> getClientData() {
        return clientData;
    }

    public void setClientData(HashMap<String, String> clientData) {
        this.clientData = clientData;
    }

    public String getDisconnectReason() {
        return disconnectReason;
    }

    public void setDisconnectReason(String disconnectReason) {
        this.disconnectReason = disconnectReason;
    }

    public long getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(long callDuration) {
        this.callDuration = callDuration;
    }

    public long getWaitDuration() {
        return waitDuration;
    }

    public void setWaitDuration(long waitDuration) {
        this.waitDuration = waitDuration;
    }

    /**
     * Identifies a call's entry: its group (consultation) and room.
     */
    public static class Key {
        private final String groupId;
        private final String roomId;

        public Key(String groupId, String roomId) {
            this.groupId = groupId;
            this.roomId = roomId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Key)) return false;
            Key key = (Key) o;
            // Null ids compare equal through Objects.equals, so a key with a null group still
            // matches another key with a null group and the same room.
            return java.util.Objects.equals(groupId, key.groupId)
                    && java.util.Objects.equals(roomId, key.roomId);
        }

        @Override
        public int hashCode() {
            // Built from the same two fields as equals, so equal keys always give equal hash
            // codes.
            return java.util.Objects.hash(groupId, roomId);
        }
    }
}
