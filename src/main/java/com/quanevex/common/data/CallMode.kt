/*
 * Tells incoming from outgoing calls; CallDetail.isIncoming checks for INCOMING.
 */
package com.quanevex.common.data

enum class CallMode {
    INCOMING,
    OUTGOING
}
