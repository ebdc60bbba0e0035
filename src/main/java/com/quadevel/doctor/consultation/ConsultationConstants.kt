/*
 * Declares string constants that the consultation package shares as keys and values. Most are
 * lowercase snake_case keys or status strings such as approved, closed or taken_over, along with
 * two date patterns, a few capitalised display words and a bracketed log prefix. They are
 * top-level const vals, so each value is inlined where it is used, and every module that uses a
 * changed value must be rebuilt.
 */
package com.quadevel.doctor.consultation

const val CONSULTATION_ID = "consultation_id"
/**
 * Has the same value as CONSULTATION_ID, so either constant reads or writes the same entry.
 */
const val PARAM_CONSULTATION_ID = "consultation_id"
const val CONVERSATION_ID = "conversation_id"
const val CATEGORY_NAME = "category_name"
const val CATEGORY_ID = "category_id"
const val CONSULTATION_DISPLAY_NAME = "consultation_display_name"
const val EVENT_END_CONSULTATION = "consultation_completed"
const val BLOCK_PN = "should_block_pn"
const val ON_HOLD = "on_hold"
const val EXTRAS_CONTAINS_ALL_NON_TIMOR = "extras_contains_non_timor"
/**
 * The key string is prescription_validation_id, which is different from VALIDATION_ID below.
 */
const val NOTIFICATION_VALIDATION_ID = "prescription_validation_id"

const val APPROVED = "approved"
const val PATIENT_STATUS = "patient_status"
const val STARTED = "started"
const val REJECTED = "rejected"

const val CLOSED = "closed"
const val CANCELLED = "cancelled"
const val COMPLETED = "completed"
const val ASSESSEDBYAI = "assessed_by_ai"
const val SCHEDULED = "scheduled"
const val UNAVAILABLE = "unavailable"
const val NOTE_SENT = "note_sent"
const val CONFIRMED = "confirmed"
const val TAKEN_OVER = "taken_over"
const val PROGRESS_TYPE = "progress_type"


/**
 * The key written is the short word from, not track_type.
 */
const val PARAM_TRACK_TYPE = "from"
const val PARAM_TAG_LIST = "tag_list"
const val PARAM_TAG_COUNT = "tag_count"
const val PARAM_CONSULTATION_NAME = "param_consultation_name"

const val DOCTOR_SPECIALITY = "doctor_speciality"
const val DOCTOR_SPECIALITY_ID = "doctor_speciality_id"
const val EXTARS_PRESCRIPTION_LIST = "extras_prescription"

const val INTENT_EXTRA_NAME = "name"
const val INTENT_EXTRA_IMAGE_URL = "image_url"

const val PAGE_SCREEN_NAME = "pagescreen_name"
const val IS_PATIENT_PAST_CONSULTATION = "is_patient_past_consultation"

const val FEEDBACK_REASON = "feedback_reason"
const val SOURCE = "source"

/**
 * Date pattern: a two-digit day, the full month name and a four-digit year, then a comma and
 * 24-hour hours and minutes.
 */
const val DD_MMMM_YYYY_HH_MM_FORMAT = "dd MMMM yyyy, HH:mm"
const val DD_MMMM_YYYY_FORMAT = "dd MMMM yyyy"

/**
 * Kotlin string equality is case-sensitive, so these capitalised values match only Edited,
 * Unedited and No exactly as written.
 */
const val EDITED = "Edited"
const val UNEDITED = "Unedited"
const val NO = "No"
const val CD = "CD"

const val PRIVATE_PRACTICE = "private_practice"
const val IS_PVT_PRACTICE = "is_pvt_practice"

const val AIJUDGMENT = "ai_judgment"

const val EXTRAS_NOTES = "extras_notes"
const val SPHERE_ID = "sphere_request_id"

const val COMPONENT_NAME = "component_name"
const val REJECT_REASON = "reject_reason"


const val DOCTOR_CHAT = "doctor_chat"

const val VALIDATION_ID = "validation_id"
const val LAST_PAYMENT_STATUS = "last_payment_status"
const val EXTERNAL_ID = "external_id"


const val SPECIAL_CONDITION = "special_condition"
const val EMERGENCY = "emergency"

const val AIDA_APPROVED = "aida_approved"
const val AIDA_REJECTED = "aida_rejected"
const val USER_ID = "user_id"
const val REPLY_SUGGESTION = "reply_suggestion"
const val REPLY_THOUGHT_PROCESS = "reply_thought_process"
const val AIDA_PROCESSING_COMPLETED = "aida_processing_completed"
const val TOGGLE_STATUS = "toggle_status"
const val AIDA_AX_USAGE = "aida_ax_usage"


const val CONSULTATION_TYPE = "consultation_type"
const val CONSULTATION_STATUS = "consultation_status"

const val ERX_FLOW_LOG = "[ErxFlow]"

const val PARAM_CHAT_ROOM_ID = "param_chat_room_id"
const val PARAM_CHAT_EXTRA = "param_chat_extra"
const val PARAM_CHAT_MESSAGE_ID = "param_chat_message_id"
const val PARAM_CHAT_FRAG_NAME = "param_chat_frag_name"
const val PARAM_CHAT_ROOM_DATA = "param_chat_room_data"

const val PARAM_CONSULTATION_STATUS = "param_consultation_status"
/**
 * Has the same value as INTENT_EXTRA_NAME, so both refer to the same extra.
 */
const val PARAM_NAME = "name"
const val PARAM_IS_THUMBS_UP = "is_thumbs_up"
const val PARAM_EVENT_NAME = "event_name"

/**
 * The key is when_time, not when.
 */
const val PARAM_WHEN = "when_time"
const val PARAM_DURATION = "duration"
const val PARAM_END_PARTY = "end_party"
