/*
 * Holds string constants used as property values on analytics events, such as screen names,
 * sources, consultation types and button names. Some constants share a value, such as
 * TEMPLATE_PAGE and DOCTOR_TEMPLATE_PAGE, so either one records the same value.
 */
package com.quadevel.eprescription.analytics

/**
 * Values used to set analytics event properties in the e-prescription module.
 */
object Value {
    const val DIGITAL_PRES = "digital_prescription"
    const val CHAT_PAGE = "chat_page"
    const val DOCTOR_TEMPLATE_PAGE = "doctor_template_page"
    const val TEMPLATE_PAGE = "doctor_template_page"
    const val TEMPLATE_PAGE_SCREEN_NAME = "doctor_reply_templates"
    const val TEMPLATE_LIST = "template_list"
    const val TEMPLATE_SELECTED = "template_selected"
    const val TEMPLATE_CATEGORY_SELECTED = "template_category_selected"
    const val TEMPLATE_EDIT_BUTTON = "template_edit"
    const val TEMPLATE_DELETE_BUTTON = "template_delete"
    const val SAVED = "saved"
    const val ERX_PAGE = "erx_page"
    const val DOCTOR_REPLY_TEMPLATES = "doctor_reply_templates"
    /**
     * The chat sources add a chat_ prefix to SOURCE_ERX and SOURCE_ERX_DETAIL, giving four source
     * values for two screens.
     */
    const val SOURCE_CHAT_ERX = "chat_eprescription"
    const val SOURCE_CHAT_ERX_DETAIL = "chat_eprescription_details"
    const val SOURCE_ERX = "eprescription"
    const val SOURCE_ERX_DETAIL = "eprescription_details"
    const val CONSULTATION_TYPE_ONLINE = "online"
    const val CONSULTATION_TYPE_OFFLINE = "offline"
    const val CONSULTATION_TYPE_BOTH = "both"
    const val DIGITAL_CLINIC = "digital_clinic"
    const val DOCTOR_NOTES = "doctor_notes"
    const val DOCTOR_NOTES_PAGE = "doctor_notes"
    /**
     * Unlike the other values here, this is a slash-separated path rather than a snake_case name.
     */
    const val DOCTOR_NOTES_PAGESCREEN_LOCATION = "/eprescription/doctorNotes"

    const val BACK_PRESSED = "back_pressed"
    const val BACK = "back"
    const val DONE = "done"
    const val PATIENT_DRAWER = "patient_drawer"
    const val CHAT_ROOM = "chat_room"
    const val PATIENT_DETAILS_SCREEN = "patient_details_dropdown"

    // Summarise Now Event constants
    const val SUMMARIZE_NOW_BUTTON_NAME = "summarise_now_aida"
    /**
     * Matches the text of IConstants.TRY_AGAIN_BUTTON, SUMMARISE_NOW_BUTTON and CANCEL_BUTTON, but
     * the sets are separate constants, so editing one leaves the other unchanged.
     */
    const val TRY_AGAIN_BUTTON_NAME = "try_again_aida"
    const val CANCEL_AIDA_SUMMARY_BUTTON_NAME = "cancel_aida_summary"
}
