/*
 * Converts HMO consultation chat messages between JSON and HmoPayload with Gson, implementing
 * MimeTypeProtocol for the HMO MIME type. parsePayload accepts either the wrapped form or the bare
 * message content and returns a payload rather than null on a parse error, while composeJson and
 * composeDisplayJson both serialise the payload back into the wrapped form.
 */
package com.quadevel.madura.chat.messagetypes.hmo

import android.content.Context
import com.google.gson.Gson
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.MimeTypeProtocol
import com.quadevel.madura.chat.messagetypes.hmo.HmoPayload.HmoMessageContent
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

const val MIME_TYPE = "application/hd.consultation.hmo"

/**
 * Class responsible for Parsing and composing HMO message.
 */
open class HmoMimeType : MimeTypeProtocol {

    override fun parsePayload(jsonObject: JSONObject): MimeTypePayload {
        val parsedHmoPayload: HmoPayload?
        val hmoPayload = HmoPayload()
        return try {
            // A top-level message key means the wrapped shape, such as
            // {"message":{"title":{...}}}, which is parsed whole; otherwise the object itself,
            // such as {"title":{...},"doctor_actions":{...}}, is read as the content and wrapped.
            if (jsonObject.has("message")) {
                parsedHmoPayload = Gson().fromJson<HmoPayload>(
                    jsonObject.toString(),
                    HmoPayload::class.java
                )
                return parsedHmoPayload ?: HmoPayload()
            } else {
                hmoPayload.message = Gson().fromJson<HmoMessageContent>(
                    jsonObject.toString(),
                    HmoMessageContent::class.java
                )
            }

            hmoPayload
        } catch (exception: Exception) {
            // A Gson type mismatch ends up here, and the returned payload then has a null message.
            Timber.e("Json parsing Error for HMO:->%s", exception.message)
            hmoPayload
        }
    }

    override fun composeJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        // The cast is outside the try, so a payload of another type throws instead of yielding an
        // empty object; Gson leaves null fields out by default.
        val hmoMessageDto = customMimeType as HmoPayload
        val payload: JSONObject = JSONObject()
        try {
            val gson = Gson()
            return JSONObject(gson.toJson(hmoMessageDto, HmoPayload::class.java))
        } catch (exception: JSONException) {
            Timber.e("Json composing Error for HMO:->%s", exception.message)
            return payload
        }
    }

    override fun composeDisplayJson(
        customMimeType: MimeTypePayload,
        context: Context?
    ): JSONObject {
        val hmoMessageDto = customMimeType as HmoPayload
        return try {
            val gson = Gson()
            JSONObject(gson.toJson(hmoMessageDto, HmoPayload::class.java))
        } catch (exception: JSONException) {
            Timber.e("Json composing Error for HMO (IOS):->%s", exception.message)
            JSONObject()
        }
    }

    override fun getType(): String {
        return mimeType
    }

    companion object {
        val mimeType: String
            get() = MIME_TYPE
    }
}
