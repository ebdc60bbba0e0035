/*
 * Holds string constants as `const val` members of a stateless singleton object, with no methods,
 * so callers share one spelling of each key. Because `const val` values are inlined into every
 * call site at compile time, a changed string reaches a caller only when that caller is
 * recompiled. Several constant names do not mirror their strings. The string, not the Kotlin name,
 * is what ends up in any map or payload built from these keys, so renaming a constant is harmless
 * but editing a literal changes the recorded data.
 */
package com.quadevel.doctor.consultation.chat.analytics

/**
 * Event Attributes
 */
object Attrs {
    const val ACNE = "acne"
    const val DOCTOR_ACTIVE_SESSIONS = "doctor_active_sessions"
    /**
     * The string is "session_waiting_for_notes" rather than a snake_case copy of the constant
     * name, so code that reads recorded data must look for that literal.
     */
    const val DOCTOR_WAITING_NOTES_SESSIONS = "session_waiting_for_notes"
    const val AI_PRESCRIPTION = "ai_prescription"
    const val AIDA_STATUS = "aida_status"
    const val APPOINTMENT_BOOKED = "appointment_booked"
    const val APPROVE = "approve"
    const val CAROUSEL = "carousel"
    const val CHAT = "chat"
    const val CONNECTING_DURATION = "connecting_duration"
    const val CONSULTATION_COMPLETED = "consultation_completed"
    const val CONSULTATION_ID = "consultation_id"
    const val CONSULTATION_START = "consultation_start"
    const val CONSULTATION_TYPE = "consultation_type"
    const val CONTENT_ENCODING = "content_encoding"
    const val CONV_ID = "conv_id"
    const val COUPON = "coupon"
    const val COUPON_USED = "coupon_used"
    const val DAYS_FROM_CREATION = "days_from_creation"
    const val DC_CATEGORY = "dc_category"
    const val DC_CONSULTATION_TYPE = "dc_consultation_type"
    const val DC_SUBCATEGORY = "dc_subcategory"
    const val DIGITAL_CLINIC_CONSULTATIONS = "digital_clinic_consultations"
    const val DISCONNECTION_REASON = "disconnection_reason"
    const val DISCOUNT_PRICE = "discount_price"
    const val DISPLAY_POSITION = "display_position"
    const val DOCTOR_NAME = "doctor_name"
    const val DOCTOR_NOTES = "doctor_notes"
    const val DOCTOR_NOTES_SENT = "doctor_notes_sent"
    const val DOCTOR_NOTES_STATE = "doctor_notes_state"
    const val DURATION = "duration"
    const val END_PARTY = "end_party"
    const val EPRESCRIPTION = "eprescription"
    const val EPRESCRIPTION_SENT = "eprescription_sent"
    const val EXPERIENCE = "experience"
    const val EXPIRED = "expired"
    const val EXPIRY = "expiry"
    const val FAILURE_REASON = "failure_reason"
    const val FIRST_CALL_RESPONSE_TIME = "first_call_response_time"
    const val FIRST_CHAT_REPLIED_TIME = "first_chat_replied_time"
    const val FIRST_VIDEO_RESPONSE_TIME = "first_video_response_time"
    /**
     * This literal contains a space, whereas `Value.FOLLOW_UP` is "followup" and other keys here
     * use underscores. The two follow-up strings are therefore different, and any exact-match
     * comparison must use the one actually sent.
     */
    const val FOLLOW_UP = "follow up"
    const val FROM_OFFICIAL_STORES = "from_official_stores"
    const val QUADEVEL_WALLET = "quadevel_wallet"
    const val HALOSKIN = "haloskin"
    const val INITIAL = "initial"
    /**
     * This holds the same literal as `LAST_ORDER_COMPLETED` below. Data written through either
     * name lands under one key, and editing one literal separates them.
     */
    const val LAST_CONTACT_DOCTOR_COMPLETED = "last_order_completed"
    const val LAST_ORDER_COMPLETED = "last_order_completed"
    const val MANUAL_INPUT = "manual_input"
    const val MEDCON = "medcon"
    const val MEDICINE_CONSULTATION = "medicine_consultation"
    const val MEDICINE_RECOMMENDATION = "medicine_recommendation"
    const val MEDICINE_RECOMMENDATION_STATE = "medicine_recommendation_state"
    const val METHOD = "method"
    /**
     * The emitted key carries an "api_" prefix that the constant name lacks.
     */
    const val MIME_TYPE = "api_mime_type"
    const val NETWORK_TYPE = "network_type"
    const val NOTE = "note"
    const val NO_OF_CALL_ATTEMPT = "no_of_call_attempt"
    const val NO_OF_CALL_COMPLETED = "no_of_call_completed"
    const val NO_OF_CHAT_ATTACHMENTS = "no_of_chat_attachments"
    const val NO_OF_CHAT_CUSTOMER = "no_of_chat_customer"
    const val NO_OF_CHAT_DOCTORS = "no_of_chat_doctors"
    const val NO_OF_CHAT_TOTAL = "no_of_chat_total"
    const val NO_OF_MEDICINE = "no_of_medicine"
    const val NO_OF_TAGS = "no_of_tags"
    const val NO_OF_VIDEO_ATTEMPT = "no_of_video_attempt"
    const val NO_OF_VIDEO_COMPLETED = "no_of_video_completed"
    const val NO_OF_VOICE_ATTEMPT = "no_of_voice_attempt"
    const val NO_OF_VOICE_COMPLETED = "no_of_voice_completed"
    const val OFFLINE_CONSULTATIONS = "offline_consultations"
    /**
     * This constant, `ONLINE_CONSULTATIONS_TYPE` ("regular") and `PVT_PRACTICE_CONSULTATIONS_TYPE`
     * ("private") hold plain words rather than the snake_case keys around them. Each pairs by name
     * with a `*_CONSULTATIONS` constant whose string is different.
     */
    const val OFFLINE_CONSULTATIONS_TYPE = "physical"
    const val ONLINE_CONSULTATIONS = "online_consultations"
    const val ONLINE_CONSULTATIONS_TYPE = "regular"
    const val OPENED = "opened"
    const val ORDER_NUMBER = "order_number"
    const val ORDER_TYPE = "order_type"
    const val PATIENT_NAME = "patient_name"
    const val PAYLOAD_SIZE = "payload_size"
    const val PAYMENT_TYPE = "payment_type"
    const val PHARMACY_DELIVERY_TIME = "pharmacy_delivery_time"
    const val PHONE_NUMBER = "phone_number"
    const val POP_UP = "pop_up"
    const val PRESCRIPTION = "prescription"
    const val PRESCRIPTION_DETAIL = "prescription_detail"
    const val PRODUCT_DOSAGE = "product_dosage"
    const val PRODUCT_ID = "product_id"
    const val PRODUCT_NAME = "product_name"
    const val PVT_PRACTICE_CONSULTATIONS = "pvt_practice_consultations"
    const val PVT_PRACTICE_CONSULTATIONS_TYPE = "private"
    const val REFERRED_DOCTOR_NAME = "referred_doctor_name"
    const val REFERRED_PLACE_OF_PRACTICE = "referred_place_of_practice"
    const val REJECT = "reject"
    const val REJECTION_REASON = "rejection_reason"
    const val REMINDER_STATE = "reminder_state"
    const val REMINDER_STOP = "reminder_stop"
    const val RESPONSE_TIME = "response_time"
    const val REVIEW_STATUS = "review_status"
    const val ROOM_ID = "room_id"
    const val ROOM_TYPE = "room_type"
    const val SCREEN_TIME_SPENT = "screen_time_spent"
    const val SERVICE_TYPE = "service_type"
    const val SOURCE = "source"
    const val START_TIME = "start_time"
    const val STATUS = "status"
    const val STORE_NAME = "store_name"
    const val SUBTOTAL_PRICE = "subtotal_price"
    const val SUBTOTAL_VALUE = "subtotal_value"
    const val SUMMARY = "summary"
    const val TAGS_SELECTED = "tags_selected"
    const val TAKEN_OVER = "taken_over"
    const val THUMBS_UP = "thumbs_up"
    const val TIMESTAMP = "timestamp"
    const val TIME_TAKEN = "time_taken"
    const val TOTAL_CALL_LENGTH = "total_call_length"
    const val TOTAL_CHARACTERS = "total_characters"
    const val TOTAL_DURATION = "total_duration"
    const val TOTAL_PRICE = "total_price"
    const val TOTAL_QUANTITY = "total_quantity"
    const val TOTAL_SESSION_DURATION = "total_session_duration"
    const val TOTAL_VALUE = "total_value"
    const val TOTAL_VIDEO_DURATION = "total_video_duration"
    const val TOTAL_VIDEO_LENGTH = "total_video_length"
    const val TOTAL_VOICE_DURATION = "total_voice_duration"
    const val TOTAL_VOICE_LENGTH = "total_voice_length"
    const val TYPE = "type"
    const val VALID = "valid"
    const val VALIDATION_ID = "validation_id"
    const val VALIDITY = "validity"
    const val VALUE_TO_SUM = "value_to_sum"
    const val VIA_CONSULTATION = "via_consultation"
    const val VIA_HISTORY = "via_history"
    /**
     * The literal is "via_consultationhistory_viewed", a longer string than `VIA_HISTORY`'s
     * "via_history". The two never match each other.
     */
    const val VIA_HISTORY_VIEWED = "via_consultationhistory_viewed"
    /**
     * These three `END_PARTY_*` literals are bare words ("doctor", "patient", "other") that share
     * a prefix with `END_PARTY` only in their Kotlin names.
     */
    const val END_PARTY_DOCTOR = "doctor"
    const val END_PARTY_PATIENT = "patient"
    const val END_PARTY_OTHER = "other"
    const val AVG_CALL_RESPONSE_TIME = "avg_call_response_time"
    const val AVG_VIDEO_RESPONSE_TIME = "avg_video_response_time"
    const val AVERAGE_CHAT_REPLY_TIME = "average_chat_reply_time"
    /**
     * "both" is a bare word like the `END_PARTY_*` strings above, not a snake_case key.
     */
    const val TYPE_CONSULTATION_BOTH = "both"
    /**
     * `DOCTOR_SPECIALTY`, `DOCTOR_SPECIALIZATION` and `DOCTOR_SPECIALITY` are three distinct
     * literals. Data sent under one is not found under the others, so choosing among them decides
     * which key a reader must query.
     */
    const val DOCTOR_SPECIALTY = "doctor_specialty"
    const val DOCTOR_SPECIALIZATION = "doctor_specialization"
    const val DOCTOR_SPECIALITY = "doctor_speciality"
    const val DOCTOR_FEES = "doctor_fees"
    const val FORM_GROUP_SUBMISSION_ID = "form_group_submission_id"
    const val NO_OF_ITEMS = "no_of_items"
    const val DOCUMENT_TAB = "document_tab"
    const val TIME_AFTER_START = "time_after_start"
    const val AVG_VOICE_RESPONSE_TIME = "avg_voice_response_time"
    const val FIRST_VOICE_RESPONSE_TIME = "first_voice_response_time"
    const val PRIMARY_ICD_10_CODE = "primary_icd_10_code"
    const val SECONDARY_ICD_10_CODES = "secondary_icd_10_codes"
    const val NAME = "name"
    /**
     * This literal is camelCase ("niasEventDuration"), unlike every other string in this object,
     * and must be matched with that exact casing.
     */
    const val NIAS_EVENT_DURATION = "niasEventDuration"
    /**
     * This key is separate from `NETWORK_TYPE` ("network_type"). The two literals differ, so
     * values recorded under one do not appear under the other.
     */
    const val NIAS_NETWORK_TYPE = "nias_network_type"
}
