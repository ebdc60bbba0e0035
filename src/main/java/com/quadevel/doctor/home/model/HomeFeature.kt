/*
 * Home screen features whose availability HomeFeatureEnabler decides for each account.
 */
package com.quadevel.doctor.home.model

enum class HomeFeature {
    ONLINE_CONSULTATION,
    PRIVATE_CONSULTATION,
    OFFLINE_CONSULTATION,
    DIGITAL_CLINIC,
    APP_INBOX,
    LEARN,
    EARN
}
