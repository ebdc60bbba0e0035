/*
 * Lists the two kinds of service: chat and call.
 */
package com.quadevel.madura.core

enum class ServiceType {
    CHAT, CALL
}
