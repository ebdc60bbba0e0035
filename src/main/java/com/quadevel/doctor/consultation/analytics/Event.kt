/*
 * Lists flat event-name strings in a single object; several are exact copies of
 * AnalyticsEvents.Name strings, so the two can stand for the same event only while they stay
 * equal.
 */
package com.quadevel.doctor.consultation.analytics

object Event {
    /**
     * Keeps the capital F of Failed_load_page, matching AnalyticsEvents.Name.FAILED_TO_LOAD_PAGE.
     */
    const val FAILED_TO_LOAD_PAGE = "Failed_load_page"
    const val FAILED_TO_SEND_LOGS = "failed_send_logs"
    const val ADD_BREAK = "add_break"
    const val EDIT_SCHEDULE = "edit_schedule"
    const val DELETE_SCHEDULE = "delete_schedule"
    /**
     * The switch strings join words without underscores, as in nextweek_switch and nextday_switch.
     */
    const val NEXT_WEEK_SWITCH = "nextweek_switch"
    const val NEXT_DAY_SWITCH = "nextday_switch"
    const val NEW_REQUEST_PAGELOAD = "newrequest_pageload"
    const val SWITCHER_TAP = "switcher_tap"
    const val CONSULTATION_SWITCH = "consultation_switch"
    const val ADD_SCHEDULE = "add_schedule"
    const val CHAT_PAGELOAD = "chat_pageload"
    /**
     * Same string as AnalyticsEvents.Name.FAILED_TO_SEND_CONSULTATION, despite the different
     * constant name.
     */
    const val FAILED_TO_SEND_MESSAGES = "failed_send_messages"
    const val FAILED_TO_START_CONSULTATION = "failed_start_consultation"
    const val FAILED_TO_ACCEPT_CONSULTATION = "failed_accept_consultation"
    const val FAILED_TO_SEND_CONSULTATION_SUMMARY = "failed_send_consultation_summary"
    const val APP_CRASH = "app_crash"
    const val INFERENCE_RECEIVED = "inference_received"
    const val IMAGE_NSFW = "image_nsfw"
    const val CHAT_STUCK_INITIALIZING = "chat_stuck_initializing"
    const val EI_END_ONLINE = "ei_end_online"
    const val EI_EPREP = "ei_eprep"
    const val EI_NSFW = "ei_nsfw"
}
