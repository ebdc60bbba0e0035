/*
 * Lists micro-app feature flags, each with a key and a category name; LAUNCH_PARAM holds the
 * constant name "flags".
 */
package com.quadevel.androidcommons.data

enum class MicroAppFeatureFlag(private val key: String, val categoryName: String) {
    PEN_INJECTION("pen_injection", "halofit"),
    RENEWAL_HALOFIT("renewal", "halofit"),
    /**
     * Shares the "renewal" key with RENEWAL_HALOFIT, so only categoryName tells the two apart.
     */
    RENEWAL_HALOSKIN("renewal", "haloskin");

    companion object {
        private val byKey = values().groupBy(MicroAppFeatureFlag::key)
        const val LAUNCH_PARAM = "flags"
    }
}
