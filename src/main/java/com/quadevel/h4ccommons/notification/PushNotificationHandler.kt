/*
 * Routes an incoming push message along a singly linked chain of handlers. dispatch asks
 * shouldHandle; a handler that declines passes the message to the one set with setNext, while one
 * that accepts reads optional localized title and body from the message data and calls
 * showNotification. A logged-in user always gets the notification; otherwise it is shown only when
 * shouldShowNotification agrees, else onUnhandled runs. Subclasses override the open hooks, whose
 * base versions decline and show nothing, and the chain must be linked with setNext before
 * dispatch.
 */
package com.quadevel.h4ccommons.notification

import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.quadevel.androidcommons.language.LangUtil
import com.quadevel.flores.FloresModule
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

open class PushNotificationHandler(private val floresModule: FloresModule) {
    private var next: PushNotificationHandler? = null

    fun dispatch(context: Context, remoteMessage: RemoteMessage) {
        if (shouldHandle(remoteMessage)) {
            var localizedTitle: String? = null
            var localizedBody: String? = null

            val localizedString = remoteMessage.data[LOCALIZATION_CONTENT]
            // A missing or empty localization entry leaves both texts null, and so does a payload
            // that fails to parse.
            if (localizedString?.isNotEmpty() == true) {
                val localizedTexts = parseLocalizedTexts(context, localizedString)
                localizedTitle = localizedTexts?.first
                localizedBody = localizedTexts?.second
            }

            if (floresModule.isLoggedIn()) {
                showNotification(context, remoteMessage, localizedTitle, localizedBody)
            } else if (shouldShowNotification(remoteMessage)) {
                showNotification(context, remoteMessage, localizedTitle, localizedBody)
            } else {
                onUnhandled()
            }
        } else {
            // At the end of the chain next is null, so a message no handler accepts is dropped
            // without any callback.
            next?.dispatch(context, remoteMessage)
        }
    }

    /**
     * Returns true if this handler handles the given message; otherwise it is passed to the next handler
     */
    open fun shouldHandle(remoteMessage: RemoteMessage): Boolean {
        return false
    }

    open fun showNotification(
        context: Context,
        remoteMessage: RemoteMessage,
        localizedTitle: String?,
        localizedBody: String?
    ) {
        // Needs to be overriden
    }

    /**
     * Returns true if the user should be shown the notification even if logged out
     */
    open fun shouldShowNotification(remoteMessage: RemoteMessage): Boolean {
        return false
    }

    protected fun onUnhandled() {
        //Unhandled PN or push notification
    }

    fun setNext(next: PushNotificationHandler?) {
        this.next = next
    }

    fun getNext(): PushNotificationHandler? {
        return this.next
    }

    fun RemoteMessage.getQuadevelApp() = data[KEY_QUADEVEL_APP]

    fun RemoteMessage.getEvent() = data[KEY_EVENT]

    /**
     * For content {"title":{"default":"Hi","id":"Halo"},"body":{"default":"B","id":"C"}} this
     * returns ("Hi","B") when LangUtil reports English and ("Halo","C") otherwise. A missing title
     * or body object, or a missing language key, throws JSONException, which is logged and turned
     * into null.
     */
    private fun parseLocalizedTexts(context: Context, localizationContent: String): Pair<String, String>? {
        try {
            val json = JSONObject(localizationContent)
            val remoteConfigTitleJson = json.getJSONObject(PN_TITLE)
            val remoteConfigBodyJson = json.getJSONObject(PN_BODY)
            // Every non-English locale falls back to the "id" entry; there is no other language
            // key.
            val key = if (LangUtil.isEnglishVersion(context)) DEFAULT_LANGUAGE else ID_LANGUAGE
            return Pair(remoteConfigTitleJson.getString(key), remoteConfigBodyJson.getString(key))
        } catch (e: JSONException) {
            Timber.d(e)
        }
        return null
    }

    companion object {
        const val KEY_EVENT = "event"
        const val KEY_QUADEVEL_APP = "quadevel_app"
        const val KEY_ACTION = "action"
        const val LOCALIZATION_CONTENT = "localization_content"
        const val PN_TITLE = "title"
        const val PN_BODY = "body"
        const val ID_LANGUAGE = "id"
        const val DEFAULT_LANGUAGE = "default"
    }
}
