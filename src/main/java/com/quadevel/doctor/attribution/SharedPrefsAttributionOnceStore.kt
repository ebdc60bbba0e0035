/*
 * Keeps the reported-once flag in a private preferences file. The flag is read with a default of
 * false, so a fresh install reports.
 */
package com.quadevel.doctor.attribution

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences-backed [AttributionOnceStore].
 */
class SharedPrefsAttributionOnceStore(context: Context) : AttributionOnceStore {

    private val prefs: SharedPreferences = context.applicationContext.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)

    override fun isStored(): Boolean = prefs.getBoolean(KEY_STORED, false)

    override fun markStored() {
        // apply() updates the in-memory value at once and writes it to disk in the background.
        prefs.edit().putBoolean(KEY_STORED, true).apply()
    }

    companion object {
        private const val PREF_FILE = "appsflyer_attribution_prefs"
        private const val KEY_STORED = "install_attribution_stored"
    }
}
