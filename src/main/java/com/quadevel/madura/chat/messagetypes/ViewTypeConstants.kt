/*
 * Declares integer codes for kinds of chat items as compile-time constants, which Kotlin inlines
 * at each use site, so changed values reach users only after they are recompiled. Every value
 * appears once, and together they fill 0x9C4 through 0x9F4 except 0x9E3 and 0x9E5.
 */
package com.quadevel.madura.chat.messagetypes

/**
 * Declaration order does not follow numeric order: this value sits above the text codes that start
 * at 0x9C4.
 */
const val TYPE_PATIENT_FILE_ME = 0x9C8
const val TYPE_PATIENT_TEXT_ME = 0x9C4
const val TYPE_PATIENT_TEXT_OTHER = 0x9C5
const val TYPE_PATIENT_IMAGE_ME = 0x9C6
const val TYPE_PATIENT_IMAGE_OTHER = 0x9C7
const val TYPE_PATIENT_FILE_OTHER = 0x9C9
const val TYPE_PATIENT_MESSAGE_REPLY_ME = 0x9CA
const val TYPE_PATIENT_MESSAGE_REPLY_OTHER = 0x9CB
const val TYPE_PATIENT_LINK_ME = 0x9CC
const val TYPE_PATIENT_LINK_OTHER = 0x9CD
/**
 * Lowercase hex has the same value as uppercase, so 0x9f1 equals 0x9F1, next to the voice note
 * codes 0x9F3 and 0x9F4.
 */
const val TYPE_PATIENT_VIDEO_ME = 0x9f1
const val TYPE_PATIENT_VIDEO_OTHER = 0x9f2
const val TYPE_PATIENT_CALL_START = 0x9CF
const val TYPE_PATIENT_WELCOME_MESSAGE = 0x9CE
const val TYPE_PATIENT_CALL_END = 0x9D0
const val TYPE_PATIENT_CONSULTATION_COMPLETE = 0x9D1
const val TYPE_PATIENT_DOCTOR_NOTES = 0x9D2
const val TYPE_PATIENT_PRESCRIPTION = 0x9D3
const val TYPE_PATIENT_REFERRAL = 0x9D4
const val TYPE_PATIENT_FOLLOW_UP = 0x9D5
const val TYPE_PATIENT_REST_RECOMMENDATION = 0x9D6
const val TYPE_PATIENT_FALLBACK = 0x9D7
const val TYPE_PATIENT_UNKNOWN = 0x9D8
const val TYPE_PATIENT_GENERIC_SYSTEM_MESSAGE = 0x9D9
const val TYPE_PATIENT_PROGRESS_NOTES = 0x9E1
const val TYPE_PATIENT_VOICE_NOTE_ME = 0x9F3
const val TYPE_PATIENT_VOICE_NOTE_OTHER = 0x9F4

/**
 * A second group whose values interleave with the first, so a new code must be checked against
 * both groups to stay unique.
 */
const val TYPE_MINI_CT_MEDICINE_REQUESTED = 0x9DB
const val TYPE_PATIENT_TEST_RECOMMENDATION = 0x9DA
const val TYPE_PATIENT_REFERRAL_ONLINE = 0x9DD
const val TYPE_HEALTH_ASSESSMENT = 0x9DE
const val TYPE_HEALTH_ASSESSMENT_RESPONSE = 0x9DF
const val TYPE_DOCTOR_LAB_REFERRAL = 0x9E0
const val TYPE_FORM_RECAP = 0x9E2
const val TYPE_CONSULTATION_FEE_REQUESTED = 0x9DC
const val TYPE_AUTOMATED_MESSAGE = 0x9E6
const val TYPE_DOCTOR_ERX_LAPSED = 0x9F0
const val TYPE_PATIENT_ERX_LAPSED = 0x9EF
const val TYPE_PATIENT_PRODUCT_RECOMMENDATION = 0x9ED
const val TYPE_CARE_ROOM_DOCTOR_TEXT = 0x9EC
const val TYPE_CARE_AI_MEAL_PLAN = 0x9EB
const val TYPE_CARE_AI_DOCTOR_SUMMARY = 0x9EA
const val TYPE_CARE_AI_ESCALATION_CARD = 0x9E9
const val TYPE_HILDA_TEXT_OTHER = 0x9E8
const val TYPE_CARE_AI_ACTION_MESSAGE = 0x9EE
const val TYPE_HMO = 0x9E7
/**
 * 0x9E3 and 0x9E5 are the only free values left inside the used range; any further new code must
 * fall outside it.
 */
const val TYPE_PATIENT_CALL_INSTALL_FAIL = 0x9E4
