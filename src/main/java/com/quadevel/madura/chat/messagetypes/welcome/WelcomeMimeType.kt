/*
 * Provides the welcome message type for the chat mime-type protocol: it reports the welcome mime
 * type and builds a WelcomePayload from incoming JSON. parsePayload reads title, message and rich
 * message using the key getters from the file-level helpers, then fills any blank field with
 * fallback text.
 */
package com.quadevel.madura.chat.messagetypes.welcome

import android.content.Context
import android.text.TextUtils
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.MimeTypeProtocol
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

open class WelcomeMimeType : MimeTypeProtocol {

    override fun getType(): String =
        getWelcomeMimeType()

    override fun composeDisplayJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        return JSONObject()
    }

    override fun composeJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        return JSONObject()
    }

    override fun parsePayload(jsonObject: JSONObject): MimeTypePayload {
        val welcomePayload = WelcomePayload()
        try {
            welcomePayload.title = jsonObject.optString(getTitleKey())
            welcomePayload.message = jsonObject.optString(getMessageKey())
            welcomePayload.richMessage = jsonObject.optString(getRichMessageKey())
            Timber.d(
                "Welcome Info:-> " + "title:->" + welcomePayload.title
                        + " msg:-> " + welcomePayload.message + " richMsg:-> " + welcomePayload.richMessage
            )

            // The fallbacks run in this order so that richMessage copies the message after the
            // message's own fallback. For example, JSON with only a title leaves both message and
            // richMessage as "Welcome".
            if (TextUtils.isEmpty(welcomePayload.title)) {
                welcomePayload.title = "Welcome to Medivo!"
            }

            if (TextUtils.isEmpty(welcomePayload.message)) {
                welcomePayload.message = "Welcome"
            }

            if (TextUtils.isEmpty(welcomePayload.richMessage)) {
                welcomePayload.richMessage = welcomePayload.message
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return welcomePayload
    }

    companion object {
        /**
         * Gives the same string as getType without needing an instance.
         */
        val mimeType: String
            get() = getWelcomeMimeType()
    }
}
