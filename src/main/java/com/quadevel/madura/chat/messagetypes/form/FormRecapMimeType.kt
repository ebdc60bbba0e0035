/*
 * Maps form group recap messages to and from JSON entirely through Gson, using the field names
 * declared on FormRecapPayload. Both compose methods return the same full serialization, and
 * parsing falls back to an empty payload instead of throwing.
 */
package com.quadevel.madura.chat.messagetypes.form

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.MimeTypeProtocol
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

open class FormRecapMimeType : MimeTypeProtocol {
    /**
     * Delegates to the companion constant so instance and static lookups agree.
     */
    override fun getType(): String =
        FormRecapMimeType.mimeType
    override fun composeDisplayJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        val payload = customMimeType as FormRecapPayload
        val json = JSONObject()
        try {
            val gson = Gson()
            val jsonStr = gson.toJson(payload, FormRecapPayload::class.java)
            // Returns directly from the try, so the empty object below is reached only when this
            // conversion throws.
            return JSONObject(jsonStr)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json
    }

    override fun composeJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        val payload = customMimeType as FormRecapPayload
        val json = JSONObject()
        try {
            val gson = Gson()
            val jsonStr = gson.toJson(payload, FormRecapPayload::class.java)
            return JSONObject(jsonStr)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json
    }

    override fun parsePayload(jsonObject: JSONObject): MimeTypePayload {
        val formRecap = FormRecapPayload()
        // Gson failures surface as JsonParseException, which is caught alongside JSONException; in
        // either case the freshly built FormRecapPayload is returned, with forms empty and every
        // other field null.
        return try {
            val gson = Gson()
            gson.fromJson(jsonObject.toString(), FormRecapPayload::class.java)
        } catch (e: JSONException) {
            Timber.e( "Json parsing Error for FollowUp:->%s", e.message)
            e.printStackTrace()
            formRecap
        } catch (e: JsonParseException) {
            Timber.e( "Json parsing Error for FollowUp:->%s", e.message)
            e.printStackTrace()
            formRecap
        }
    }

    companion object {
        val mimeType: String
            get() = "application/hd.consultation.form.group_recap"
    }
}
