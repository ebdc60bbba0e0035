/*
 * Sends app analytics to an Amplitude client. init configures the shared named client with session
 * and foreground tracking; after that, user ids, user properties and events pass straight through
 * to it. User properties are copied from the UserProperties map into string-valued keys and sent
 * as one JSONObject, with email and phone first replaced by a Base64 SHA-512 digest. onLogout
 * flushes queued events and then drops the user and device identity. init must run before any
 * other method, because the client field is lateinit.
 */
package com.quadevel.niasplugin.amplitude

import android.app.Application
import android.text.TextUtils
import android.util.Base64

import com.amplitude.api.AmplitudeClient
import com.quadevel.nias.event.Event
import com.quadevel.nias.event.UserProperties
import com.quadevel.nias.plugin.AnalyticsPlugin

import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.LinkedHashMap

import org.json.JSONObject

import timber.log.Timber

class AmplitudeAnalyticsPlugin : AnalyticsPlugin() {

    /**
     * Set only by init; any tracking call made before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var amplitudeClient: AmplitudeClient
    /**
     * Stored only so getEventFilter can return it; this class never applies the filter itself.
     */
    private var eventFilter: AnalyticsPlugin.EventFilter? = null

    /**
     * Builds the client in one chain: session events are turned on, the client is initialized with
     * the key, and foreground tracking is tied to the application. Returns this so the call can be
     * chained.
     */
    override fun init(application: Application, apiKey: String, eventFilter: AnalyticsPlugin.EventFilter): AnalyticsPlugin {
        val client = AmplitudeFactory.instance
            .trackSessionEvents(true)
            .initialize(application.applicationContext, apiKey)
            .enableForegroundTracking(application)
        this.amplitudeClient = client
        this.eventFilter = eventFilter
        return this
    }

    override fun init(
        application: Application,
        config: Map<String, Any?>?,
        eventFilter: AnalyticsPlugin.EventFilter
    ): AnalyticsPlugin {
        // The superclass setup runs first, then the overload with an explicit key. A null config
        // or a missing api_key gives an empty-string key, and a non-string value is converted with
        // toString.
        super.init(application, config, eventFilter)
        this.init(application, config?.get("api_key")?.toString().orEmpty(), eventFilter)
        return this
    }

    /**
     * Only userId reaches Amplitude; withUserInformation and currentActivityName are ignored here.
     */
    override fun setUserId(userId: String, withUserInformation: Boolean, currentActivityName: String?) {
        amplitudeClient.setUserId(userId)
    }

    override fun setUserProperties(userProperties: UserProperties) {
        // LinkedHashMap keeps insertion order, so the JSON lists the personal fields first and
        // then the flags below, in the order of these checks.
        val userPropertiesHashMap = LinkedHashMap<String, String>()
        setUserPropertiesForUserInformation(userProperties, userPropertiesHashMap)
        // Each property is copied only when its key is present, so absent properties are left out
        // of the JSON rather than sent as blanks.
        if (userProperties.properties.containsKey(UserProperties.LOGGED_IN)) {
            userPropertiesHashMap["logged_in"] = userProperties.properties[UserProperties.LOGGED_IN].toString()
        }
        if (userProperties.properties.containsKey(UserProperties.IS_PERSONALIZED)) {
            userPropertiesHashMap["is_personalized"] = userProperties.properties[UserProperties.IS_PERSONALIZED].toString()
        }
        if (userProperties.properties.containsKey(UserProperties.PERSONALIZATION_COHORT)) {
            userPropertiesHashMap["personalization_cohort"] =
                userProperties.properties[UserProperties.PERSONALIZATION_COHORT].toString()
        }
        if (userProperties.properties.containsKey(UserProperties.PROVIDER_NAME)) {
            userPropertiesHashMap["provider_name"] = userProperties.properties[UserProperties.PROVIDER_NAME].toString()
        }
        if (userProperties.properties.containsKey(UserProperties.POLICY_NUMBER)) {
            userPropertiesHashMap["policy_number"] = userProperties.properties[UserProperties.POLICY_NUMBER].toString()
        }
        if (userProperties.properties.containsKey(UserProperties.OFFERING_NAME)) {
            userPropertiesHashMap["offering_name"] = userProperties.properties[UserProperties.OFFERING_NAME].toString()
        }
        if (userProperties.properties.containsKey(UserProperties.POLICY_START_DATE)) {
            userPropertiesHashMap["policy_start_date"] =
                userProperties.properties[UserProperties.POLICY_START_DATE].toString()
        }
        if (userProperties.properties.containsKey(UserProperties.POLICY_END_DATE)) {
            userPropertiesHashMap["policy_end_date"] = userProperties.properties[UserProperties.POLICY_END_DATE].toString()
        }
        if (userProperties.properties.containsKey(UserProperties.MEMBER_START_DATE)) {
            userPropertiesHashMap["member_start_date"] =
                userProperties.properties[UserProperties.MEMBER_START_DATE].toString()
        }
        if (userProperties.properties.containsKey(UserProperties.MEMBER_END_DATE)) {
            userPropertiesHashMap["member_end_date"] = userProperties.properties[UserProperties.MEMBER_END_DATE].toString()
        }
        if (userProperties.properties.containsKey(UserProperties.INSURANCE_BUSINESS_TYPE)) {
            userPropertiesHashMap["insurance_business_type"] =
                userProperties.properties[UserProperties.INSURANCE_BUSINESS_TYPE].toString()
        }
        if (userProperties.properties.containsKey(UserProperties.EXPERIMENT_FAVE_ICONS)) {
            userPropertiesHashMap["experiment_faveicons"] =
                userProperties.properties[UserProperties.EXPERIMENT_FAVE_ICONS].toString()
        }
        if (userProperties.properties.containsKey(UserProperties.EXPERIMENT_MAP_CONFIG)) {
            userPropertiesHashMap["experiment_map_config"] =
                userProperties.properties[UserProperties.EXPERIMENT_MAP_CONFIG].toString()
        }
        // The cast selects the JSONObject(Map) constructor. Because every value in the map is a
        // String, each property goes out as a JSON string even if it started as a boolean or
        // number; for example, true becomes "true".
        val identify: JSONObject = JSONObject(userPropertiesHashMap as Map<*, *>)
        amplitudeClient.setUserProperties(identify)
    }

    /**
     * Fills the caller's map in place with identity and ID-document fields. Email and phone are
     * stored only as the output of encryptUserDetails, while the other fields are copied as plain
     * text.
     */
    private fun setUserPropertiesForUserInformation(
        userProperties: UserProperties,
        userPropertiesHashMap: MutableMap<String, String>
    ) {
        if (userProperties.properties.containsKey(UserProperties.EMAIL)) {
            val hashedEmail: String = encryptUserDetails(userProperties.properties[UserProperties.EMAIL].toString())
            Timber.d("hashed email: $hashedEmail")
            userPropertiesHashMap["email"] = hashedEmail
        }
        if (userProperties.properties.containsKey(UserProperties.PHONE)) {
            val hashPhone: String = encryptUserDetails(userProperties.properties[UserProperties.PHONE].toString())
            Timber.d("hashed phone: $hashPhone")
            userPropertiesHashMap["phone"] = hashPhone
        }
        if (userProperties.properties.containsKey(UserProperties.DOB)) {
            userPropertiesHashMap["user_dob"] = userProperties.properties[UserProperties.DOB].toString()
        }
        if (userProperties.properties.containsKey(UserProperties.FULL_NAME)) {
            userPropertiesHashMap["full_name"] = userProperties.properties[UserProperties.FULL_NAME].toString()
        }
        if (userProperties.properties.containsKey(UserProperties.GENDER)) {
            userPropertiesHashMap["user_gender"] = userProperties.properties[UserProperties.GENDER].toString()
        }
        if (userProperties.properties.containsKey(UserProperties.USER_HEIGHT)) {
            userPropertiesHashMap["user_height"] = userProperties.properties[UserProperties.USER_HEIGHT].toString()
        }
        if (userProperties.properties.containsKey(UserProperties.USER_WEIGHT)) {
            userPropertiesHashMap["user_weight"] = userProperties.properties[UserProperties.USER_WEIGHT].toString()
        }
        if (userProperties.properties.containsKey(UserProperties.HAS_ID_KTP_KIA_VERIFIED)) {
            userPropertiesHashMap["has_id_ktpkia_verified"] =
                userProperties.properties.get(UserProperties.HAS_ID_KTP_KIA_VERIFIED).toString()
        }
        if (userProperties.properties.containsKey(UserProperties.HAS_ID_FAMILY_CARD)) {
            userPropertiesHashMap["has_id_familycard"] =
                userProperties.properties.get(UserProperties.HAS_ID_FAMILY_CARD).toString()
        }
        if (userProperties.properties.containsKey(UserProperties.HAS_ID_PASSPORT)) {
            userPropertiesHashMap["has_id_passport"] =
                userProperties.properties.get(UserProperties.HAS_ID_PASSPORT).toString()
        }
    }

    /**
     * Hashes the UTF-8 bytes with SHA-512 and Base64-encodes the 64-byte digest. Flag 0 is
     * Base64.DEFAULT, which wraps lines and appends a newline. The same input always gives the
     * same output, so one email maps to one stored value.
     */
    private fun encryptUserDetails(userDetails: String): String {
        var userDetailsBase64Hash: String? = ""
        try {
            val digest: MessageDigest = MessageDigest.getInstance("SHA-512")
            val hash: ByteArray =
                digest.digest(userDetails.toByteArray(StandardCharsets.UTF_8))
            userDetailsBase64Hash = Base64.encodeToString(hash, 0)
        } catch (e: NoSuchAlgorithmException) {
            // silently fail and return whatever value of userDetailsBase64Hash was initialized
        }
        // On NoSuchAlgorithmException the initial empty string is what gets returned.
        return userDetailsBase64Hash ?: ""
    }

    /**
     * The queue is flushed before the user id is cleared and a new device id is generated, so the
     * upload is requested while the old identity is still set.
     */
    override fun onLogout() {
        // Flush all queued events
        amplitudeClient.uploadEvents()

        // Reset user id and generate new device id
        amplitudeClient.setUserId(null)
        amplitudeClient.regenerateDeviceId()
    }

    /**
     * Events that have attributes are logged with them as JSON properties, even when the name is
     * empty. Events without attributes are logged by name only, and are dropped when the name is
     * null or empty.
     */
    override fun trackEvent(event: Event) {
        if (event.attributes.isNotEmpty()) {
            val json: JSONObject = JSONObject(event.attributes)
            amplitudeClient.logEvent(event.name, json)
        } else if (!TextUtils.isEmpty(event.name)) {
            amplitudeClient.logEvent(event.name)
        }
    }

    override fun getEventFilter(): AnalyticsPlugin.EventFilter? {
        return eventFilter
    }

    /**
     * This is not yet supported for amplitude.
     */
    override fun incrementUserProperties(userPropertyName: UserProperties) {
    }
}
