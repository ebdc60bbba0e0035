/*
 * Decides whether a Home feature is enabled. Inbox and learn are always on. Every other feature
 * needs status exactly "active", plus a matching capability or, for the digital clinic, its flag.
 */
package com.quadevel.doctor.home.model

object HomeFeatureEnabler {

    fun isFeatureEnabled(
        status: String?,
        feature: HomeFeature,
        capabilities: Set<String>,
        isDigitalClinicEnabled: Boolean
    ): Boolean {
        val isActive = status == "active"
        return when (feature) {
            HomeFeature.APP_INBOX,
            HomeFeature.LEARN -> true

            // Online and private consultations share one capability set, and any single match is
            // enough, so {"video"} enables both.
            HomeFeature.ONLINE_CONSULTATION -> 
                isActive && capabilities.any { it in setOf("chat", "audio", "video", "online") }

            HomeFeature.PRIVATE_CONSULTATION -> 
                isActive && capabilities.any { it in setOf("chat", "audio", "video", "online") }

            HomeFeature.OFFLINE_CONSULTATION -> 
                isActive && capabilities.any { it in setOf("physical", "offline") }

            HomeFeature.DIGITAL_CLINIC -> 
                isActive && isDigitalClinicEnabled

            HomeFeature.EARN -> 
                isActive
        }
    }
}
