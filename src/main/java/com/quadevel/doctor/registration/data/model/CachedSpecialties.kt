/*
 * Holds a specialty list with the time it was built; isFresh stays true for 24 hours, 86,400,000
 * ms, after cachedAtEpochMs, which defaults to construction time.
 */
package com.quadevel.doctor.registration.data.model

data class CachedSpecialties(
    val items           : List<SpecialtyItem>,
    val hasNextPage     : Boolean = false,
    private val cachedAtEpochMs : Long    = System.currentTimeMillis()
) {
    companion object {
        const val PREFS_KEY = "h4d_config_specialties"
        private const val TTL_MS = 24 * 60 * 60 * 1000L
    }

    fun isFresh(): Boolean =
        System.currentTimeMillis() - cachedAtEpochMs < TTL_MS
}
