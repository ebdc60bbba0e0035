/*
 * Collects string constants as inlined `const val` members of a stateless singleton, for callers
 * to place as values alongside the keys and names held in `Attrs` and `Event`.
 */
package com.quadevel.doctor.consultation.chat.analytics

/**
 * Event Values
 */
object Value {
    const val HISTORY_PAGE = "history_page"
    const val PUSH_NOTIFICATION = "push_notification"
    const val ON = "on"
    const val OFF = "off"
    const val EXPIRED = "expired"
    const val STOPPED = "stopped"
    /**
     * Each `CHAT_`-prefixed pair has a literal distinct from the unprefixed `FOLLOW_UP`/`REFERRAL`
     * pairs below, so the four follow-up and four referral strings are all different.
     */
    const val CHAT_FOLLOW_UP = "chat_followup"
    const val CHAT_FOLLOW_UP_DETAIL = "chat_followup_detail"
    const val CHAT_REFERRAL = "chat_referral"
    const val CHAT_REFERRAL_DETAIL = "chat_referral_detail"
    const val FOLLOW_UP = "followup"
    const val FOLLOW_UP_DETAIL = "followup_detail"
    const val REFERRAL = "referral"
    const val REFERRAL_DETAIL = "referral_detail"
    const val DOCTOR_NOTES = "doctor_notes"
    const val ONLINE_CONSULTATION_ORDER = "online_consultation_order"
    const val OFFLINE_CONSULTATION_ORDER = "offline_consultation_order"
    const val SERVICE_TYPE_CONTACT_DOCTOR = "contact_doctor"
}
