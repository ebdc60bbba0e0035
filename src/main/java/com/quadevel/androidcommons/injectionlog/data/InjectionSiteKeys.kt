package com.quadevel.androidcommons.injectionlog.data

/**
 * Keys of the injection sites.
 */
internal object InjectionSiteKeys {
    /**
     * Each key equals its constant name, in upper snake case.
     */
    const val STOMACH = "STOMACH"
    const val THIGH = "THIGH"
    const val UPPER_ARM = "UPPER_ARM"
}
