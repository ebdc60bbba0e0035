package com.quadevel.niasplugin.firebase

/**
 * Utility object for event validation.
 */
internal object EventValidator {

    /**
     * Valid user properties that get auto logged
     * by firebase.
     */
    private val USER_PROPERTIES_AUTO_LOGGED: Set<String> = setOf(
        "user_age",
        "country",
        "user_gender",
        "installSource",
        "language",
        "appVersion",
        "osVersion",
        "deviceBrand",
        "deviceCategory"
    )
    /**
     *  Valid Event names that get auto logged
     */
    private val RESERVED_EVENT_NAMES: Set<String> = setOf(
        "app_clear_data",
        "app_uninstall",
        "app_update",
        "error",
        "first_open",
        "in_app_purchase",
        "notification_dismiss",
        "notification_foreground",
        "notification_open",
        "notification_receive",
        "os_update",
        "session_start",
        "user_engagement"
    )
}
