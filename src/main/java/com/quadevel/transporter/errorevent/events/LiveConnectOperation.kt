/*
 * Lists the operation names a LiveConnect event can report, together with a StringDef annotation
 * that lint uses to check String parameters.
 */
package com.quadevel.transporter.errorevent.events

import androidx.annotation.StringDef

abstract class LiveConnectOperation private constructor() {
    companion object {
        @Retention(AnnotationRetention.SOURCE)
        @StringDef(
            CONNECT,
            DISCONNECT,
            PUBLISH,
            SUBSCRIBE,
            UNSUBSCRIBE,
            MSG_RECEIVED
        )
        annotation class LiveConnectEventId

        const val CONNECT = "Connect"
        const val DISCONNECT = "Disconnect"
        const val PUBLISH = "Publish"
        const val SUBSCRIBE = "Subscribe"
        const val UNSUBSCRIBE = "Unsubscribe"
        /**
         * Unlike the other constants, this text does not just echo the constant's name; it reads
         * "MessageReceived".
         */
        const val MSG_RECEIVED = "MessageReceived"
    }
}
