/*
 * Transporter extensions that wrap crash, generic, feature, network and live-connect details in
 * their event types and pass them to log with the given level. Each one checks
 * isTransporterLogEnabled first, so nothing is built or logged while logging is off.
 */
package com.quadevel.transporter.errorevent

import com.quadevel.transporter.LogLevel
import com.quadevel.transporter.Transporter
import com.quadevel.transporter.errorevent.events.CrashEvent
import com.quadevel.transporter.errorevent.events.GenericEvent
import com.quadevel.transporter.errorevent.events.LiveConnectEvent
import com.quadevel.transporter.errorevent.events.NetworkEvent
import com.quadevel.transporter.errorevent.model.ConnectionParams
import java.io.PrintWriter
import java.io.StringWriter

fun Transporter.logCrash(throwable: Throwable, logLevel: LogLevel) {
    if (this.isTransporterLogEnabled()) {
        this.log(CrashEvent(throwable.stackTraceToString()), logLevel)
    }
}

fun Transporter.logGenericEvent(
    screenName: String, featureTag: String, genericMessage: String,
    logLevel: LogLevel
) {
    if (this.isTransporterLogEnabled()) {
        this.log(GenericEvent(screenName, featureTag, genericMessage), logLevel)
    }
}

fun Transporter.logFeatureEvent(
    screenName: String, featureTag: String, genericMessage: String,
    logLevel: LogLevel
) {
    // Builds the same GenericEvent as logGenericEvent. In TransporterInstance the two differ only
    // in their default level.
    if (this.isTransporterLogEnabled()) {
        this.log(
            GenericEvent(
                screenName = screenName,
                featureTag = featureTag,
                genericMessage = genericMessage
            ), logLevel
        )
    }
}

fun Transporter.logNetworkEvent(
    url: String, errorCode: String, httpStatusCode: String,
    logLevel: LogLevel
) {
    if (this.isTransporterLogEnabled()) {
        this.log(NetworkEvent(url, errorCode, httpStatusCode), logLevel)
    }
}

fun Transporter.logLiveConnect(
    event: String, eventResult: String, topic: String?, connectionParams: ConnectionParams?,
    logLevel: LogLevel
) {
    if (this.isTransporterLogEnabled()) {
        this.log(LiveConnectEvent(event, eventResult, topic, connectionParams), logLevel)
    }
}

/**
 * Captures the full printStackTrace output, including any causes, as one string for CrashEvent.
 */
private fun Throwable.stackTraceToString(): String {
    val stringWriter = StringWriter(256)

    val printWriter: PrintWriter = PrintWriter(stringWriter, false).also {
        printStackTrace(it)
    }
    // Flushes so that everything printed reaches the StringWriter before it is read.
    printWriter.flush()
    return stringWriter.toString()
}
