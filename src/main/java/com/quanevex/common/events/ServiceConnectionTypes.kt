/*
 * The three connection outcomes carried by CallServiceConnectionEvent: connect, disconnect and
 * failed.
 */
package com.quanevex.common.events

enum class ServiceConnectionTypes {
    CONNECT,
    DISCONNECT,
    FAILED
}
