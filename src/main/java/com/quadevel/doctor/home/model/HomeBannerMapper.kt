package com.quadevel.doctor.home.model

import com.quadevel.doctor.network.model.Profile

/**
 * Maps the doctor's account status to the appropriate Home screen banner state.
 *
 * - pending_credentials     → PENDING_CREDENTIALS
 * - pending_verification    → PENDING_VERIFICATION
 * - rejected                → REJECTED
 * - anything else           → NONE
 */
object HomeBannerMapper {

    fun toBannerState(profile: Profile?): HomeBannerState {
        // A null profile or unknown status, including active, gives NONE.
        return when (profile?.status) {
            "pending_credentials" -> HomeBannerState.PENDING_CREDENTIALS
            "pending_verification" -> HomeBannerState.PENDING_VERIFICATION
            "rejected" -> HomeBannerState.REJECTED
            else -> HomeBannerState.NONE
        }
    }

    /**
     * Extracts the non-blank review_reason from profile attributes, if present.
     */
    fun getReviewReason(profile: Profile?): String? {
        // Any key containing review_reason matches, ignoring case; the first match wins, and a
        // blank value gives null without checking later matches.
        return profile?.attributes?.find {
            it.attributeKey?.contains("review_reason", ignoreCase = true) == true
        }?.attributeValue?.takeIf { it.isNotBlank() }
    }
}
