package com.quadevel.agorartc.avcall;

/**
 * Why a call ended; the REMOTE_ entries are the other side's cancel, hang-up and network cases.
 * Written into the call's ack data by name.
 */
public enum DisconnectType {
    NONE,
    AUTO,
    TIMEOUT,
    CANCELLED,
    NETWORK_ERROR,
    MEDIA_ERROR,
    HUNG_UP,
    REMOTE_NETWORK_ERROR,
    REMOTE_CANCELLED,
    REMOTE_HUNG_UP
}
