package com.quadevel.eprescription

/**
 * ReferralType - Available types of referral
 */
enum class ReferralType {
    /**
     * Three exclusive values; BOTH is its own constant, not ONLINE and OFFLINE combined.
     */
    ONLINE, OFFLINE, BOTH
}
