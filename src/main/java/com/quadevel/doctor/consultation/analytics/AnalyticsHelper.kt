/*
 * Keeps a private lateinit NiasWrapper and a private companion instance slot.
 */
package com.quadevel.doctor.consultation.analytics

class AnalyticsHelper {
    private lateinit var niasWrapper: NiasWrapper

    companion object {
        private var INSTANCE: AnalyticsHelper? = null
    }
}
