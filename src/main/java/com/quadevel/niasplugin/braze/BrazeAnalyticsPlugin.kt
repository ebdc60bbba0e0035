/*
 * Connects the host app's analytics plugin calls to the Braze SDK. Either init overload stores the
 * application context and the event filter, and gets a Braze instance from BrazeFactory; the
 * map-based init also sets a default notification channel name and the Braze log level. After
 * that, user identity, push token, user property and event calls are passed on to Braze: user
 * properties are copied key by key onto the current Braze user, and event attributes are converted
 * into BrazeProperties. The braze field is lateinit, so an init overload must run before any
 * method that reads it, or that read throws UninitializedPropertyAccessException.
 */
package com.quadevel.niasplugin.braze

import android.app.Application
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.braze.Braze
import com.braze.configuration.BrazeConfig
import com.braze.enums.Gender
import com.braze.enums.Month
import com.braze.models.outgoing.BrazeProperties
import com.braze.support.BrazeLogger
import com.quadevel.nias.event.Event
import com.quadevel.nias.event.UserProperties
import com.quadevel.nias.plugin.AnalyticsPlugin
import java.util.Date
import java.util.HashMap
import timber.log.Timber

/**
 * Braze analytics plugin implementation.
 */
class BrazeAnalyticsPlugin : AnalyticsPlugin() {

    /**
     * Set by either init and read only by setDeviceToken, which skips the Braze token registration
     * while it is still null.
     */
    private var context: Context? = null
    /**
     * Handed back by getEventFilter; it stays null until an init runs, and the token-based init
     * may also store null here.
     */
    private var eventFilter: EventFilter? = null
    /**
     * Assigned only inside the init overloads; every Braze call except the one in setDeviceToken
     * goes through this field.
     */
    private lateinit var braze: Braze


    /**
     * Sets the same three fields as the map-based overload but does not call super, configure
     * Braze or touch the log level; it returns this so the call can be chained.
     */
    override fun init(
        application: Application,
        deviceToken: String?,
        eventFilter: EventFilter?
    ): AnalyticsPlugin {
        this.context = application.applicationContext
        braze = BrazeFactory.getInstance(application)

        this.eventFilter = eventFilter
        return this
    }

    override fun init(
        application: Application,
        pluginConfig: Map<String, Any>?,
        eventFilter: EventFilter
    ): AnalyticsPlugin {
        super.init(application, pluginConfig, eventFilter)
        this.context = application.applicationContext
        braze = BrazeFactory.getInstance(application)

        this.eventFilter = eventFilter

        // Notification channels exist only from API 26 (O), so on older devices Braze.configure is
        // not called here and the default channel name is never applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val brazeConfig = BrazeConfig.Builder()
                .setDefaultNotificationChannelName(BRAZE_NOTIFICATION_CHANNEL)
                .build()
            Braze.configure(application, brazeConfig)
        }

        val enableBrazeDebug = pluginConfig?.get(NIAS_BRAZE_LOG_SETTINGS)
        // pluginConfig may hold a Boolean under NIAS_BRAZE_LOG_SETTINGS. A null config, a missing
        // key or a non-Boolean value is treated as false.
        if (enableBrazeDebug as? Boolean == true) {
            // Debug level lets Braze's SDK messages at android.util.Log.DEBUG priority and above
            // through.
            BrazeLogger.setLogLevel(Log.DEBUG)
        } else {
            // Int.MAX_VALUE is above every android.util.Log priority, so this suppresses Braze SDK
            // logging whenever debug is not switched on.
            BrazeLogger.setLogLevel(Int.MAX_VALUE)
        }
        return this
    }

    override fun setDeviceToken(deviceToken: String) {
        super.setDeviceToken(deviceToken)
        // Builds a Braze instance from the stored context rather than the braze field; if no init
        // has run yet, the token reaches only super and not Braze.
        context?.let { Braze.getInstance(it).registeredPushToken = deviceToken }
        Timber.d("setDeviceToken called $deviceToken ")
    }

    override fun setUserId(id: String, isSignUp: Boolean, source: String?) {
        Timber.d("setUserId called $id  isSignUp = $isSignUp  source= $source")
        // Switches the Braze identity to id; isSignUp and source are only written to the log.
        braze.changeUser(id)
    }


    /**
     * The inbox unread count is the number of content cards not yet viewed, which matches
     * isAppInboxSupported returning true.
     */
    override fun getInboxMessageUnreadCount(): Int {
        return braze.contentCardUnviewedCount
    }

    /**
     * Each listed key found in the map is written to braze.currentUser, and unlisted keys are
     * ignored. If currentUser is null, the safe calls skip every write. Values go through
     * toString, so a key present with a null value is stored as the text "null".
     */
    override fun setUserProperties(userProperties: UserProperties) {
        Timber.d("setUserProperties called ${userProperties.properties} ")
        if (userProperties.properties.containsKey(UserProperties.FULL_NAME)) {
            braze.currentUser?.setCustomUserAttribute(
                UserProperties.FULL_NAME,
                (userProperties.properties[UserProperties.FULL_NAME]).toString()
            )
        }

        if (userProperties.properties.containsKey(UserProperties.EMAIL)) {
            braze.currentUser?.email = (userProperties.properties[UserProperties.EMAIL]).toString()
        }

        if (userProperties.properties.containsKey(UserProperties.PHONE)) {
            braze.currentUser?.phoneNumber =
                (userProperties.properties[UserProperties.PHONE]).toString()
        }

        if (userProperties.properties.containsKey(UserProperties.LOGGED_IN)) {
            braze.currentUser?.setCustomUserAttribute(
                UserProperties.LOGGED_IN,
                (userProperties.properties[UserProperties.LOGGED_IN]).toString()
            )
        }

        if (userProperties.properties.containsKey(UserProperties.LAST_APP_OPEN)) {
            braze.currentUser?.setCustomUserAttribute(
                UserProperties.LAST_APP_OPEN,
                (userProperties.properties[UserProperties.LAST_APP_OPEN]).toString()
            )
        }

        if (userProperties.properties.containsKey(UserProperties.GENDER)) {
            // Only the two gender constants are mapped; any other value leaves the Braze gender
            // unchanged.
            if (((userProperties.properties[UserProperties.GENDER]).toString() == UserProperties.GENDER_FEMALE)) {
                braze.currentUser?.gender = Gender.FEMALE
            } else if (((userProperties.properties[UserProperties.GENDER]).toString() == UserProperties.GENDER_MALE)) {
                braze.currentUser?.gender = Gender.MALE
            }
        }

        if (userProperties.properties.containsKey(UserProperties.REGISTRATION_DATE)) {
            braze.currentUser?.setCustomUserAttribute(
                UserProperties.REGISTRATION_DATE,
                (userProperties.properties[UserProperties.REGISTRATION_DATE]).toString()
            )
        }

        if (userProperties.properties.containsKey(UserProperties.TSEL_SUBSCRIBER)) {
            braze.currentUser?.setCustomUserAttribute(
                UserProperties.TSEL_SUBSCRIBER,
                (userProperties.properties[UserProperties.TSEL_SUBSCRIBER]).toString()
            )
        }
        if (userProperties.properties.containsKey(UserProperties.PROVIDER_NAME)) {
            braze.currentUser?.setCustomUserAttribute(
                UserProperties.PROVIDER_NAME,
                (userProperties.properties[UserProperties.PROVIDER_NAME]).toString()
            )
        }

        if (userProperties.properties.containsKey(UserProperties.POLICY_NUMBER)) {
            braze.currentUser?.setCustomUserAttribute(
                UserProperties.POLICY_NUMBER,
                (userProperties.properties[UserProperties.POLICY_NUMBER]).toString()
            )
        }
        if (userProperties.properties.containsKey(UserProperties.OFFERING_NAME)) {
            braze.currentUser?.setCustomUserAttribute(
                UserProperties.OFFERING_NAME,
                (userProperties.properties[UserProperties.OFFERING_NAME]).toString()
            )
        }
        if (userProperties.properties.containsKey(UserProperties.POLICY_START_DATE)) {
            braze.currentUser?.setCustomUserAttribute(
                UserProperties.POLICY_START_DATE,
                (userProperties.properties[UserProperties.POLICY_START_DATE]).toString()
            )
        }
        if (userProperties.properties.containsKey(UserProperties.POLICY_END_DATE)) {
            braze.currentUser?.setCustomUserAttribute(
                UserProperties.POLICY_END_DATE,
                (userProperties.properties[UserProperties.POLICY_END_DATE]).toString()
            )
        }
        if (userProperties.properties.containsKey(UserProperties.MEMBER_START_DATE)) {
            braze.currentUser?.setCustomUserAttribute(
                UserProperties.MEMBER_START_DATE,
                (userProperties.properties[UserProperties.MEMBER_START_DATE]).toString()
            )
        }
        if (userProperties.properties.containsKey(UserProperties.MEMBER_END_DATE)) {
            braze.currentUser?.setCustomUserAttribute(
                UserProperties.MEMBER_END_DATE,
                (userProperties.properties[UserProperties.MEMBER_END_DATE]).toString()
            )
        }
        if (userProperties.properties.containsKey(UserProperties.INSURANCE_BUSINESS_TYPE)) {
            braze.currentUser?.setCustomUserAttribute(
                UserProperties.INSURANCE_BUSINESS_TYPE,
                (userProperties.properties[UserProperties.INSURANCE_BUSINESS_TYPE]).toString()
            )
        }

        // Expects year-month-day with a 1-based month, for example "1990-07-15" splits into 1990,
        // 07 and 15. The month is lowered by one before lookup, so 7 becomes index 6 for
        // Month.getMonth. A value with fewer than three parts throws IndexOutOfBoundsException,
        // and a part that is not a number throws NumberFormatException.
        if (userProperties.properties.containsKey(UserProperties.DOB)) {
            val dobValue =
                (userProperties.properties[UserProperties.DOB]).toString().split("-")
            val braxeMonth = Month.getMonth(dobValue[1].toInt() - 1)
            // When Month.getMonth gives null, as it may for month 13 (index 12), the date of birth
            // is not set at all.
            if (braxeMonth != null) {
                braze.currentUser?.setDateOfBirth(
                    dobValue[0].toInt(),
                    braxeMonth,
                    dobValue[2].toInt()
                )
            }
        }
        if (userProperties.properties.containsKey(UserProperties.CITY)) {
            braze.currentUser?.homeCity =
                (userProperties.properties[UserProperties.CITY]).toString()
        }
        if (userProperties.properties.containsKey(UserProperties.COUNTRY)) {
            braze.currentUser?.country =
                (userProperties.properties[UserProperties.COUNTRY]).toString()
        }

        // The doctor-related keys are handled in the same pass and written to the same current
        // user.
        setDoctorUserProperties(userProperties)
    }

    /**
     * Follows the same pattern as setUserProperties: each present key is stored as a string custom
     * attribute on the current user, and missing keys are skipped.
     */
    private fun setDoctorUserProperties(userProperties: UserProperties) {
        if (userProperties.properties.containsKey(UserProperties.DOCTOR_ID)) {
            braze.currentUser?.setCustomUserAttribute(
                UserProperties.DOCTOR_ID,
                (userProperties.properties[UserProperties.DOCTOR_ID]).toString()
            )
        }

        if (userProperties.properties.containsKey(UserProperties.STATUS)) {
            braze.currentUser?.setCustomUserAttribute(
                UserProperties.STATUS,
                (userProperties.properties[UserProperties.STATUS]).toString()
            )
        }

        if (userProperties.properties.containsKey(UserProperties.SPECIALITY_ID)) {
            braze.currentUser?.setCustomUserAttribute(
                UserProperties.SPECIALITY_ID,
                (userProperties.properties[UserProperties.SPECIALITY_ID]).toString()
            )
        }

        if (userProperties.properties.containsKey(UserProperties.SPECIALITY_NAME)) {
            braze.currentUser?.setCustomUserAttribute(
                UserProperties.SPECIALITY_NAME,
                (userProperties.properties[UserProperties.SPECIALITY_NAME]).toString()
            )
        }

        if (userProperties.properties.containsKey(UserProperties.DOCTOR_TYPE)) {
            braze.currentUser?.setCustomUserAttribute(
                UserProperties.DOCTOR_TYPE,
                (userProperties.properties[UserProperties.DOCTOR_TYPE]).toString()
            )
        }

        if (userProperties.properties.containsKey(UserProperties.CONSULTATION_TYPE)) {
            braze.currentUser?.setCustomUserAttribute(
                UserProperties.CONSULTATION_TYPE,
                (userProperties.properties[UserProperties.CONSULTATION_TYPE]).toString()
            )
        }

        if (userProperties.properties.containsKey(UserProperties.DEVICE_ID)) {
            braze.currentUser?.setCustomUserAttribute(
                UserProperties.DEVICE_ID,
                (userProperties.properties[UserProperties.DEVICE_ID]).toString()
            )
        }

        if (userProperties.properties.containsKey(UserProperties.PLATFORM)) {
            braze.currentUser?.setCustomUserAttribute(
                UserProperties.PLATFORM,
                (userProperties.properties[UserProperties.PLATFORM]).toString()
            )
        }

        if (userProperties.properties.containsKey(UserProperties.DEVICE_FAMILY)) {
            braze.currentUser?.setCustomUserAttribute(
                UserProperties.DEVICE_FAMILY,
                (userProperties.properties[UserProperties.DEVICE_FAMILY]).toString()
            )
        }

    }

    /**
     * Only logs the properties; nothing is sent to Braze, so increment requests have no effect on
     * the Braze user.
     */
    override fun incrementUserProperties(userProperties: UserProperties) {
        Timber.d("incrementUserProperties called ${userProperties.properties} ")
    }

    override fun trackEvent(eventData: Event) {

        Timber.d("Print Braze TrackEvent details ${eventData.name}   " + "properties: ${eventData.attributes}")
        // With attributes, the event is logged together with its converted properties even if the
        // name is empty. Without attributes, it is logged only when TextUtils.isEmpty is false,
        // which rules out a null or empty name.
        val isPropertiesMapNonEmpty = eventData.attributes.isNotEmpty()
        if (isPropertiesMapNonEmpty) {
            braze.logCustomEvent(eventData.name, getEventProperties(eventData.attributes))
        } else {
            if (!TextUtils.isEmpty(eventData.name)) {
                braze.logCustomEvent(eventData.name)
            }
        }
    }


    override fun getEventFilter(): EventFilter? {
        return eventFilter
    }

    /**
     * Copies only Double, String, Int, Long, Date and Boolean values; any other type is logged and
     * left out. For example, {"price": 9.5, "qty": 2, "ratio": 0.5f} yields price and qty, while
     * the Float ratio is dropped.
     */
    private fun getEventProperties(properties: HashMap<String, Any>): BrazeProperties {
        val brazeProperties = BrazeProperties()
        for ((key, value) in properties) {
            when (value) {
                is Double, is String, is Int, is Long ->
                    brazeProperties.addProperty(key, value)
                is Date -> brazeProperties.addProperty(key, value)
                is Boolean -> brazeProperties.addProperty(key, value)
                else -> Timber.d("not supported any other type.")
            }
        }
        return brazeProperties
    }

    /**
     * Always true; the inbox is backed by Braze content cards, as getInboxMessageUnreadCount
     * shows.
     */
    override fun isAppInboxSupported(): Boolean {
        return true
    }

    companion object {

        /**
         * Passed to setDefaultNotificationChannelName in the map-based init on API 26 and later.
         */
        private const val BRAZE_NOTIFICATION_CHANNEL: String = "braze_notification_channel"

        /**
         * pluginConfig key whose Boolean value chooses between DEBUG and fully suppressed Braze
         * logging.
         */
        private const val NIAS_BRAZE_LOG_SETTINGS: String = "braze_enable_debug"

    }
}
