/*
 * Holds the string keys, tag values and a few numeric limits that the chat and consultation code
 * shares when it passes data through intents, bundles and tracking events, so senders and readers
 * use the same names. Each member is a const val, so Kotlin inlines its value at every use site,
 * and changing one means rebuilding all code that reads it. The push notification receiver in this
 * package, for instance, puts the room id into a bundle under CONVERSATION_ID before it launches
 * the practitioner list.
 */
package com.quadevel.doctor.consultation.chat

/**
 * Being internal, these names are visible only within this module.
 */
internal object ChatConstants {
    const val ACTION_INTENT = "action_intent"
    /**
     * CONSULTATION_ID and EXTRA_CONSULTATION_ID hold the same string, so either name reads the
     * other's bundle entry. Changing only one of them splits a key that the two names currently
     * share.
     */
    const val CONSULTATION_ID = "consultation_id"
    const val PARAM_CHAT_ROOM_ID = "param_chat_room_id"
    const val PARAM_EVENT_NAME = "event_name"
    const val PARAM_CHAT_ROOM_DATA = "param_chat_room_data"
    const val PARAM_NAME = "name"
    const val PARAM_END_PARTY = "end_party"
    const val PARAM_WHEN = "when_time"
    const val PARAM_DURATION = "duration"
    const val PARAM_TAG_LIST = "tag_list"
    const val PARAM_TAG_COUNT = "tag_count"
    const val PARAM_CONSULTATION_NAME = "param_consultation_name"
    const val PARAM_CONSULTATION_STATUS = "param_consultation_status"
    const val CONSULTATION_TYPE = "consultation_type"
    /**
     * Holds the same value as VALUE_SOURCE_EPRESCRIPTION, so the two compare equal wherever one is
     * checked against the other.
     */
    const val EPRESCIPTION = "eprescription"
    const val CONSULTATION_DATE = "consultation_date"
    const val PDERXCONSULTATION = "pd_erx_consultation"
    const val PARAM_CHAT_MESSAGE_ID = "param_chat_message_id"
    const val DOCTOR_ID = "doctor_id"
    const val PARAM_IS_THUMBS_UP = "is_thumbs_up"
    const val EXTRAS_FETCH_DETAILS = "extras_fetch_details"
    const val MEDICINE_ORDER_ID = "medicine_order_id"
    const val CONTAINS_ALL_NON_TIMOR = "contains_all_non_timor"
    const val CONSULTATION_START = "consultation_start"
    const val EXTRA_CONSULTATION_ID = "consultation_id"
    const val EXTRA_CONVERSATION_ID = "conversation_id"
    const val KEY_SHOULD_LAUNCH_CART = "KEY_SHOULD_LAUNCH_CART"
    const val KEY_SOURCE = "KEY_SOURCE"
    const val KEY_DOCUMENT_URL = "KEY_DOCUMENT_URL"
    const val KEY_MEDICINE_LIST = "KEY_MEDICINE_LIST"
    const val VALUE_SOURCE_EPRESCRIPTION_DETAIL = "eprescription_detail"
    const val VALUE_SOURCE_EPRESCRIPTION = "eprescription"
    const val DOCTOR_NAME: String = "doctor_name"
    const val DOCTOR_SPECIALITY: String = "doctor_speciality"
    const val LEAD_TYPE: String = "lead_type"
    const val PLACE_OF_PRACTICE: String = "place_of_practice"
    const val MAX_SIZE_FILE_IN_MB: Int = 20
    const val TYPE_ONLINE: String = "online"
    const val TYPE_OFFLINE: String = "offline"
    const val MINI_CONSULTATION: String = "MINI_CONSULTATION"
    /**
     * The key for the tracking type is the bare word "from", not a param_-prefixed string like the
     * keys around it, so readers must match that literal.
     */
    const val PARAM_TRACK_TYPE: String = "from"
    const val DOCTOR_NOTES: String = "doctor_notes"
    const val PACKAGE_FREQUENCY_UNIT: String = "package_frequency_unit"
    const val NOTIFY_TIMESTAMP: String = "notify_timestamp"
    const val PARAM_CHAT_FRAG_NAME: String = "param_chat_frag_name"
    const val APPOINTMENT: String = "appointment"
    const val PARAM_CHAT_EXTRA: String = "param_chat_extra"
    const val FOLLOW_UP_UNIT: String = "follow_up_unit"
    const val FOLLOW_UP_PERIOD: String = "follow_up_period"
    const val FOLLOW_UP_DATE: String = "follow_up_date"
    const val WEEKLY: String = "weekly"
    const val MONTHLY: String = "monthly"
    const val FOLLOW_UP: String = "follow_up"
    const val REFERRAL: String = "referral"
    const val CHAT_FRAGMENT: String = "chatFragment"
    const val CONSULTATION_ROOMDATAT_CONS_ID: String = "cons_room_data_cons_id"
    const val LAUNCH_SCREEN_NAME: String = "launchScreenName"
    const val RESULT_CANCELLED: String = "result_cancelled"
    const val REFERRER_ID: String = "referrerId"
    /**
     * AVAILABLE, BUSY and UNAVAILABLE form one set of status strings. UNAVAILABLE's value differs
     * from its name, so code should compare against the constant, not the word.
     */
    const val AVAILABLE: String = "available"
    const val BUSY: String = "busy"
    const val UNAVAILABLE: String = "currently_unavailable"
    const val POP_UP_REQUEST_CODE = 1010
    /**
     * Same value as EXTRA_CONVERSATION_ID. ChatPushNotificationClickReceiver uses this name as the
     * bundle key for the room id it passes to the practitioner list.
     */
    const val CONVERSATION_ID = "conversation_id"
    const val PRESCRIPTION_RECORD_ID = "prescription_record_id"
    const val IS_OFFLINE_LEAD_SUCCESS = "is_offline_lead_success"
    const val TREATMENT_HISTORY_AVAILABLE = "treatment_history_available"
    const val SEE_ALL_BUTTON_NAME = "see_all_chat_summary"

    const val FOLLOW_UP_TIMESTAMP = "follow_up_timestamp"
}
