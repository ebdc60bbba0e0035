/*
 * Keeps, in one SharedPreferences string, a JSON document that records the last chosen profile id
 * and journey for each app id of one user. saveLastSelected loads that document, replaces the
 * app's entry stamped with now(), and writes it back while holding a lock. getLastSelected only
 * reads it. A stored document counts only when its version equals SCHEMA_VERSION, its user id
 * equals the caller's and "apps" is an object. Otherwise it is treated as absent, so saving for
 * another user starts a fresh document that overwrites the old one.
 */
package com.quadevel.microplatform.nativemodule.profile

import android.content.SharedPreferences
import com.google.gson.JsonObject
import com.google.gson.JsonParser

internal class LastSelectedProfileStore(
    private val prefs: SharedPreferences,
    private val now: () -> Long = System::currentTimeMillis,
) {

    fun getLastSelected(
        userId: String?,
        appId: String,
    ): JsonObject {
        val root = loadStoredObject(userId)
        // A non-object entry counts as missing, and the result always carries both keys, set to
        // JSON null when unknown.
        val appData = root?.getAsJsonObject(APPS)?.get(appId) as? JsonObject
        return JsonObject().apply {
            addProperty(PROFILE_ID, appData?.readString(PROFILE_ID))
            addProperty(JOURNEY, appData?.readString(JOURNEY))
        }
    }

    fun saveLastSelected(
        userId: String?,
        appId: String,
        profileId: String,
        journey: String?,
    ) {
        // LOCK lives in the companion, so the read-modify-write is serialized across every
        // instance. Because apply() updates the in-memory preferences at once, the next load sees
        // the new document.
        synchronized(LOCK) {
            val root = loadStoredObject(userId) ?: JsonObject().apply {
                addProperty(VERSION, SCHEMA_VERSION)
                addProperty(USER_ID, userId)
                add(APPS, JsonObject())
            }
            val apps = root.getAsJsonObject(APPS)
            // Saving again for the same appId replaces that app's entry.
            apps.add(
                appId,
                JsonObject().apply {
                    addProperty(PROFILE_ID, profileId)
                    addProperty(JOURNEY, journey)
                    addProperty(UPDATED_AT, now())
                },
            )
            prefs.edit().putString(PREF_KEY, root.toString()).apply()
        }
    }

    private fun loadStoredObject(userId: String?): JsonObject? {
        val rawJson = prefs.getString(PREF_KEY, null) ?: return null
        return try {
            val root = JsonParser.parseString(rawJson).asJsonObject
            // For example, a stored user_id "u1" loaded with userId "u2" gives null, while a
            // stored JSON null matches a null userId.
            if (
                root.readLong(VERSION) == SCHEMA_VERSION.toLong() &&
                root.readString(USER_ID) == userId &&
                root.get(APPS) is JsonObject
            ) {
                root
            } else {
                null
            }
        } catch (e: Exception) {
            // Unparseable text, or a root that is not an object, counts as no document.
            null
        }
    }

    private fun JsonObject.readString(key: String): String? {
        val value = get(key) ?: return null
        if (value.isJsonNull) return null
        return value.asString
    }

    private fun JsonObject.readLong(key: String): Long {
        // A missing or non-numeric version reads as 0, which never equals SCHEMA_VERSION 1, so the
        // document is rejected.
        return runCatching { get(key).asLong }.getOrNull() ?: 0L
    }

    companion object {
        const val PREF_KEY = "micro_app_last_selected"
        const val SCHEMA_VERSION = 1
        const val PROFILE_ID = "profile_id"
        const val JOURNEY = "journey"
        private const val APPS = "apps"
        private const val USER_ID = "user_id"
        private const val VERSION = "v"
        private const val UPDATED_AT = "updated_at"
        private val LOCK = Any()
    }
}
