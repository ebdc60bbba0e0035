/*
 * Holds compile-time string constants used as analytics event names in the e-prescription module,
 * grouped by flow such as diagnosis, medicine, referral, follow-up and lab tests. The object has
 * no state or methods. Because each member is a const val, its value is copied into the code that
 * uses it, so changing a string changes what every caller records only after those callers are
 * rebuilt.
 */
package com.quadevel.eprescription.analytics

/**
 * Analytics event names used in the e-prescription module
 */
object Event {
    const val EPRES_PAGE_LOAD = "eprescription_pageload"
    const val ADD_PRIMARY_DIAGNOSIS_PAGELOAD = "add_primary_diagnosis_pageload"
    const val PRIMARY_DIAGNOSIS_SEARCH = "primary_diagnosis_search"
    const val PRIMARY_DIAGNOSIS_SELECTED = "primary_diagnosis_selected"
    const val ADD_SECONDARY_DIAGNOSIS_PAGELOAD = "add_secondary_diagnosis_pageload"
    const val SECONDARY_DIAGNOSIS_SEARCH = "secondary_diagnosis_search"
    const val MEDICINE_SAVED = "medicine_saved"
    const val SECONDARY_DIAGNOSIS_SELECTED = "secondary_diagnosis_selected"
    const val SECONDARY_DIAGNOSIS_REMOVED = "secondary_diagnosis_removed"
    const val PRESCRIPTION_DETAILS = "prescription_details"
    const val REJECT_ORDER = "reject_order"
    const val PRESCRIPTION_DOWNLOAD = "prescription_download"
    const val REDEEM_PRESCRIPTION = "redeem_prescription"
    const val REDEEM_PRESCRIPTION_FAILED = "redeem_prescription_failed"
    const val TNC_CLICK = "tnc_click"
    const val SEARCH_PAGE = "search_page"
    /**
     * Same text as IConstants.SEARCH, but the two are separate constants, so editing one leaves
     * the other unchanged.
     */
    const val SEARCH = "search"
    const val VIEW_PRODUCT_DETAIL = "view_product_detail"
    const val DOCTOR_NOTES_PAGE_LOAD = "doctor_notes_pageload"
    const val BUTTON_CLICK = "button_click"
    const val ERX_SUBMITTED = "erx_submitted"
    const val SAVE_FOLLOW_UP = "save_follow_up"
    const val SEND_FOLLOW_UP = "send_follow_up"
    const val SAVE_DOCTOR_REFERRAL = "save_doctor_referral"
    const val SEND_DOCTOR_REFERRAL = "send_doctor_referral"
    const val MEDICINE_SELECTED = "medicine_selected"
    const val REMOVE_MEDICINE = "remove_medicine"
    /**
     * Holds the same string as PRESCRIPTION_DETAILS, so events sent under either constant carry
     * one identical name and the name alone cannot tell them apart.
     */
    const val PRESCRIPTION_DETAIL_PAGE_LOAD = "prescription_details"
    const val CREATE_PRESCRIPTION_FAILED = "create_prescription_failed"

    const val DOCTORS_LIST_PAGELOAD = "doctors_list_pageload"
    const val DOCTOR_SELECTED = "doctor_selected"
    const val SPECIALITIES_LIST_PAGELOAD = "specialties_list_pageload"
    const val MEDICINE_DICTIONARY_DETAIL = "medicine_dictionary_detail"
    const val COMPONENT_ISSUED = "component_issued"
    const val COMPONENT_VIEW = "component_view"
    const val COMPONENT_SENT = "component_sent"
    const val EDIT_MEDICINE = "edit_medicine"
    /**
     * Shares its value with EVENT_LAB_TEST_SCREEN_VIEW in the lab referral group, so a screen view
     * from that flow is recorded under this same generic name and the event name does not say
     * which screen was viewed.
     */
    const val PAGESCREEN_VIEW = "pagescreen_view"
    const val PRESCRIPTION_TEMPLATE_SELECTED = "prescription_template_selected"

    // Test ERX / Lab Referral events
    const val EVENT_TEST_DMP_CLICKED = "dmp_clicked"
    const val EVENT_TEST_DMP_ADD_CLICKED = "dmp_add_clicked"
    const val EVENT_SEND_TEST_DMP_SENT = "dmp_sent"

    // Lab Test Referral Events
    const val EVENT_LAB_TEST_SCREEN_VIEW = "pagescreen_view"
    /**
     * The lab referral cart and search events carry a lab_referral_ prefix, while the screen view
     * just above reuses the generic pagescreen_view name.
     */
    const val EVENT_LAB_TEST_CART_ADD = "lab_referral_cart_add"
    const val EVENT_LAB_TEST_CART_VIEW = "lab_referral_cart_view"
    const val EVENT_LAB_TEST_SEARCH_RESULT = "lab_referral_search_result"
}
