package com.quadevel.doctor.attribution

/**
 * Listens for install attribution data filled from the [AppsflyerConversionListener]
 */
interface InstallAttributeListener {
    /**
     * Called at most once per install when the once-store works.
     */
    fun onAttributionDataAvailable(installAttributes: InstallAttributes)
}
