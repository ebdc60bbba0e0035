/*
 * Defines event-name strings as `const val` members of a stateless singleton, grouped by blank
 * lines and a few section comments but otherwise flat. Each constant is inlined at its call sites,
 * so editing a literal only reaches callers after they are recompiled. Several names differ from
 * the strings they hold, and a few strings appear under more than one name. The literal, not the
 * name, decides which event a recorded entry belongs to.
 */
package com.quadevel.doctor.consultation.chat.analytics

/**
 * Event Names
 */
object Event {
    const val APPOINTMENT_BOOKING = "appointment_booking"
    const val CART_REMOVED = "cart_removed"
    const val CART_REMOVED_POPUP = "cart_removed_popup"
    const val CONSULTATION_SUMMARY_PAGELOAD = "consultation_summary_pageload"
    const val CONFIRM_NOTE = "confirm_note"
    const val CONFIRM_PRESCRIPTTION = "confirm_prescription"
    const val CONSULTATION_COMPLETED = "consultation_completed"
    const val GET_APPOINTMENT = "get_appointment"
    const val HISTORY_TAB = "history_tab"
    const val MEDICAL_RECORDS_OPEN = "medical_records_open"
    const val MEDICAL_RECORDS_SENT = "medical_records_sent"
    const val MEDICINE_ISSUED = "medicine_issued"
    const val MEDICINE_REJECTED = "medicine_rejected"
    const val NOTIFY_ME_TAP = "notify_me_tap"
    const val ORDER_COMPLETED = "order_completed"
    const val PAST_CONSULTATION_HISTORY = "past_consultation_history"
    const val PRESCRIPTION_CONFIRMED = "prescription_confirmed"
    const val PRESCRIPTION_EDIT = "prescription_edit"
    /**
     * The name ends in "SUBMIT" but the emitted string is "rating_submitted". It is also distinct
     * from `RATING_SUBMITTED_GOOD` and `RATING_SUBMITTED_BAD` further down.
     */
    const val RATING_SUBMIT = "rating_submitted"
    const val REFERRAL_CONSULTATION = "referral_consultation"
    const val REJECT_ORDER ="reject_order"
    const val REMINDERS_PAGELOAD = "reminders_pageload"
    const val REVIEW_CLICK = "review_click"
    const val ROOM_LOAD = "room_load"
    const val ROOM_LOAD_FAILURE = "room_load_failure"
    /**
     * "contact_doctor" is the same literal as `Value.SERVICE_TYPE_CONTACT_DOCTOR`. The two objects
     * are separate namespaces, so that equality does not link them in code.
     */
    const val EVENT_DATA_CONTACT_DOCTOR = "contact_doctor"
    const val TNC_CLICK = "tnc_click"
    const val CONSULTATION_VIDEO_CAMERA_SWITCH = "consultation_video_camera_switch"

    const val DISCARD_EPRESCRIPTION = "discard_eprescription"
    const val EI_CONSULTATION_ROOM_OPENED = "ei_consultation_room_opened"
    const val MID_ORDER_ACTIVITY = "mid_order_activity"
    const val PRESCRIPTION_RECEIVED = "prescription_received"
    /**
     * `SUBMIT_PRESCRIPTION` and `SUBMIT_EPRESCRIPTION` below both hold "submit_eprescription", so
     * events sent through either name are recorded identically.
     */
    const val SUBMIT_PRESCRIPTION = "submit_eprescription"
    const val SUBMIT_DOCTOR_NOTES = "submit_doctor_notes"
    /**
     * "doctornotes_submit" is a different literal from `SUBMIT_DOCTOR_NOTES`
     * ("submit_doctor_notes") just above. The two produce separate event names.
     */
    const val EVENT_DOCTOR_NOTES_SUBMIT = "doctornotes_submit"
    const val REDEEM_PRESCRIPTION = "redeem_prescription"
    const val VIEW_HISTORY = "view_history"
    const val RATING_SUBMITTED_GOOD = "rating_submitted_good"
    const val RATING_SUBMITTED_BAD = "rating_submitted_bad"
    const val SUBMIT_EPRESCRIPTION = "submit_eprescription"
    const val PRESCRIPTION_PREVIEW = "prescription_preview"
    const val API_DETAILS = "api_details"
    /**
     * The name says "lab test", but the emitted string is "lab_referral_issued".
     */
    const val EVENT_LAB_TEST_ISSUED = "lab_referral_issued"

    //Reminders
    const val PRESCRIPTION_REMINDER = "prescription_reminder"
    const val PRESCRIPTION_REMINDER_NOTIF = "prescription_reminder_notif"
    const val PRESCRIPTION_SAVE = "prescription_save"
    /**
     * The literal uses the plural "reminders", unlike `PRESCRIPTION_REMINDER` and
     * `PRESCRIPTION_REMINDER_NOTIF`.
     */
    const val PRESCRIPTION_REMINDER_DETAILS = "prescription_reminders_details"
    /**
     * The emitted string ends in "dosage", not "dose" as the name does.
     */
    const val THERAPEUTIC_DOSE = "therapeutic_dosage"
    const val REDEEM_PRESCRIPTION_FAILED = "redeem_prescription_failed"

    const val CONSULTATION_VIDEO_PAGELOAD = "consultation_video_pageload"
    const val CONSULTATION_VIDEO_MUTE = "consultation_video_mute"
    const val CONSULTATION_VIDEO_PAUSE_VIDEO = "consultation_video_pause_video"
    const val CONSULTATION_VIDEO_SPEAKER_BUTTON = "consultation_video_speaker_button"
    const val CONSULTATION_VOICE_PAGELOAD = "consultation_voice_pageload"
    const val CONSULTATION_VOICE_MUTE = "consultation_voice_mute"
    const val CONSULTATION_VOICE_SPEAKER_BUTTON = "consultation_voice_speaker_button"
    const val CONSULTATION_VOICE_END = "consultation_voice_end"
    const val COLD_SYNC_COMPLETE = "cold_sync_complete"
    const val COLD_SYNC_FAILURE = "cold_sync_failure"

    //chat affiliate links
    const val CONTINUE_CONSULTATION = "continue_consultation"
    const val CHAT_AFFILIATE_LINK_BLOCKED = "chat_affiliate_link_blocked"

    //aida
    const val DELETED_AIDA_MESSAGE = "deleted_message"

    const val REVIEW_MEDICINE_CLICK = "review_medicine_click"

    const val CLOSE_CONSULTATION = "close_consultation"


    const val EVENT_DELETE_AIDA_MESSAGE = "doctor_delete_aida_message"
    const val EVENT_RECEIVE_PUSH_FOR_CLOSED_CONV = "received_push_for_closed_conv"
    const val PAGESCREEN_VIEW = "pagescreen_view"
    const val TAKE_OVER = "take_over"
    const val COMPONENT_VIEW = "component_view"
    const val SUCCESS_PAGELOAD = "success_pageload"
    const val BUTTON_CLICK = "button_click"
    const val APPROVE_NOTE_CONFIRMED = "approve_note_confirmed"
    const val REJECT_NOTE_CONFIRMED = "reject_note_confirmed"

    const val PRIVACY_POLICY_CLICK = "privacy_policy_click"
}
