/*
 * Holds analytics string constants in three nested objects, Name, Key and Value, reached as
 * AnalyticsEvents.Name.X with no instance of the outer class. Because they are const, each string
 * is inlined into callers at compile time, so a changed value only reaches code that is
 * recompiled. Several strings here match constants in Event and Attributes exactly, so those pairs
 * stay interchangeable only while both sides are edited together.
 */
package com.quadevel.doctor.consultation.analytics

class AnalyticsEvents {
    /**
     * Most strings are lower snake case, but FAILED_TO_LOAD_PAGE and PN_RECEIVED keep capital
     * letters; string comparison is case-sensitive, so keep them as written.
     */
    object Name {
        const val CHAT_HEADS_OPEN = "chatheads_open"
        const val CHAT_HEAD_CLOSED = "chathead_closed"
        const val CHAT_HEAD_EXPANDED = "chathead_expand"
        const val CHAT_HEAD_ENABLED = "chathead_enabled"
        /**
         * The constant name splits DIS_ABLED, but its string is the single word chathead_disabled.
         */
        const val CHAT_HEAD_DIS_ABLED = "chathead_disabled"
        const val PATIENT_INVITE_CLICK = "patient_invite_click"
        const val BLOCKED = "blocked"
        const val UNBLOCKED = "unblocked"
        const val SESSION_COMPLETED = "session_completed"
        const val FAILED_TO_SEND_CONSULTATION_SUMMARY = "failed_send_consultation_summary"
        const val APP_CRASH = "app_crash"
        const val NOTES_N_MR = "notes_n_mr"
        /**
         * COMPONENTS_VIEW and COMPONENT_VIEW are two distinct strings that differ only by the
         * plural s.
         */
        const val COMPONENTS_VIEW = "components_view"
        const val DOCTOR_FEEDBACK_SUBMITTED = "doctor_feedback_submitted"
        const val COMPONENT_VIEW = "component_view"
        const val FAILED_TO_ACCEPT_CONSULTATION = "failed_accept_consultation"
        /**
         * The string is failed_send_messages, identical to Event.FAILED_TO_SEND_MESSAGES, and does
         * not follow the constant name.
         */
        const val FAILED_TO_SEND_CONSULTATION = "failed_send_messages"
        const val ORDER_RECEIVED = "order_received"
        const val ORDER_COMPLETED = "order_completed"
        const val ORDER_REJECTED = "order_rejected"
        const val ORDER_ACCEPTED = "order_accepted"
        const val ORDER_CANCELLED = "order_cancelled"
        const val PAGESCREEN_VIEW = "pagescreen_view"
        /**
         * Same string as Event.FAILED_TO_LOAD_PAGE, including the capital F.
         */
        const val FAILED_TO_LOAD_PAGE = "Failed_load_page"
        const val FAILED_TO_SEND_LOGS = "failed_send_logs"
        const val FAILED_TO_START_CONSULTATION = "failed_start_consultation"
        /**
         * Capital PN, as in PN_received, unlike the other lowercase names.
         */
        const val PN_RECEIVED = "PN_received"
        const val AI_CONSULTATION_START = "ai_consultation_start"
        const val CHAT_STUCK_INITIALIZING = "chat_stuck_initializing"
        const val COMPONENT_ISSUED = "component_issued"
        const val CONSULTATION_CLOSED = "consultation_closed"
        const val CONSULTATION_ENDED = "consultation_ended"
        const val CALL_INITIATED = "call_initiated"
        const val CALL_ACTION = "call_action"
        const val CALL_COMPLETED = "call_completed"
    }

    object Key {
        const val ONLINE_DISPLAYED = "online_displayed"
        const val OFFLINE_DISPLAYED = "offline_displayed"
        const val CHAT_PROGRESS = "chat_progress"
        /**
         * Lowercase consultation_id here, while Attributes.CONSULTATION_ID is Consultation_id, so
         * the two keys are different strings.
         */
        const val CONSULTATION_ID = "consultation_id"
        const val COMPONENT_EDITED = "component_edited"
        const val FILES = "files"
        const val CONSULTATION_TYPE = "consultation_type"
        const val PATIENT_LIST_DISPLAYED = "patient_list_displayed"
        const val ACTION_TYPE = "action_type"
        const val REFERRED_SPECIALITY = "referred_speciality"
        const val REFERRED_PROCEDURE = "referred_procedure"
        const val REJECT_REASON = "reject_reason"
        const val MEDICAL_RECORDS = "medical_records"
        /**
         * The constant is AIDA_EDITED, but the key string adds a fields part and reads
         * aida_fields_edited.
         */
        const val AIDA_EDITED = "aida_fields_edited"
        const val IS_AIDA_GENERATED = "is_aida_generated"
        const val DOCTOR_SESSIONS_WAITING_NOTES = "session_waiting_for_notes"
        const val DOCUMENT_NAME = "document_name"
        const val PRODUCT_NAME = "product_name"
        const val DURATION = "duration"
        const val CONSULTATION_FEE = "consultation_fee"
        const val DOCTOR_FEES = "doctor_fees"
        const val DOCTOR_NAME = "doctor_name"
        const val DOCTOR_SPECIALIZATION = "doctor_specialization"
        const val PHOTO_VIDEOS = "photo_videos"
        const val PATIENT_NAME = "patient_name"
        const val PATIENT_RELATIONSHIP = "patient_relationship"
        const val DOCTOR_ID = "doctor_id"
        const val USER_NAME = "user_name"
        const val TIME_SINCE_ISSUANCE = "time_since_issuance"
        const val PPE_DISPLAYED = "ppe_displayed"
        const val DOCTOR_SPECIALITY = "doctor_speciality"
        const val SOURCE = "source"
        const val RESPONSE_TIME = "response_time"
        const val COMPONENT_TYPE = "component_type"
        const val AIDA_COPILOT_ENABLED = "aida_copilot_enabled"
        const val CALL_TYPE = "call_type"
        const val CALL_DURATION = "call_duration"
        const val SERVICE_TYPE = "service_type"
        const val PARALLEL_ACTIVE_CONSULTATIONS = "parallel_active_consultations"
        /**
         * Plural constant name with the singular string doctor_active_request, matching
         * Attributes.DOCTOR_ACTIVE_REQUESTS.
         */
        const val DOCTOR_ACTIVE_REQUESTS = "doctor_active_request"
        const val DOCTOR_ACTIVE_SESSIONS = "doctor_active_sessions"
        const val PAGESCREEN_NAME = "pagescreen_name"
        const val LAST_PAYMENT_STATUS = "last_payment_status"
        const val EXPERIENCE = "experience"
        const val TOTAL_SESSION_DURATION = "total_session_duration"
        const val END_PARTY = "end_party"
        const val PATIENT_COUNT = "patient_count"
        const val PAYMENT_TYPE = "payment_type"
    }

    object Value {
        const val CONSULTATION_ACCEPT = "consultation_accept"
        const val CONSULTATION_REJECT = "consultation_reject"
        const val DOCUMENTS_NOTES = "doctor_notes"
        /**
         * Holds doctor_notes and eprescription as one comma-separated literal with no space; it is
         * written out in full, not built from DOCUMENTS_NOTES.
         */
        const val DOCUMENTS_NOTES_ERX = "doctor_notes,eprescription"
        const val BANNER = "banner"
        const val NOTIFICATION = "notification"
        const val CONSULTATION_ROOM = "consultation_room"
        const val INSTANT = "instant"
        const val ERX_APPROVED = "erx_approved"
        const val ERX_REJECTED = "erx_rejected"
        const val QUADEVEL_WALLET = "quadevel_wallet"
        const val REQUEST_SCREEN = "request_screen"
        /**
         * The END_PARTY_ values are the short words doctor and other, while Key.END_PARTY is the
         * separate string end_party.
         */
        const val END_PARTY_DOCTOR = "doctor"
        const val END_PARTY_OTHER = "other"
    }
}
