/*
 * Defines the fixed result strings for LiveConnect events, plus a source-only annotation that lets
 * lint restrict a String parameter to exactly these values.
 */
package com.quadevel.transporter.errorevent.events

import androidx.annotation.StringDef

/**
 * The private constructor means the class cannot be instantiated or subclassed from outside, so it
 * serves only as a holder for its companion constants.
 */
abstract class LiveConnectEventResult private constructor(){
    companion object {
        /**
         * SOURCE retention makes this a compile-time lint check only, and nothing rejects other
         * strings at runtime.
         */
        @Retention(AnnotationRetention.SOURCE)
        @StringDef(
            CONNECT_SUCCESS,
            CONNECT_FAILURE,
            DISCONNECT_SUCCESS,
            DISCONNECT_FAILURE,
            PUBLISH_SUCCESS,
            PUBLISH_FAILURE,
            SUBSCRIBE_SUCCESS,
            SUBSCRIBE_FAILURE,
            UNSUBSCRIBE_SUCCESS,
            UNSUBSCRIBE_FAILURE,
            CONNECT_LOST
        )
        annotation class LiveConnectEventResultId

        const val CONNECT_SUCCESS = "Connection success"
        const val CONNECT_FAILURE = "Connection failure"
        const val DISCONNECT_SUCCESS = "Disconnect Success"
        const val DISCONNECT_FAILURE = "Disconnect failure"
        const val PUBLISH_SUCCESS = "Publish success"
        const val PUBLISH_FAILURE = "Publish failure"
        const val SUBSCRIBE_SUCCESS = "Subscribe success"
        const val SUBSCRIBE_FAILURE = "Subscribe failure"
        const val UNSUBSCRIBE_SUCCESS = "Unsubscribe success"
        const val UNSUBSCRIBE_FAILURE = "Unsubscribe failure"
        const val CONNECT_LOST = "Connection lost"
    }
}
