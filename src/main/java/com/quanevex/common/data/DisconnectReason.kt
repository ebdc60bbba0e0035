/*
 * Why a call ended: NONE, local causes, then remote-initiated causes.
 */
package com.quanevex.common.data

import androidx.annotation.Keep

@Keep
enum class DisconnectReason {
    NONE,
    AUTO,
    TIMEOUT,
    CANCELLED,
    NETWORK_ERROR,
    MEDIA_ERROR,
    HUNG_UP,
    // remote initiated
    REMOTE_NETWORK_ERROR,
    REMOTE_CANCELLED,
    REMOTE_HUNG_UP
}
