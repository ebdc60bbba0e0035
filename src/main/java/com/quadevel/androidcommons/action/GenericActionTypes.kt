/*
 * Lists a fixed set of action keys that code holding an ActionExecutorProtocol can pass to
 * executeSync or executeAsync. Every constant resolves to itself, so resolving one of these keys
 * never maps it to another type.
 */
package com.quadevel.androidcommons.action

/**
 * The enum class does not implement the abstract resolve() itself, so Kotlin requires every
 * constant to give its own body. A new constant without one will not compile. Callers compare the
 * returned value by identity with these constants.
 */
enum class GenericActionTypes : ActionType {

    IS_LAB_CART_EMPTY {
        // Returning this makes resolve() an identity function for each entry below.
        override fun resolve(): ActionType = this
    },

    LAUNCH_DIGITAL_CLINIC_LANDING_SCREEN {
        override fun resolve(): ActionType = this
    },
    INSTALL_CALL_FEATURE {
        override fun resolve(): ActionType = this
    },
    SEND_HEART_BEAT {
        override fun resolve(): ActionType = this
    },
    CLOSE_ROOM {
        override fun resolve(): ActionType = this
    },
    LAUNCH_CALL_SCREEN {
        override fun resolve(): ActionType = this
    },
    RETURN_TO_CALL_SCREEN {
        override fun resolve(): ActionType = this
    },
    AV_CALL_INIT {
        override fun resolve(): ActionType = this
    },
    AV_CALL_DISCONNECT_START {
        override fun resolve(): ActionType = this
    },
    UNINSTALL_CALL_FEATURE {
        override fun resolve(): ActionType = this
    },
    IS_CALL_FEATURE_INSTALLED {
        override fun resolve(): ActionType = this
    },
    GET_DFM_CONFIG {
        override fun resolve(): ActionType = this
    },
    CLOSE_CALL_SCREEN {
        override fun resolve(): ActionType = this
    },
    FETCH_TREATMENT_DETAILS {
        override fun resolve(): ActionType = this
    },
    UPDATE_DC_FEEDBACK_MICRO_APP_SOURCE_URL {
        override fun resolve(): ActionType = this
    },
    REPLACE_AND_NAVIGATE_CART {
        override fun resolve(): ActionType = this
    },
    GET_CARE_ROOM_CONFIGURATION {
        override fun resolve(): ActionType = this
    },
    NAVIGATE_TO_CARE_ROOM_SCREEN {
        override fun resolve(): ActionType = this
    },
    SHOW_LOG_WEIGHT_BOTTOM_SHEET {
        override fun resolve(): ActionType = this
    },
    UPLOAD_DOCUMENT {
        override fun resolve(): ActionType = this
    },
    ALERT_BRIDGE_EVENT {
        override fun resolve(): ActionType = this
    },
    IS_HILDA_ENABLED_FOR_HALOFIT {
        override fun resolve(): ActionType = this
    },
    IS_HILDA_ENABLED_FOR_DIGITAL_CLINIC {
        override fun resolve(): ActionType = this
    },
    GET_HILDA_DIGITAL_CLINIC_PRE_ASSESSMENT_CONFIG {
        override fun resolve(): ActionType = this
    },
    GET_HALOSKIN_SUB_CATEGORY_CONCERN {
        override fun resolve(): ActionType = this
    },
}
