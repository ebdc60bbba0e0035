/*
 * Holds flat analytics string constants in one object, mixing snake-case strings such as
 * start_time with strings that use hyphens or capitals, such as walk-in, Booked_appointments and
 * FCM.
 */
package com.quadevel.doctor.consultation.analytics

object Attributes {
    const val SOURCE = "source"
    const val INFERENCE_TIME = "inference_time"
    const val INFERENCE_SCORE = "inference_score"
    const val IMAGE_URL = "image_url"
    const val DEVICE_ID = "device_id"
    /**
     * Singular string doctor_active_request, the same as
     * AnalyticsEvents.Key.DOCTOR_ACTIVE_REQUESTS.
     */
    const val DOCTOR_ACTIVE_REQUESTS = "doctor_active_request"
    const val DOCTOR_ACTIVE_SESSIONS = "doctor_active_sessions"
    const val SERVICE_TYPE = "service_type"
    const val CONSULTATION_FORM = "consultation_form"
    /**
     * Capital C: Consultation_id differs from AnalyticsEvents.Key.CONSULTATION_ID, which is
     * lowercase.
     */
    const val CONSULTATION_ID = "Consultation_id"
    const val CONSULTATION_FORM_SCHEDULED = "scheduled"
    /**
     * Hyphenated walk-in, unlike the underscore style of most strings here; NON_RECURRING_EVENT is
     * hyphenated too.
     */
    const val CONSULTATION_FORM_WALK_IN = "walk-in"
    const val PRODUCT_NAME = "product_name"
    const val RECURRING_EVENT = "recurring"
    const val NON_RECURRING_EVENT = "non-recurring"
    const val SWITCHER = "switcher"
    const val START_TIME = "start_time"
    const val END_TIME = "end_time"
    const val SCHEDULE_DURATION = "schedule_duration"
    const val SCHEDULE_TYPE = "schedule_type"
    const val BREAK_DURATION = "break_duration"
    const val HISTORY = "history"
    const val IN_PROGRESS = "in_progress"
    const val CANCELLATION_DURATION = "cancellation_duration_doctor"
    const val DOCTOR_SLOT_ADDED = "slot_added"
    const val DOCTOR_NAME = "doctor_name"
    const val DOCTOR_ID = "doctor_id"
    const val DOCTOR_SPECIALIZATION = "doctor_specialization"
    const val BOOKED_APPOINTMENTS = "Booked_appointments"
    const val PN = "pn"
    const val AVAILABILITY_PN_CLICKED = "availability_pn_clicked"
    const val AVAILABILITY_PN_DELIVERED = "availability_pn_delivered"
    const val PN_RECEIVED_DATE = "PN_received_date"
    const val PN_RECEIVED_TIME = "PN_received_time"
    /**
     * The string is all capitals, PN_TYPE, and the three SOURCE_NOTIFICATION_ strings below are
     * uppercase with underscores.
     */
    const val PN_TYPE = "PN_TYPE"
    const val SOURCE_NOTIFICATION_FCM = "FCM"
    const val SOURCE_NOTIFICATION_LOCAL_REMINDER = "LOCAL_REMINDER"
    const val SOURCE_NOTIFICATION_LIVE_CONNECT = "LIVE_CONNECT"
}
