/*
 * Process-wide holder for a single Transporter backed by a DefaultFileRecorder, with static-style
 * logging shortcuts. initialize must run before any logging. Until then INSTANCE is null and each
 * log call is skipped without error.
 */
package com.quadevel.transporter.errorevent

import android.content.Context
import com.quadevel.transporter.LogLevel
import com.quadevel.transporter.Transporter
import com.quadevel.transporter.errorevent.model.ConnectionParams
import com.quadevel.transporter.recorder.DefaultFileRecorder

class TransporterInstance {
    companion object {
        @Volatile
        private var INSTANCE: Transporter? = null

        /**
         * Double-checked locking on the volatile field builds at most one Transporter. Later calls
         * return that instance and ignore their url, fileName and context.
         */
        fun initialize(url: String, fileName: String, context: Context): Transporter {
            if (INSTANCE == null) {
                synchronized(this) {
                    if (INSTANCE == null) {
                        INSTANCE = Transporter
                            .Builder(url, DefaultFileRecorder(context, fileName))
                            .build()
                    }
                }
            }
            return INSTANCE as Transporter
        }

        fun logCrash(throwable: Throwable, logLevel: LogLevel) {
            INSTANCE?.logCrash(throwable, logLevel)
        }

        /**
         * Generic events default to DEBUG, while feature and live-connect events default to INFO.
         * Crash and network calls need an explicit level.
         */
        fun logGenericEvent(screenName: String, featureTag: String, genericMessage: String, logLevel: LogLevel = LogLevel.DEBUG) {
            INSTANCE?.logGenericEvent(screenName, featureTag, genericMessage, logLevel)
        }

        fun logFeatureEvent(screenName: String, featureTag: String, genericMessage: String, logLevel: LogLevel = LogLevel.INFO) {
            INSTANCE?.logFeatureEvent(screenName, featureTag, genericMessage, logLevel)
        }

        fun logNetworkEvent(url: String, errorCode: String, httpStatusCode: String, logLevel: LogLevel) {
            INSTANCE?.logNetworkEvent(url, errorCode, httpStatusCode, logLevel)
        }

        fun logLiveConnect(event: String, eventResult: String, topic: String?, connectionParams: ConnectionParams?, logLevel: LogLevel = LogLevel.INFO) {
            INSTANCE?.logLiveConnect(event, eventResult, topic, connectionParams, logLevel)
        }
    }
}
