/*
 * Connects the live-connect channel to RemoteDiagnosticHandler. It accepts only messages on the
 * topic given at construction, parses each one into a RemoteDiagnosticPacket, and asks the handler
 * to report the bug under that packet's request id.
 */
package com.quadevel.doctor.bugreport

import com.google.gson.Gson
import com.quadevel.doctor.bugreport.domain.model.RemoteDiagnosticPacket
import com.quadevel.doctor.liveconnectclient.MessageReceiver
import com.quadevel.liveconnect.core.model.Message
import org.json.JSONException

class ReportBugMessageReceiver:MessageReceiver {
    private lateinit var remoteDiagnosticHandler: RemoteDiagnosticHandler
    private  lateinit var topic: String

    constructor(remoteDiagnosticHandler: RemoteDiagnosticHandler, topic: String) {
        this.remoteDiagnosticHandler = remoteDiagnosticHandler
        this.topic = topic
    }

    /**
     * Exact string match, with no prefix or pattern matching.
     */
    override fun canReceive(channel: String): Boolean = channel == topic

    /**
     * A remote diagnostic request uploads the logs under its request id.
     */
    override fun onReceive(message: Message) {
        // A JSON error, a cast failure or a payload of another type all give null, and the message
        // is then dropped without reaching the handler.
        val packet = try {
            RemoteDiagnosticPayloadParser(Gson()).parsePayload(message) as? RemoteDiagnosticPacket
        } catch (e: JSONException) {
            null
        } catch (e: ClassCastException) {
            null
        } ?: return
        remoteDiagnosticHandler.reportBug(packet.requestId)
    }
}
