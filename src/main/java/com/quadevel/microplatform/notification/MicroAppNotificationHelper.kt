/*
 * Checks whether a push payload is a launch_microapp event and, if so, turns its fields into the
 * title, message, deeplink and actions that MicroAppNotificationBuilder posts. The display text is
 * parsed from JSON and picked by the current language, and title and message arguments take
 * precedence over it. Collaborators arrive through constructor defaults, and the companion hands
 * out one shared instance.
 */
package com.quadevel.microplatform.notification

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quadevel.microplatform.analytics.MicroPlatformAnalyticsLogger
import com.quadevel.microplatform.notification.data.DisplayContent
import com.quadevel.microplatform.utils.GsonWrapper
import com.quadevel.microplatform.utils.LanguageManagerWrapper
import timber.log.Timber

/**
 * Notification handler for launch_microapp events.
 */
internal class MicroAppNotificationHelper(
    private val notificationBuilder: MicroAppNotificationBuilder = MicroAppNotificationBuilder(),
    private val analyticsLogger: MicroPlatformAnalyticsLogger = MicroPlatformAnalyticsLogger.getOrCreateInstance(),
    private val gsonWrapper: GsonWrapper = GsonWrapper(),
    private val languageManager: LanguageManagerWrapper = LanguageManagerWrapper(),
    private val firebaseCrashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance(),
) {
    companion object {
        const val EVENT_LAUNCH_MICROAPP = "launch_microapp"

        // Notification payload keys
        private const val KEY_EVENT = "event"
        private const val KEY_PN_TYPE = "pn_type"
        private const val KEY_DEEPLINK_URL = "deeplink_url"
        private const val KEY_DISPLAY_CONTENT = "display_content"
        private const val KEY_ACTIONS = "actions"

        private const val KEY_MICROAPP_ID = "micro_app_id"

        private var _INSTANCE: MicroAppNotificationHelper? = null

        /**
         * Creates the helper on the first call and returns the same instance afterwards.
         */
        fun getOrCreateInstance(): MicroAppNotificationHelper {
            if (_INSTANCE == null) {
                _INSTANCE = MicroAppNotificationHelper()
            }
            return _INSTANCE as MicroAppNotificationHelper
        }
    }


    /**
     * Handle launch_microapp notification
     *
     * Returns false if the message is not a launch_microapp event or its display content
     * cannot be parsed, true otherwise
     */
    fun handleMessage(
        messageData: Map<String, String?>,
        title: String?,
        message: String?,
    ): Boolean {
        val event = messageData[KEY_EVENT]
        // The event is matched ignoring case, so LAUNCH_MICROAPP is accepted too.
        if (event.isNullOrEmpty() || !event.equals(EVENT_LAUNCH_MICROAPP, ignoreCase = true)) {
            return false
        }

        val pnType = messageData[KEY_PN_TYPE] ?: ""
        val deeplinkUrl = messageData[KEY_DEEPLINK_URL]
        val displayContent = messageData[KEY_DISPLAY_CONTENT]

        // A missing deeplink or display content still returns true, so the event is claimed but
        // nothing is shown.
        if (deeplinkUrl.isNullOrEmpty() || displayContent.isNullOrEmpty()) {
            return true
        }

        // A parse failure is logged and recorded in Crashlytics, and the method returns false
        // without posting.
        val parsedDisplayContent = try {
            gsonWrapper.fromJson<DisplayContent>(displayContent, DisplayContent::class.java)
        } catch (e: Exception) {
            Timber.e(e)
            firebaseCrashlytics.recordException(e)
            return false
        }

        val language = languageManager.getLanguage()
        val defaultTitle: String
        val defaultMessage: String

        // The language "in" takes the id texts and any other language takes default, and a missing
        // piece becomes an empty string.
        if (language == "in") {
            defaultTitle = parsedDisplayContent?.notificationTitle?.id ?: ""
            defaultMessage = parsedDisplayContent?.notificationText?.id ?: ""
        } else {
            defaultTitle = parsedDisplayContent?.notificationTitle?.default ?: ""
            defaultMessage = parsedDisplayContent?.notificationText?.default ?: ""
        }

        // Parsed texts fill in only for null arguments, so an empty title passed by the caller is
        // kept.
        val title = title ?: defaultTitle
        val message = message ?: defaultMessage
        // actions stays raw JSON and may be null, and the builder parses it.
        val actions = messageData[KEY_ACTIONS]

        notificationBuilder.showNotification(title, message, pnType, deeplinkUrl, actions)

        return true
    }
}
