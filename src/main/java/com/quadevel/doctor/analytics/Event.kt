/*
 * Lists event name strings as compile-time constants, each inlined where it is referenced. Most
 * names end in a suffix such as _pageload, _open or _click, and that suffix is part of the string
 * itself. The ei_ entries form their own prefix group. The object holds no state.
 */
package com.quadevel.doctor.analytics

object Event {
    const val APP_SPLASH = "doctor_splash"
    const val MENU_HOME = "menu_home"
    /**
     * The constant and its string differ here: MENU_REPORT_ISSUE holds "bug_report", and
     * SEND_ISSUE_REPORT holds "send_bug_report".
     */
    const val MENU_REPORT_ISSUE = "bug_report"
    const val SEND_ISSUE_REPORT = "send_bug_report"
    const val MENU_SCHEDULE = "menu_schedule"
    const val MENU_PROFILE = "menu_profile"
    const val NEW_CONSULTATION = "new_consultation"
    const val HISTORY_PAGE_LOAD = "history_pageload"
    const val HOMEPAGE_MENU = "homepage_menu"
    /**
     * "button_click" is a different string from AnalyticsEvents.Name.BUTTON_CLICKS, which is
     * "button_clicks" with a trailing s.
     */
    const val BUTTON_CLICK = "button_click"
    const val QR_SCAN = "qr_scan"
    const val OTP_VERIFY = "otp_verify"
    const val LOGOUT_SUCCESS = "logout_success"
    const val LOGIN_COMPLETED = "login_completed"
    const val LOGGED_OUT = "logged_out"
    const val LOGIN_INITIATED = "login_initiated"
    const val MEDICINE_DICTIONARY_PAGELOAD = "medicine_dictionary_pageload"
    const val MEDICINE_DICTIONARY_OPENED = "medicine_dictionary_opened"
    const val MEDICINE_DICTIONARY_SELECTED = "medicine_dictionary_selected"
    const val MEDICINE_DICTIONARY_SEARCH = "medicine_dictionary_search"
    const val MEDICINE_DICTIONARY_DETAIL = "medicine_dictionary_detail"
    const val NEW_TAB_OPEN = "new_tab_open"
    const val IN_PROGRESS_TAB_OPEN = "in_progress_tab_open"
    const val HISTORY_TAB_OPEN = "history_tab_open"
    const val NEW_REQUEST = "new_request"
    const val CONTINUE_CONSULTATION = "continue_consultation"
    const val CREATE_CONSULTATION = "create_consultation"
    const val VALUE_PROPOSITION_PROCEED = "value_proposition_proceed"
    /**
     * "forceupdate_pageload" has no underscore between force and update, unlike the constant name.
     */
    const val FORCE_UPDATE_PAGELOAD = "forceupdate_pageload"
    const val BLOCKER_PAGELOAD = "blocker_pageload"
    const val VIEW_HISTORY = "view_history"
    const val SERVICE_SELECTED = "service_selected"
    const val HOME_PAGELOAD = "home_pageload"
    const val VALUE_PROPOSITION_PAGELOAD = "value_proposition_pageload"
    const val PATIENT_DETAIL_PAGELOAD = "patient_detail_pageload"
    const val SERVICE_HOME_PAGELOAD = "service_home_pageload"
    const val VA_VIEW = "va_view"
    const val REQUEST_PN_CLICK = "request_pn_click"
    const val REQUEST_PN_RECEIVED = "request_pn_received"
    const val EI_CONSULTATION_ACCEPT = "ei_consultation_accept"
    const val EI_LIVE_CONNECT_WAKE_UP = "ei_live_connect_wakeup"
    const val EI_LIVE_CONNECT_PACKET_RECEIVED = "ei_live_connect_packet_received"
    /**
     * The three EVENT_ constants carry the ei_ prefix in their strings, although their names do
     * not.
     */
    const val EVENT_NEW_REQUESTS = "ei_new_requests"
    const val EVENT_ON_GOING = "ei_on_going"
    const val EVENT_HISTORY = "ei_history"
    /**
     * The string ends in "clicked" rather than "click", unlike the constant name.
     */
    const val OFFLINE_VERIFY_CLICK = "offline_verify_clicked"
    const val OFFLINE_VERIFY_API_RESPONSE = "offline_verify_api_response"
}
