package com.quadevel.androidcommons

/**
 * Receives [Injection.setActivePatientId] changes.
 * Called on whatever thread updates the active id — keep work short or delegate to the app’s executor if needed.
 */
interface ActivePatientIdChangeListener {

    /**
     * @param activePatientId New active patient id.
     */
    fun onActivePatientIdChanged(activePatientId: String?)
}
