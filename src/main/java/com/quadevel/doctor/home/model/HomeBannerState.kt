package com.quadevel.doctor.home.model

/**
 * Represents the banner state shown on the Home screen.
 */
enum class HomeBannerState {
    /** No banner needed */
    NONE,

    /** Account pending credentials */
    PENDING_CREDENTIALS,

    /** Account pending verification */
    PENDING_VERIFICATION,

    /** Account rejected */
    REJECTED
}
