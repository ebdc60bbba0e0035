/*
 * Holds the string constants for analytics, split into three nested objects: event names in Name,
 * parameter keys in Key, and parameter values in Value. Each entry is a const val, so its string
 * is fixed at compile time and copied into the code that uses it. Nothing in the file links a key
 * to a name or a value to a key. The file holds no state and needs no call order.
 */
package com.quadevel.doctor.analytics

/**
 * The class has no members of its own. Its nested objects are reached as AnalyticsEvents.Name,
 * AnalyticsEvents.Key and AnalyticsEvents.Value without creating an instance.
 */
class AnalyticsEvents {

    /**
     * Event name strings. Most are lowercase snake_case, but PN_RECEIVED and FAILED_TO_LOAD_PAGE
     * start with capitals. Strings compare as written, so changing their case gives a different
     * name.
     */
    object Name {
        const val PAGESCREEN_VIEW = "pagescreen_view"
        const val BUTTON_CLICKS = "button_clicks"
        const val CALL_INITIATED = "call_initiated"
        const val CALL_COMPLETED = "call_completed"
        const val CHAT_STUCK_INITIALIZING = "chat_stuck_initializing"
        const val CHAT_HEADS_OPEN = "chatheads_open"
        const val CHAT_HEAD_CLOSED = "chathead_closed"
        const val CHAT_HEAD_DIS_ABLED = "chathead_disabled"
        const val CHAT_HEAD_EXPANDED = "chathead_expand"
        const val CHAT_HEAD_ENABLED = "chathead_enabled"
        /**
         * Here and in several other entries, the string differs from the constant's name. Only the
         * string is the value, so renaming the constant keeps it, while editing the string changes
         * it.
         */
        const val FAILED_TO_SEND_CONSULTATION = "failed_send_messages"
        const val FAILED_TO_ACCEPT_CONSULTATION = "failed_accept_consultation"
        const val FAILED_TO_START_CONSULTATION = "failed_start_consultation"
        const val FAILED_TO_SEND_CONSULTATION_SUMMARY = "failed_send_consultation_summary"
        const val SESSION_COMPLETED = "session_completed"
        const val APP_CRASH = "app_crash"
        const val FAILED_TO_SEND_LOGS = "failed_send_logs"
        const val PN_RECEIVED = "PN_received"
        const val BANNER_DEEPLINK_FAILED = "banner_deeplink_failed"
        const val ORDER_RECEIVED = "order_received"
        const val ORDER_ACCEPTED = "order_accepted"
        const val ORDER_REJECTED = "order_rejected"
        const val ORDER_CANCELLED = "order_cancelled"
        const val ORDER_COMPLETED = "order_completed"
        const val NOTES_N_MR = "notes_n_mr"
        const val FAILED_TO_LOAD_PAGE = "Failed_load_page"

        /**
         * Each of these strings joins a prefix and a suffix, written out in full. For example,
         * BUTTON_CLICKS plus "_" plus Value.SUBMIT_CREDENTIALS gives
         * "button_clicks_submit_credentials". Editing a prefix above does not update these. The
         * doctor home and profile form suffixes match no Value entry.
         */
        const val AF_EVENT_SUBMIT_CREDENTIALS_CLICK = "button_clicks_submit_credentials"
        const val AF_EVENT_SUBMIT_PROFILE_CLICK = "button_clicks_submit_profile"
        const val AF_EVENT_DOCTOR_HOME_LANDING = "pagescreen_view_doctor_home"
        const val AF_EVENT_PROFILE_FORM_VIEW = "pagescreen_view_profile_form"
        const val AF_EVENT_UPLOAD_CREDENTIALS_VIEW = "pagescreen_view_upload_credentials"

        const val COMPONENT_VISIBILITY = "component_visibility"
        const val COMPONENT_ISSUED = "component_issued"
        const val MODULE_CLICK = "module_click"

        const val APP_INSTALLED = "app_installed"
        const val UNBLOCKED = "unblocked"
        const val BLOCKED = "blocked"
        const val PATIENT_INVITE_CLICK = "patient_invite_click"
        const val EARN_LOCKED_MODAL_VIEW = "earn_locked_modal_view"
        const val EARN_LOCKED_CTA_CLICK = "earn_locked_cta_click"
    }

    /**
     * Parameter keys. "patient_name", "source", "button_name", "product_name" and "doctor_name"
     * also appear in Attrs with identical strings, so either object gives the same key.
     */
    object Key {
        const val CALL_TYPE = "call_type"
        const val FAILURE_REASON = "failure_reason"
        const val CALL_DURATION = "call_duration"
        const val SLIDE_NAME = "slide_name"
        const val SOURCE = "source"
        const val USER_NAME = "user_name"
        const val END_PARTY = "end_party"
        const val LAST_PAYMENT_STATUS = "last_payment_status"
        const val CONSULTATION_ID = "consultation_id"
        const val BUTTON_NAME = "button_name"
        const val PAGESCREEN_NAME = "pagescreen_name"
        const val PAYMENT_TYPE = "payment_type"
        const val ONLINE_DISPLAYED = "online_displayed"
        const val OFFLINE_DISPLAYED = "offline_displayed"
        const val RESPONSE_TIME = "response_time"
        const val DOCTOR_POINTS = "doctor_points"
        const val VERIFICATION_STATE = "verification_state"
        const val DFM_ERROR_MESSAGE = "dfm_error_message"
        const val PATIENT_NAME = "patient_name"
        const val PATIENT_RELATIONSHIP = "patient_relationship"
        const val DOCTOR_NAME = "doctor_name"
        const val DOCTOR_SPECIALIZATION = "doctor_specialization"
        const val DOCTOR_STATUS = "doctor_status"
        const val CONSULTATION_FEE = "consultation_fee"
        /**
         * This string is singular, "doctor_active_request", while DOCTOR_ACTIVE_SESSIONS is
         * plural. Match each string exactly.
         */
        const val DOCTOR_ACTIVE_REQUESTS = "doctor_active_request"
        const val DOCTOR_ACTIVE_SESSIONS = "doctor_active_sessions"
        const val PRODUCT_NAME = "product_name"
        const val BANNER_NAME = "banner_name"
        const val BANNER_ID = "banner_id"
        const val CTA = "cta"
        const val DEEPLINK_TARGET = "deeplink_target"
        const val MODULE_NAME = "module_name"
        const val COMPONENT_TYPE = "component_type"
        const val COMPONENT_NAME = "component_name"
        const val POSITION = "position"
        const val DOCTOR_FEES = "doctor_fees"
        const val TOTAL_SESSION_DURATION = "total_session_duration"
        const val PATIENT_COUNT = "patient_count"
        const val PPE_DISPLAYED = "ppe_displayed"
        const val VA_COUNT = "va_count"
        const val PATIENT_LIST_DISPLAYED = "patient_list_displayed"
        const val DURATION = "duration"
        /**
         * The string starts with "session", not "doctor" as the constant name does.
         */
        const val DOCTOR_SESSIONS_WAITING_NOTES = "session_waiting_for_notes"
        const val EXPERIENCE = "experience"
        const val DOCTOR_ID = "doctor_id"
        const val DOCTOR_SPECIALTY_ID = "doctor_specialty_id"
        const val PARALLEL_ACTIVE_CONSULTATIONS = "parallel_active_consultations"
        const val FEATURE_ENABLED = "feature_enabled"
        /**
         * "doctor_specialty" is a separate string from DOCTOR_SPECIALIZATION's
         * "doctor_specialization", so these keys are not interchangeable.
         */
        const val DOCTOR_SPECIALTY = "doctor_specialty"
    }

    /**
     * Fixed parameter values. END_PARTY_DOCTOR and END_PARTY_OTHER pair by name with
     * Key.END_PARTY. Three entries reappear as suffixes inside the AF_EVENT_ strings in Name.
     */
    object Value {
        const val DEVICE_NOTIFICATION_STATE = "device_notification_state"
        const val END_PARTY_DOCTOR = "doctor"
        const val END_PARTY_OTHER = "other"
        const val DIGITAL_CLINIC = "digital_clinic"
        const val CONSULTATION_ACCEPT = "consultation_accept"
        const val CONSULTATION_REJECT = "consultation_reject"
        const val NOTIFICATION = "notification"
        const val NEW_CONSULTATION_TAB = "new_consultation_tab"
        const val SUBMIT_CREDENTIALS = "submit_credentials"
        const val SUBMIT_PROFILE = "submit_profile"
        const val UPLOAD_CREDENTIALS = "upload_credentials"
        const val PROFILE_COMPLETION_FORM = "profile_completion_form"
        const val HOMEPAGE = "homepage"
        const val REQUEST_SCREEN = "request_screen"
        const val VALUE_PROPOSITION_HOME = "value_proposition_home"
        const val H4D_APP_INBOX = "h4d_app_inbox"
        const val QUADEVEL_WALLET = "quadevel_wallet"
    }
}
