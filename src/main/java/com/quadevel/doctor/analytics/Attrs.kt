/*
 * Collects attribute key strings as compile-time constants in one object, with no state or
 * behaviour. Five of its strings are identical to entries in AnalyticsEvents.Key, so either object
 * gives the same key for those.
 */
package com.quadevel.doctor.analytics

object Attrs {
    const val PATIENT_NAME = "patient_name"
    const val PATIENT_GENDER = "patient_gender"
    const val PATIENT_AGE = "patient_age"
    const val PN_ORDER = "pn_order"
    const val DOCTOR_NOTES = "doctor_notes"
    const val EPRESCRIPTION = "eprescription"
    const val SEARCH_KEYWORD = "search_keyword"
    const val RECENT_LIST = "recent_list"
    const val RESPONSE_RESULT = "response_result"
    const val NO_RESULT_DISPLAYED = "no_result_displayed"
    const val DATA_SHOWN = "data_shown"
    const val DISPLAY_POSITION = "display_position"
    const val DOCTOR_TYPE = "doctor_type"
    const val SELECTED_HISTORY_STATUS_FILTER = "selected_history_status_filter"
    const val VISIBLE_HISTORY_REQUEST_COUNT = "visible_history_request_count"
    const val VISIBLE_NEW_REQUEST_COUNT = "visible_new_request_count"
    const val VISIBLE_ONGOING_REQUEST_COUNT = "visible_ongoing_request_count"
    const val DAYS_FROM_CREATION = "days_from_creation"
    const val SERVICE_TYPE = "service_type"
    const val PRODUCT_TYPE = "product_type"
    const val CONSULTATION_TYPE = "consultation_type"
    const val PRODUCT_NAME = "product_name"
    const val TIMESTAMP = "timestamp"
    const val SOURCE = "source"
    const val BUTTON_NAME = "button_name"
    const val DURATION_SINCE_START = "duration_since_start"
    const val DISPLAY_ORDER = "display_order"
    const val ONLINE_CONSULTATION = "online_consultations"
    const val OFFLINE_CONSULTATION = "offline_consultations"
    /**
     * The constant is named for live connect, but its string is just "channel".
     */
    const val LIVE_CONNECT_CHANNEL = "channel"
    const val DOCTOR_NAME = "doctor_name"
    const val UOM = "uom"
    const val PHONE_NUMBER = "phone_number"
    const val STATUS = "status"
    /**
     * "time_stamp" and TIMESTAMP's "timestamp" are two distinct strings.
     */
    const val TIME_STAMP = "time_stamp"
    /**
     * These two strings use camelCase, unlike the snake_case strings above.
     */
    const val NIAS_EVENT_DURATION = "niasEventDuration"
    const val NIAS_NETWORK_TYPE = "niasNetworkType"
}
