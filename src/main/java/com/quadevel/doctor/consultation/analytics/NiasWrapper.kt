/*
 * Lazily creates and caches one wrapper whose methods pass their argument to Nias: setSessionId
 * calls Nias.endSession, and startSession returns the result of Nias.getSessionData.
 */
package com.quadevel.doctor.consultation.analytics

import com.quadevel.nias.Nias

class NiasWrapper private constructor() {

    companion object {
        private var INSTANCE: NiasWrapper? = null

        /**
         * The first call stores a new wrapper in INSTANCE, and later calls return that stored
         * object.
         */
        fun getOrCreateInstance(): NiasWrapper {
            var wrapper = INSTANCE
            if (wrapper == null) {
                wrapper = NiasWrapper()
                INSTANCE = wrapper
            }
            return wrapper
        }
    }

    fun setSessionId(sessionID: String) {
        Nias.endSession(sessionID)
    }

    fun startSession(eventName: String): String {
        return Nias.getSessionData(eventName)
    }
}
