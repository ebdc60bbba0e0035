package com.quadevel.assessment

/**
 * Stores generic keys required in Prefs across assessment
 *
 */
object IPrefKey {
    /**
     * These values are stored preference names, so renaming one loses existing entries.
     */
    const val KEY_ADVERTISING_ID: String = "advertising_id"
    const val KEY_DEVICE_IDENTIFIER: String = "device_identifier"
    const val KEY_APPLICATION_IDENTIFIER: String = "application_identifier"
    const val KEY_APPSFLYER_ID: String = "appsflyer_id"
}
