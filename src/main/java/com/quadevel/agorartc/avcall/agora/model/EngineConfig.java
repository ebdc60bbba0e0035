package com.quadevel.agorartc.avcall.agora.model;

/**
 * The call's engine settings: its channel, whether it is audio only or on the secure app id, and
 * the local and remote user ids (0 while not joined).
 */
public class EngineConfig {
    public String mChannel;
    public boolean isAudioOnly;
    public boolean isSecureChannel;
    public int mLocalUid;
    public int mRemoteUid;
    public int mVideoProfile;
}
