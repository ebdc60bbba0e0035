/*
 * Stores a draft of two credential entries, each a number and an optional uploaded file id, under
 * four keys in one private SharedPreferences file. Setters write asynchronously with apply(), and
 * clearDraft drops all four keys in a single edit.
 */
package com.quadevel.doctor.registration.data.local

import android.content.Context
import android.content.SharedPreferences

/**
 * Persists registration draft state across app-process death:
 * - STR/SIP form values (number/file id)
 */
class RegistrationPreferences(context: Context) {

    private val prefs: SharedPreferences = context.applicationContext.getSharedPreferences(
        PREFS_NAME, Context.MODE_PRIVATE
    )

    /**
     * An absent key yields an empty string; the elvis only covers the platform's nullable return
     * type.
     */
    fun getStrNumber(): String = prefs.getString(KEY_STR_NUMBER, "") ?: ""

    fun setStrNumber(value: String) {
        prefs.edit().putString(KEY_STR_NUMBER, value).apply()
    }

    fun getStrFileId(): String? = prefs.getString(KEY_STR_FILE_ID, null)

    /**
     * Null removes the key rather than storing null, so the getter then returns null again;
     * setSipFileId follows the same rule.
     */
    fun setStrFileId(fileId: String?) {
        if (fileId != null) {
            prefs.edit().putString(KEY_STR_FILE_ID, fileId).apply()
        } else {
            prefs.edit().remove(KEY_STR_FILE_ID).apply()
        }
    }

    fun getSipNumber(): String = prefs.getString(KEY_SIP_NUMBER, "") ?: ""

    fun setSipNumber(value: String) {
        prefs.edit().putString(KEY_SIP_NUMBER, value).apply()
    }

    fun getSipFileId(): String? = prefs.getString(KEY_SIP_FILE_ID, null)

    fun setSipFileId(fileId: String?) {
        if (fileId != null) {
            prefs.edit().putString(KEY_SIP_FILE_ID, fileId).apply()
        } else {
            prefs.edit().remove(KEY_SIP_FILE_ID).apply()
        }
    }

    /**
     * Afterwards the number getters return empty strings and the id getters return null.
     */
    fun clearDraft() {
        prefs.edit()
            .remove(KEY_STR_NUMBER)
            .remove(KEY_STR_FILE_ID)
            .remove(KEY_SIP_NUMBER)
            .remove(KEY_SIP_FILE_ID)
            .apply()
    }

    companion object {
        private const val PREFS_NAME = "h4d_credentials_draft"

        private const val KEY_STR_NUMBER = "h4d_draft_str_number"
        private const val KEY_STR_FILE_ID = "h4d_draft_str_file_id"
        private const val KEY_SIP_NUMBER = "h4d_draft_sip_number"
        private const val KEY_SIP_FILE_ID = "h4d_draft_sip_file_id"
    }
}
