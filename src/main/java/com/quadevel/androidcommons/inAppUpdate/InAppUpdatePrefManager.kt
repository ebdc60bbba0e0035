package com.quadevel.androidcommons.inAppUpdate

import android.content.Context
import android.content.SharedPreferences
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.log.LogUtils

/**
 * Manages persistence of in-app update configuration and state using SharedPreferences.
 *
 * Data is organized into four sections:
 * - **Config** — update flags, display messages, and snooze interval.
 *   All stored data is cleared when [saveConfig] detects a different app version code.
 * - **Prompt timing** — timestamps for update and restart prompt cooldowns.
 * - **Last update result** — version code and accept status of the most recent update prompt.
 * - **Pending update tap** — stored by [savePendingUpdateTap] and read once by [consumePendingUpdateTap].
 */
class InAppUpdatePrefManager private constructor(private val context: Context) {

    private val preference: SharedPreferences

    init {
        preference = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE)
    }

    fun isForceUpdate(): Boolean = preference.getBoolean(KEY_FORCE_UPDATE, false)
    fun isFlexUpdate(): Boolean = preference.getBoolean(KEY_FLEX_UPDATE, false)
    /**
     * The default applies only when the key is absent; saveConfig always writes a non-null
     * message.
     */
    fun getForceUpdateMsg(): String = preference.getString(KEY_FORCE_UPDATE_MSG, context.getString(R.string.please_update_the_quadevel_app_to_have_better_experience))!!
    fun getFlexUpdateMsg(): String = preference.getString(KEY_FLEX_UPDATE_MSG, context.getString(R.string.we_recommend_you_to_update_your_app))!!
    fun getSnoozeDays(): Int = preference.getInt(KEY_SNOOZE_DAYS, 0)

    /**
     * Persists the update configuration.
     * If the stored app version code differs from the current one, all stored data is cleared
     * before writing the new values.
     *
     * @param forceUpdate Whether an update is mandatory.
     * @param flexUpdate Whether an optional update prompt should be shown.
     * @param forceUpdateMsg Message displayed in the force update dialog.
     * @param flexUpdateMsg Message displayed in the flexible update bottom sheet.
     * @param snoozeDays Days to wait before prompting again.
     */
    fun saveConfig(
        forceUpdate: Boolean,
        flexUpdate: Boolean,
        forceUpdateMsg: String,
        flexUpdateMsg: String,
        snoozeDays: Int
    ) {
        val configVersion = LogUtils.getAppVersionCode(context)
        val editor = preference.edit()
        // A fresh install has no stored version, so the default 0 never matches a real code and
        // the first save clears the file. clear() wipes timestamps, the last update result and the
        // pending tap as well, so after an app update a pending tap must be consumed before this
        // runs.
        if (preference.getInt(KEY_IN_APP_CONFIG_VERSION, 0) != configVersion) {
            editor.clear()
        }
        editor.putBoolean(KEY_FORCE_UPDATE, forceUpdate)
        editor.putBoolean(KEY_FLEX_UPDATE, flexUpdate)
        editor.putString(KEY_FORCE_UPDATE_MSG, forceUpdateMsg)
        editor.putString(KEY_FLEX_UPDATE_MSG, flexUpdateMsg)
        editor.putInt(KEY_SNOOZE_DAYS, snoozeDays)
        editor.putInt(KEY_IN_APP_CONFIG_VERSION, configVersion)
        editor.apply()
    }

    /** True when no prompt was recorded, snoozing is disabled, or the snooze interval has passed. */
    fun shouldPromptUpdate(): Boolean {
        val lastPromptTime = preference.getLong(KEY_LAST_UPDATE_PROMPT_TIME_STAMP, 0)
        if (lastPromptTime == 0L) return true
        // Negative or zero snooze days disable snoozing. Example: 7 days gives 7 * 86,400,000 =
        // 604,800,000 ms.
        val snoozeMillis = getSnoozeDays().toLong() * MILLIS_PER_DAY
        if (snoozeMillis <= 0) return true
        // If the device clock moves back past the stored time, the difference is negative and the
        // prompt stays suppressed until the clock catches up.
        return (System.currentTimeMillis() - lastPromptTime) >= snoozeMillis
    }

    /** True when no restart prompt was recorded, snoozing is disabled, or the snooze interval has passed. */
    fun shouldPromptRestart(): Boolean {
        val lastRestartPromptTime = preference.getLong(KEY_LAST_RESTART_PROMPT_TIME_STAMP, 0)
        if (lastRestartPromptTime == 0L) return true
        val snoozeMillis = getSnoozeDays().toLong() * MILLIS_PER_DAY
        if (snoozeMillis <= 0) return true
        return (System.currentTimeMillis() - lastRestartPromptTime) >= snoozeMillis
    }

    fun setLastUpdatePromptTime() {
        preference.edit()
            .putLong(KEY_LAST_UPDATE_PROMPT_TIME_STAMP, System.currentTimeMillis())
            .apply()
    }

    fun setLastRestartPromptTime() {
        preference.edit()
            .putLong(KEY_LAST_RESTART_PROMPT_TIME_STAMP, System.currentTimeMillis())
            .apply()
    }

    fun saveLastUpdateResult(versionCode: Int, acceptStatus: Boolean) {
        preference.edit().run {
            putInt(KEY_LAST_UPDATE_VERSION, versionCode)
            putBoolean(KEY_LAST_UPDATE_ACCEPT_STATUS, acceptStatus)
            // Recording a result also restarts the update snooze window, as if
            // setLastUpdatePromptTime had been called.
            putLong(KEY_LAST_UPDATE_PROMPT_TIME_STAMP, System.currentTimeMillis())
            apply()
        }
    }

    fun isLastUpdateAccepted(versionCode: Int): Boolean {
        val isAccepted = preference.getBoolean(KEY_LAST_UPDATE_ACCEPT_STATUS, false)
        val versionInstalled = preference.getInt(KEY_LAST_UPDATE_VERSION, 0) == versionCode
        // 0 is the default for an absent key, so a caller passing 0 is never treated as accepted.
        return isAccepted && versionInstalled && versionCode != 0
    }

    fun getInAppConfigVersion(): Int = preference.getInt(KEY_IN_APP_CONFIG_VERSION, 0)

    /** Updates the force-update dialog message in the cache without requiring a full config refresh. */
    fun setForceUpdateMsg(msg: String) {
        preference.edit().putString(KEY_FORCE_UPDATE_MSG, msg).apply()
    }

    /**
     * Stores the current app version code and the given update type as a pending update tap.
     * Read once by [consumePendingUpdateTap].
     */
    fun savePendingUpdateTap(updateType: String) {
        preference.edit()
            .putInt(KEY_PENDING_UPDATE_TAPPED_VERSION_CODE, LogUtils.getAppVersionCode(context))
            .putString(KEY_PENDING_UPDATE_TYPE, updateType)
            .apply()
    }

    /**
     * Returns the pending update tap if present and clears it, or null if none is stored.
     * The stored marker is cleared even when no update type was stored.
     */
    fun consumePendingUpdateTap(): PendingUpdateTap? {
        val versionCode = preference.getInt(KEY_PENDING_UPDATE_TAPPED_VERSION_CODE, 0)
        // 0 marks "no tap stored", so a tap saved with version code 0 reads as absent.
        if (versionCode == 0) return null
        val updateType = preference.getString(KEY_PENDING_UPDATE_TYPE, null)
        preference.edit()
            .remove(KEY_PENDING_UPDATE_TAPPED_VERSION_CODE)
            .remove(KEY_PENDING_UPDATE_TYPE)
            .apply()
        // Both keys are already removed here, so a tap without a type is dropped rather than kept
        // for a later read.
        return if (updateType != null) PendingUpdateTap(versionCode, updateType) else null
    }

    /** Removes only the pending update tap marker without touching other stored data. */
    fun clearPendingUpdateTap() {
        preference.edit()
            .remove(KEY_PENDING_UPDATE_TAPPED_VERSION_CODE)
            .remove(KEY_PENDING_UPDATE_TYPE)
            .apply()
    }

    /** Clears all stored update data including config, timestamps, and pending tap. */
    fun clearAll() {
        preference.edit().clear().apply()
    }

    companion object {
        private const val KEY_PREFERENCES: String = "com.quadevel.androidcommons.inAppupdate"
        private const val KEY_FORCE_UPDATE = "key_force_update"
        private const val KEY_FLEX_UPDATE = "key_flex_update"
        private const val KEY_FORCE_UPDATE_MSG = "key_force_update_msg"
        private const val KEY_FLEX_UPDATE_MSG = "key_flex_update_msg"
        private const val KEY_SNOOZE_DAYS = "key_snooze_days"
        private const val KEY_IN_APP_CONFIG_VERSION = "key_in_app_config_version"
        private const val KEY_LAST_UPDATE_PROMPT_TIME_STAMP = "key_last_update_prompt_time_stamp"
        private const val KEY_LAST_RESTART_PROMPT_TIME_STAMP = "key_last_restart_prompt_time_stamp"
        private const val KEY_LAST_UPDATE_VERSION = "key_last_update_version"
        private const val KEY_LAST_UPDATE_ACCEPT_STATUS = "key_last_update_accept_status"
        private const val KEY_PENDING_UPDATE_TAPPED_VERSION_CODE = "key_pending_update_tapped_version_code"
        private const val KEY_PENDING_UPDATE_TYPE = "key_pending_update_type"
        /**
         * 86,400,000 ms; a Long, so the multiplication by snooze days is done in Long.
         */
        private const val MILLIS_PER_DAY = 24 * 60 * 60 * 1000L

        /** Creates a new [InAppUpdatePrefManager] backed by SharedPreferences. */
        fun getInstance(context: Context): InAppUpdatePrefManager {
            // Each call returns a new object, but all instances read and write the same
            // preferences file.
            return InAppUpdatePrefManager(context)
        }
    }
}
