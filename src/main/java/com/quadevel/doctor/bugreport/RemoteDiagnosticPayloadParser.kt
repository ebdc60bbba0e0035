package com.quadevel.doctor.bugreport

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.quadevel.doctor.bugreport.data.model.RemoteDiagnosticDataPacket
import com.quadevel.doctor.liveconnectclient.LiveConnectPacket
import com.quadevel.liveconnect.core.model.Message
import com.quadevel.liveconnect.mqtt.model.LiveConnectMqttMessage

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

internal class RemoteDiagnosticPayloadParser(private val gson: Gson) {

    /**
     * This function parses the mqtt payload message for remote diagnostic.
     * It used a Gson object to convert JSON to Kt object along with jsonObject
     *
     * @param message this is the msg from which payload will be extracted and parsed.
     * @return LiveConnectPacket if the payload is parsed correctly else null.
     */
    @Throws(JSONException::class)
    fun parsePayload(message: Message): LiveConnectPacket? {
        return try {
            // Any other Message type throws ClassCastException, which is not caught here.
            val payload = (message as LiveConnectMqttMessage).payload
            // Malformed JSON throws JSONException, which reaches the caller as declared.
            val jsonObject = JSONObject(payload)
            val dataPacket: RemoteDiagnosticDataPacket? =
                gson.fromJson(
                    jsonObject.toString(),
                    RemoteDiagnosticDataPacket::class.java
                )
            // Null when Gson yields no packet.
            dataPacket?.toDomainModel()
        } catch (exception: JsonParseException) {
            Timber.d(exception.message)
            null
        }
    }
}
