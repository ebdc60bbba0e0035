package com.quadevel.doctor.home.model

import com.quadevel.doctor.network.model.Profile

/**
 * Utility to normalize doctor account state.
 * is_suspended is only treated as true if status is 'active'.
 */
object DoctorAccountState {
    /**
     * Checks if the account is both active and suspended.
     */
    fun isActiveAndSuspended(profile: Profile?): Boolean {
        if (profile == null) return false
        // Suspension counts only for active accounts; a suspended flag with any other status
        // yields false.
        return profile.status == "active" && profile.isSuspended
    }
}
