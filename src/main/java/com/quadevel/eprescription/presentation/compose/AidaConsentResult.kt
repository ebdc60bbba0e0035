/*
 * Defines string constants for an Aida consent result: one result key, four entry keys, and three
 * action names for accepted, declined and API failure.
 */
package com.quadevel.eprescription.presentation.compose

internal object AidaConsentResult {
    const val RESULT_KEY = "aida_consent_result"

    const val KEY_ACTION = "action"
    const val KEY_SUCCESS = "success"
    const val KEY_ERROR = "error"
    const val KEY_SOURCE = "source"

    const val ACTION_CONSENT_ACCEPTED = "consent_accepted"
    const val ACTION_CONSENT_DECLINED = "consent_declined"
    const val ACTION_CONSENT_API_FAILURE = "consent_api_failure"
}
