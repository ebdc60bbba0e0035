package com.quadevel.doctor.attribution

/**
 * Persists the fact that install attribution has already been reported once so
 * the same install is not stored multiple times across launches.
 */
interface AttributionOnceStore {
    /**
     * True once any attribution has been reported for this install.
     */
    fun isStored(): Boolean
    fun markStored()
}
