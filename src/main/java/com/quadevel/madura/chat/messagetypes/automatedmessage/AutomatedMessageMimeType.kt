/*
 * Converts automated chat messages between AutomatedMessagePayload objects and JSONObject, with
 * Gson doing the field mapping both ways. Both compose methods serialize the payload to a JSON
 * string and re-parse it into a JSONObject. parsePayload turns the object back into a string for
 * Gson to read. getType and the companion's mimeType return the same MIME constant.
 */
package com.quadevel.madura.chat.messagetypes.automatedmessage

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.MimeTypeProtocol
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

const val MIME_TYPE = "application/hd.consultation.automated_message"

class AutomatedMessageMimeType : MimeTypeProtocol {

    override fun getType(): String =
        MIME_TYPE

    /**
     * Callers must pass an AutomatedMessagePayload, since the cast throws ClassCastException,
     * which this catch does not handle. Gson skips null fields by default, so a payload with only
     * message set yields a one-key object.
     */
    override fun composeDisplayJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        val jsonObject = JSONObject()
        try {
            val parsedJsonPayload: AutomatedMessagePayload = customMimeType as AutomatedMessagePayload
            return JSONObject(Gson().toJson(parsedJsonPayload, AutomatedMessagePayload::class.java))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonObject
    }

    /**
     * Produces exactly the same output as composeDisplayJson.
     */
    override fun composeJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        val jsonObject = JSONObject()
        try {
            val parsedJsonPayload: AutomatedMessagePayload = customMimeType as AutomatedMessagePayload
            return JSONObject(Gson().toJson(parsedJsonPayload, AutomatedMessagePayload::class.java))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonObject

    }

    override fun parsePayload(jsonObject: JSONObject): MimeTypePayload {
        // Starting from an all-null payload means a caught parse failure still returns an object
        // instead of throwing.
        var jsonpayload = AutomatedMessagePayload()
        try {
            jsonpayload = Gson().fromJson(jsonObject.toString(), AutomatedMessagePayload::class.java)
        } catch (e: JSONException) {
            Timber.e("Json parsing Error for FollowUp:->%s", e.message)
            e.printStackTrace()
        } catch (e: JsonParseException) {
            Timber.e("Json parsing Error for FollowUp:->%s", e.message)
            e.printStackTrace()
        }

        return jsonpayload
    }

    companion object {
        val mimeType: String
            get() = MIME_TYPE
    }
}
