/*
 * Parcelable holder of call setup data that can be built from a CallRequest and turned back into
 * one. The requesting user's id and token travel inside clientData under "call_init_user" and
 * "call_init_user_token", and toCallRequest reads them back from there. writeToParcel and the
 * Parcel constructor handle the fields in the same fixed order, storing callType as its ordinal or
 * -1 for null. The copy constructor gives the copy its own Bundle.
 */
package com.quadevel.agorartc.avcall;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.quanevex.common.data.CallMode;
import com.quanevex.common.data.CallType;
import com.quadevel.madura.core.call.models.CallRequest;

public class CallInitData implements Parcelable {
    private String callGroupId;
    private String callRoomId;
    private CallType callType;
    private String callerName;
    private String callerAvatarUrl;
    private String calleeName;
    /**
     * The callee fields and the encryption fields are filled only from a parcel or a copy; the
     * CallRequest constructor leaves them null.
     */
    private String calleeAvatarUrl;
    private String encryptionMode;
    private String encryptionKey;
    private boolean isIncoming;
    private boolean isSecure;
    /**
     * Holds the request's extras plus the two user entries added by the CallRequest constructor.
     */
    private Bundle clientData;

    public String getCallGroupId() {
        return callGroupId;
    }

    public String getCallRoomId() {
        return callRoomId;
    }

    public CallType getCallType() {
        return callType;
    }

    public String getCallerName() {
        return callerName;
    }

    public String getCallerAvatarUrl() {
        return callerAvatarUrl;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public String getEncryptionMode() {
        return encryptionMode;
    }

    public boolean isIncoming() {
        return isIncoming;
    }

    public boolean isSecure() {
        return isSecure;
    }

    /**
     * False when callType is null as well as for AUDIO.
     */
    public boolean isVideoCall() {
        return callType == CallType.VIDEO;
    }

    public Bundle getClientData() {
        return clientData;
    }

    /**
     * Field order must match the Parcel constructor exactly, or every later field is read into the
     * wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callGroupId);
        dest.writeString(callRoomId);
        // The ordinal ties parcels to the declaration order of CallType; the constructor indexes
        // values() with it.
        dest.writeInt(this.callType == null ? -1 : this.callType.ordinal());
        dest.writeString(callerName);
        dest.writeString(callerAvatarUrl);
        dest.writeString(calleeName);
        dest.writeString(calleeAvatarUrl);
        dest.writeString(encryptionKey);
        dest.writeString(encryptionMode);
        // Booleans go in as one byte each, 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte(isIncoming ? (byte) 1 : (byte) 0);
        dest.writeByte(isSecure ? (byte) 1 : (byte) 0);
        dest.writeBundle(clientData);
    }

    /**
     * Required by Parcelable to rebuild instances and arrays from a parcel.
     */
    public static final Creator<CallInitData> CREATOR = new Creator<CallInitData>() {
        @Override
        public CallInitData createFromParcel(Parcel in) {
            return new CallInitData(in);
        }

        @Override
        public CallInitData[] newArray(int size) {
            return new CallInitData[size];
        }
    };

    /**
     * callType is normalised so that anything other than AUDIO, including null, becomes VIDEO.
     */
    public CallInitData(CallRequest callRequest) {
        this.callGroupId = callRequest.getGroupId();
        this.callRoomId = callRequest.getRoomId();
        this.callType = callRequest.getCallType() == CallType.AUDIO
                ? CallType.AUDIO : CallType.VIDEO;
        this.callerName = callRequest.getUserName();
        this.callerAvatarUrl = callRequest.getUserAvatar();
        this.isIncoming = callRequest.getCallMode() == CallMode.INCOMING;
        this.isSecure = callRequest.isSecure();
        // The id and token are written into whatever bundle getExtra returns, and that same bundle
        // is kept as clientData.
        Bundle extraData = callRequest.getExtra();
        if (extraData == null) {
            extraData = new Bundle();
        }
        extraData.putString("call_init_user", callRequest.getUserId());
        extraData.putString("call_init_user_token", callRequest.getUserToken());
        this.clientData = extraData;
    }

    protected CallInitData(Parcel in) {
        callGroupId = in.readString();
        callRoomId = in.readString();
        int tmpCallType = in.readInt();
        // -1 restores null; any other value is an index into CallType.values().
        this.callType = tmpCallType == -1 ? null : CallType.values()[tmpCallType];
        callerName = in.readString();
        callerAvatarUrl = in.readString();
        calleeName = in.readString();
        calleeAvatarUrl = in.readString();
        encryptionKey = in.readString();
        encryptionMode = in.readString();
        isIncoming = in.readByte() != 0;
        isSecure = in.readByte() != 0;
        clientData = in.readBundle();
    }

    /**
     * new Bundle(source) copies the mappings, so keys added to or removed from one bundle don't
     * affect the other; values inside are shared.
     */
    public CallInitData(CallInitData source) {
        this.callGroupId = source.callGroupId;
        this.callRoomId = source.callRoomId;
        this.callType = source.callType;
        this.callerName = source.callerName;
        this.callerAvatarUrl = source.callerAvatarUrl;
        this.calleeName = source.calleeName;
        this.calleeAvatarUrl = source.calleeAvatarUrl;
        this.encryptionKey = source.encryptionKey;
        this.encryptionMode = source.encryptionMode;
        this.isIncoming = source.isIncoming;
        this.isSecure = source.isSecure;
        this.clientData = source.clientData != null ? new Bundle(source.clientData) : null;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Arguments follow the CallRequest constructor order; the user id and token come back out of
     * clientData, and callType is normalised to AUDIO or VIDEO again.
     */
    public CallRequest toCallRequest() {
        return new CallRequest(
                callRoomId,
                callerName,
                callerAvatarUrl,
                isIncoming ? CallMode.INCOMING : CallMode.OUTGOING,
                callType == CallType.AUDIO ? CallType.AUDIO : CallType.VIDEO,
                clientData.getString("call_init_user"),
                clientData.getString("call_init_user_token"),
                isSecure,
                clientData,
                callGroupId);
    }
}
