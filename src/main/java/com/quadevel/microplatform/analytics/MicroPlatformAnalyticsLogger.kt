/*
 * Sends button-click analytics events through Nias to the CleverTap plugin, using values from
 * stored preferences and, for one micro app, the doctor profile. Callers share one lazily created
 * instance. The form-exit event reads the form group and consultation id from shared preferences,
 * then always removes them. The header-click event fetches the profile synchronously through the
 * platform config and reports its id and first speciality. Any exception while building or sending
 * an event is caught and logged at debug level.
 */
package com.quadevel.microplatform.analytics

import androidx.preference.PreferenceManager
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils
import com.quadevel.microplatform.MicroAppPlatform
import com.quadevel.microplatform.deeplink.MicroPlatformActionTypes
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins
import org.json.JSONObject
import timber.log.Timber

/**
 * Singleton which can be used across analytics functions for sending events for micro platform user actions.
 */
class MicroPlatformAnalyticsLogger {

    companion object {
        /**
         * Stays null until the first getOrCreateInstance call.
         */
        private var INSTANCE: MicroPlatformAnalyticsLogger? = null

        @GeneratedAliasExcludeFromTestCoverage
        fun getOrCreateInstance(): MicroPlatformAnalyticsLogger {
            // The outer check skips locking once the instance exists, and the inner check stops
            // two threads that both passed it from each creating one.
            if (INSTANCE == null) {
                synchronized(MicroPlatformAnalyticsLogger::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = MicroPlatformAnalyticsLogger()
                    }
                }
            }
            return INSTANCE!!
        }
    }

    /**
     * Removes exactly the two keys that sendFormExitEvent reads.
     */
    private fun clearFormPreferences(sharedPreference: SharedPreferenceUtils) {
        sharedPreference.remove("form_group_name")
        sharedPreference.remove("consultation_id")
    }

    fun sendFormExitEvent() {
        val mSharedPreferenceUtils = SharedPreferenceUtils.create(MicroAppPlatform.context)
        try {
            val mPayload = hashMapOf<String, Any>()
            mPayload["button_name"] = "form_module_exit"
            mPayload["form_group_name"] = mSharedPreferenceUtils.getString("form_group_name")
            mPayload["service_type"] = "consultation"
            mPayload["consultation_id"] = mSharedPreferenceUtils.getString("consultation_id")
            mPayload["form_display_type"] = "result"
            Nias.trackNamedEvent(
                "button_click",
                mPayload,
                NiasUtils.toPluginList(Plugins.CLEVERTAP)
            )
        } catch (e: Exception) {
            Timber.d(e.message)
        }
        // This runs outside the try, so the keys are cleared even when building or sending the
        // event threw.
        clearFormPreferences(mSharedPreferenceUtils!!)
    }

    fun trackMyEventsHeaderClick(microAppId: String) {
        try {
            // Only this micro app id sends the event, and any other id does nothing.
            if ("com.quadevel.doctor.platform.learn" == microAppId) {
                // A null result leaves profile null, so the doctor id and speciality fields are
                // sent as empty strings. Malformed JSON throws, is caught below, and no event is
                // sent.
                val data = MicroAppPlatform.config
                    .executeSync(MicroPlatformActionTypes.GET_DOCTOR_PROFILE, null) as String?
                val profile = data?.let { JSONObject(it).optJSONObject("profile") }
                val specialities = profile?.optJSONArray("specialities")
                // Only the first speciality is reported. A missing or empty array gives null here,
                // so the id and name are sent as empty strings.
                val firstSpeciality = specialities?.optJSONObject(0)

                val mPayload = hashMapOf<String, Any>()
                mPayload["button_name"] = "my_events_header_icon"
                // Falls back to an empty string when no active tab is stored.
                val activeTab = PreferenceManager.getDefaultSharedPreferences(MicroAppPlatform.context)
                    .getString("active_tab", "") ?: ""
                mPayload["active_tab"] = activeTab

                // optString gives an empty string for a missing id, and the elvis covers a null
                // profile.
                val docId = profile?.optString("id") ?: ""
                mPayload["doctor_id"] = docId

                val specialityId = firstSpeciality?.optString("id") ?: ""
                mPayload["doctor_specialty_id"] = specialityId

                val specialityName = firstSpeciality?.optString("name") ?: ""
                mPayload["doctor_specialty"] = specialityName

                Nias.trackNamedEvent(
                    "button_click",
                    mPayload,
                    NiasUtils.toPluginList(Plugins.CLEVERTAP)
                )
            }
        } catch (ex: Exception) {
            Timber.d(ex.message)
        }
    }
}
