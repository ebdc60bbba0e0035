/*
 * Holds the text keys and fixed values that the e-prescription code attaches to analytics events,
 * kept in one singleton so every caller uses the same spelling. Each entry is a compile-time
 * constant, so Kotlin copies its text into every place that uses it, and a changed value takes
 * effect there only after that code is rebuilt. Some entries name an attribute and others are
 * values such an attribute may hold. Several entries share identical text, and others differ only
 * by trailing spaces, so the exact string matters more than the constant's name.
 */
package com.quadevel.eprescription.analytics

import androidx.compose.runtime.internal.StabilityInferred

/**
 * Compose stability metadata; parameters = 0 means the object's stability depends on no type
 * argument, which fits an object with only constant strings.
 */
@StabilityInferred(parameters = 0)
object Attrs {
    /**
     * Entries without a written type, such as this one, are still String, inferred from their
     * literal, so they behave the same as the annotated entries.
     */
    const val ACTION = "action"
    const val MEDICINE_CHECK_PRICE: String = "check_erx_price"
    /**
     * This value and many below end with one or more spaces. The space is part of the string, so
     * any code that compares against it must use the same text, and trimming it yields a different
     * key.
     */
    const val SOURCE_TYPE: String = "source_type "
    const val NO_SEARCH_PAYLOAD: String = "no_search_pageload "
    const val EXPIRY: String = "expiry "
    const val DOCTOR: String = "doctor"
    const val ICD: String = "icd-10"
    const val DIGITAL_CLINIC: String = "digital_clinic "
    /**
     * YES is a value rather than a key, and its capital letter is kept; Kotlin's string equality
     * is case-sensitive, so it does not equal "yes".
     */
    const val YES: String = "Yes"
    const val REPEAT: String = "repeat "
    /**
     * NO_OF_RESULTS and NUMBER_OF_RESULTS carry different text: "no_result_displayed" here, and
     * "no_of_results " with a trailing space there.
     */
    const val NO_OF_RESULTS: String = "no_result_displayed"
    const val DOCTOR_NAME: String = "referred_doctor_name "
    const val SEARCH_KEYWORDS: String = "search_keywords "
    const val TYPE_OF_PRACTICE: String = "referred_type_of_practice "
    const val DOCTOR_SPECIALITY_ID: String = "doctor_speciality_id"
    const val MANUAL_INPUT: String = "manual_input"
    const val PLACE_OF_PRACTICE: String = "referred_place_of_practice "
    const val REFERRED_YEAR_EXPERIENCE: String = "referred_year_experience"
    const val MEDICINE_CONSULTATION: String = "medcine_consultation"
    const val CATEGORY_NAME: String = "category_name"
    const val ENTRY_TEMPLATE: String = "template"
    const val MEDICINE_NAME: String = "medicine_name"
    const val CATEGORY_ID: String = "category_id"
    const val QUANTITY: String = "quantity"
    const val SEARCH_RESULT: String = "search_result"
    const val SEARCH_KEYWORD: String = "search_keyword"
    const val DOCTOR_NOTES: String = "doctor_notes"
    const val DOSAGE: String = "dosage"
    /**
     * The text sent is "no_of_times", so the attribute name in the data differs from the constant
     * name FREQUENCY.
     */
    const val FREQUENCY: String = "no_of_times"
    const val VALIDITY: String = "validity"
    const val UOM: String = "uom"
    const val WHEN_TO_USE: String = "when_to_use"
    const val NOTES: String = "notes"
    const val EPRESCRIPTION_DETAILS: String = "eprescription_details"
    const val EPRESCRIPTION: String = "eprescription"
    const val BLOCK_TYPE: String = "block_type"
    const val NO_OF_ITEMS: String = "no_of_items"
    const val TOTAL_QUANTITY: String = "total_quantity"
    const val DOCUMENT_TYPE: String = "document_type"
    const val ERX_TEMPLATE: String = "erx_template"
    const val TEMPLATE_NAME: String = "template_name"
    const val POSITION: String = "position"
    const val NO_OF_MEDICINE: String = "no_of_medicine"
    const val DOCUMENT_NAME: String = "document_name"
    const val COMPONENT_TYPE: String = "component_type"
    const val COMPONENT_NAME: String = "component_name"
    const val TEMPLATE_ID: String = "template_id"
    const val TIME_TAKEN_BY_AIDA: String = "time_taken_aida_summary"
    const val HAS_ICD10: String = "has_icd10"
    const val DOCTOR_SPECIALIZATION: String = "doctor_specialization"
    const val SKU_ID: String = "sku_id"
    const val RECOMMENDATION_PRESENT: String = "recommendation_present"
    const val ADD_MANUAL: String = "add_manual"
    const val REFERRED_SPECIALITY: String = "type_of_referred_specialty "
    const val LAB_TEST_REFERRAL: String = "lab_test_referral"
    const val SCREEN_TIME_SPENT: String = "screen_time_spent"
    /**
     * Ends with two spaces, as NUMBER_OF_REFERRAL_SENT does, and both spaces belong to the exact
     * string.
     */
    const val SCREEN_TIME_OUT: String = "referral_screen_time_spent  "
    const val FOLLOW_SPECIALITY: String = "follow_up_schedule "
    /**
     * Holds the same text as FOLLOW_SPECIALITY, so a key built from either constant is identical
     * and the two cannot be told apart by key alone.
     */
    const val FOLLOW_UP_SCHEDULE: String = "follow_up_schedule "
    const val TYPE_OF_SPECIALITY: String = "type_of_specialty "
    const val REFERRAL_NOTES: String = "referral_notes_state "
    const val FOLLOW_UP_NOTES_STATE: String = "follow_up_notes_state "
    const val CONSULT_ID: String = "consult_id"
    const val SOURCE: String = "source"
    const val CATEGORIES_INVITATION_SELECTION: String = "categories_invitation_selection"
    const val NUMBER_OF_CATEGORY: String = "number_of_category"
    const val NUMBER_OF_RESULTS: String = "no_of_results "
    /**
     * SEARCH_TERMS has a trailing space and ATTR_LAB_TEST_SEARCH_TERMS has none, so the two are
     * distinct strings despite the similar names.
     */
    const val SEARCH_TERMS: String = "search_terms "
    const val INVITATION_CATEGORY: String = "invitation_category"
    const val NUMBER_OF_REFERRAL_SENT: String = "no_of_referrals_sent  "
    const val SOURCE_PRESCRIPTION: String = "prescription"
    const val NUMBER_OF_FOLLOW_UP_SENT: String = "no_of_follow_up_sent "
    const val BUTTON_PRODUCT_SEARCH: String = "product_search"
    /**
     * "search" is also the text of ATTR_TEST_IS_SEARCH and ENTRY_SOURCE_SEARCH, so all three
     * compare equal.
     */
    const val SEARCH: String = "search"
    const val ORDER_ID: String = "order_id"
    const val BUTTON_PRODUCT_ADD: String = "product_add"
    const val COMPONENT_PRODUCT_SEARCH_EMPTY_STATE: String = "product_search_empty_state"
    const val RECOMMENDATION_ID: String = "recommendation_id"
    const val PD: String = "pd"
    const val SHORT_LIST_DISPLAY_ORDER: String = "shortlist_display_order"
    const val TEMPLATE_CATEGORY: String = "template_category"
    const val POSSIBLE_ADVICE: String = "possible_advice"
    const val RECOMMENDED_TEST_NAME: String = "recommended_test_name"
    const val RECOMMENDED_TEST_ID: String = "recommended_test_id"
    const val SUMMARY_DONE_BY_AIDA: String = "summary_done_by_aida"
    const val PAGESCREEN_NAME: String = "pagescreen_name"
    const val PAGESCREEN_LOCATION: String = "pagescreen_location"
    const val BUTTON_ADD_PRODUCT_MANUALLY: String = "add_product_manually"
    const val BUTTON_USAGE_INSTRUCTION_SAVE: String = "usage_instruction_save"
    const val BUTTON_CLICK: String = "button_click"
    const val BUTTON_ADD_DOCUMENT_OPEN: String = "add_document_open"
    const val BUTTON_NAME: String = "button_name"
    const val MEDICINE_SAVE = "medicine_save"
    const val ONLINE_DOCTOR_REFERRAL = "online_doctor_referral "
    const val CONFIRM_ORDER = "confirm_order "
    /**
     * PACKAGE, like TEST further down, is a capitalised value rather than a snake-case key.
     */
    const val PACKAGE = "Package"
    const val PRODUCT_SUBSTITUTION = "product_substitution"
    const val SELECT_ALTERNATIVE = "select_alternative "
    const val CART_VIEW = "cart_view "
    const val DOCTOR_ID = "doctor_id "
    /**
     * CONSULTATION_ID ends with a space and CONSULTATION_ID_KEY does not, so they are two
     * different strings that look alike.
     */
    const val CONSULTATION_ID = "consultation_id "
    const val KEYWORD = "keyword"
    /**
     * DOC_NAME ("doctor_name ") and DOCTOR_NAME ("referred_doctor_name ") are separate keys, and
     * both carry a trailing space.
     */
    const val DOC_NAME = "doctor_name "
    const val TEST = "Test"
    const val ICD10_CODE = "icd10_code"
    const val CONSULTATION_ID_KEY = "consultation_id"
    /**
     * Same text as BUTTON_PRODUCT_SEARCH, so the two constants can be used interchangeably
     * wherever only the string is compared.
     */
    const val ACTION_PRODUCT_SEARCH: String = "product_search"
    const val SWAP_PAIR_ID = "swap_pair_id"
    const val ORIGINAL_PRODUCT_ID = "original_product_id"
    const val SUBSTITUTE_PRODUCT_ID = "substitute_product_id"
    const val RECOMMENDATION = "recommendation"
    const val BUTTON_RECOMMENDATION_SEND = "recommendation_send"
    const val BUTTON_RECOMMENDATION_SAVE_DRAFT = "recommendation_save_draft"
    const val BUTTON_RECOMMENDATION_REVISE = "recommendation_revise"
    const val BUTTON_RECOMMENDATION_TEMPLATE_SELECT = "recommendation_template_select"
    const val BUTTON_RECOMMENDATION_SEND_FAILED = "recommendation_send_failed"
    const val BUTTON_PRODUCT_RECOMMENDATION_START = "product_recommendation_start"
    const val COMPONENT_PRESCRIPTION_REQUIRED_EMPTY_STATE = "prescription_required_empty_state"
    const val COMPONENT_RECOMMENDATION_TEMPLATE_LIST = "recommendation_template_list"
    const val COMPONENT_RECOMMENDATION_DRAFT_ABANDONED = "recommendation_draft_abandoned"
    const val SUMMARY_WORDS: String = "summary_words"
    const val SYMPTOM_WORDS: String = "symptoms_words"
    const val REASON_NUDGE_ENABLED: String = "reason_nudge_enabled"
    const val TIME_TO_DECISION_MS: String = "time_to_decision_ms"
    const val WAS_SUBSTITUTED: String = "was_substituted"

    const val REASON = "reason"
    const val DIAGNOSIS_CODE = "diagnosis_code"
    const val CONSULTATION_TYPE = "consultation_type"
    const val PATIENT_RELATION = "patient_relation"
    const val PATIENT_NAME = "patient_name"
    const val CONTAINS_AFFORDABILITY_SKU = "contains_affordability_sku"
    const val AFFORDABILITY_ELIGIBLE = "affordability_eligible"
    const val DOCTOR_SPECIALTY: String = "doctor_specialty"
    const val DOCTOR_TYPE: String = "doctor_type"
    const val RESULT_COUNT: String = "result_count"

    const val SAVE_EPRESCRIPTION = "save_eprescription"
    const val SAVE_DOCTOR_NOTES = "save_doctor_notes"
    const val TC_ACCEPTED = "tc_accepted"
    const val EXCLUDED_PRODUCT_COUNT = "excluded_product_count"

    const val PRESCRIPTION_DETAIL = "prescription_detail"
    const val PRODUCT_VIEW = "product_view"
    const val PRODUCT_ID = "product_id"
    const val DISPLAY_POSITION = "display_position"
    const val SKU_COUNT = "sku_count"

    const val TIME_DRAFT_TO_SEND_SEC = "time_draft_to_send_sec"
    const val REVERT_REASON_TEXT = "revert_reason_text"
    const val TIMES_ATTEMPTED = "times_attempted"

    /**
     * REVERT_SOURCE is the key, and REVERT_SOURCE_BELOW_SAVE_LINK on the next line is a value for
     * it.
     */
    const val REVERT_SOURCE = "revert_source"
    const val REVERT_SOURCE_BELOW_SAVE_LINK = "below_save_link"

    const val DAYS_FROM_EXPIRY = "days_from_expiry"
    const val DISPLAY_ORDER = "display_order"
    const val IS_DEFAULT = "is_default"
    const val VALIDITY_DAYS = "validity_days"

    const val DRAFT_AGE_SEC = "draft_age_sec"
    /**
     * FAILURE_REASON is followed by its two values, "timeout" and "api_error".
     */
    const val FAILURE_REASON = "failure_reason"
    const val FAILURE_REASON_TIMEOUT = "timeout"
    const val FAILURE_REASON_API_ERROR = "api_error"

    const val REMOVED_COUNT = "removed_count"
    /**
     * SERVICE_TYPE is paired with the two short upper-case codes that follow, which are values,
     * not keys.
     */
    const val SERVICE_TYPE = "service_type"
    const val SERVICE_TYPE_CD = "CD"
    const val SERVICE_TYPE_DC = "DC"

    const val REGULAR = "regular"
    const val TEMPLATE_COUNT = "template_count"

    /**
     * ENTRY is a key and ENTRY_MANUAL_SEARCH a value for it; a separate ENTRY_SOURCE key with its
     * own values appears further down.
     */
    const val ENTRY = "entry"
    const val ENTRY_MANUAL_SEARCH = "manual_search"

    /**
     * The text is "is_pregnancy_safe", so data is recorded under that name, not under the
     * constant's name.
     */
    const val IS_PREGNANCY_SAFETY = "is_pregnancy_safe"

    const val BUTTON_VALIDITY_EDIT  = "validity_edit"

    const val RESULTS_COUNT = "results_count"
    const val SHORT_LIST_COUNT = "shortlist_count"

    const val HAS_NOTES = "has_notes"

    const val SECONDARY_DIAGNOSIS_CODE = "secondary_diagnosis_code"
    const val PRIMARY_DIAGNOSIS_CODE = "primary_diagnosis_code"

    const val SUBSTITUTION_SWAP_SHOWN = "substitution_swap_shown"
    const val SUBSTITUTION_SWAP_SAVED = "substitution_swap_saved"

    const val SUBSTITUTION_SWAP_REVERTED = "substitution_swap_reverted"
    const val SUBSTITUTION_OUTCOME_FINALIZED = "substitution_outcome_finalized"

    const val DOCTOR_CATEGORY = "doctor_category"
    const val IS_AIDA_DOCTOR = "is_aida_doctor"

    const val PATIENT_WTP_FLAG = "patient_wtp_flag"

    const val AFFORDABILITY_FILTER_APPLIED = "affordability_filter_applied"

    const val TEMPLATE_ALLERGY_REMOVED = "template_allergy_removed"
    const val ALLERGY_BLOCK_TRIGGERED = "allergy_block_triggered"

    const val BUTTON_NAME_DELETE_BASKET_ITEM = "delete_basket_item"

    const val BUTTON_NAME_SAVE_ORIGINAL_AFTER_REVERT = "save_original_after_revert"

    const val ACTION_ADD_PRODUCT_TO_ERX = "add_product_to_erx"

    const val ATTR_LAB_TEST_DOCTOR_SPECIALITY = "doctor_speciality"
    /**
     * These two keys contain an inner space and a hyphen, unlike most snake-case keys here, and
     * they are distinct from the shorter "icd-10" held by ICD.
     */
    const val ATTR_LAB_TEST_ICD10_CODE = "icd-10 code"
    const val ATTR_LAB_TEST_ICD10_NAME = "icd-10 name"
    const val ATTR_LAB_TEST_LISTING_TAB = "listing_tab"
    const val ATTR_LAB_TEST_RESULT_SHOWN = "results_shown"
    /**
     * Same text as PAGESCREEN_NAME; likewise, ATTR_TEST_IS_NOTES below equals NOTES and
     * ATTR_TEST_IS_SEARCH equals SEARCH.
     */
    const val ATTR_LAB_TEST_SCREEN_NAME = "pagescreen_name"
    const val ATTR_LAB_TEST_SEARCH_TERMS = "search_terms"
    const val ATTR_TEST_IS_NOTES = "notes"
    const val ATTR_TEST_IS_SEARCH = "search"
    const val ATTR_TEST_PROCEDURE_NAME = "procedure_name"

    /**
     * These are values for BLOCK_TYPE; "template" is also the text of ENTRY_TEMPLATE and
     * ENTRY_SOURCE_TEMPLATE, so all three compare equal.
     */
    const val BLOCK_TYPE_INDIVIDUAL = "individual"
    const val BLOCK_TYPE_TEMPLATE = "template"

    const val COMPONENT_ISSUED = "component_issued"
    const val COMPONENT_VIEW = "component_view"

    /**
     * ENTRY_SOURCE takes one of the four values that follow, and its "search" value equals SEARCH.
     */
    const val ENTRY_SOURCE = "entry_source"
    const val ENTRY_SOURCE_BASKET_EDIT = "basket_edit"
    const val ENTRY_SOURCE_REVISE_RELOAD = "revise_reload"
    const val ENTRY_SOURCE_SEARCH = "search"
    const val ENTRY_SOURCE_TEMPLATE = "template"

    const val FINAL_STATE = "final_state"
    const val ICD10_CHANGED = "icd10_changed"
    const val INVITE_MEDICAL_PERSONNEL_SUBMIT = "invite_medical_personnel_submit"
    const val IS_CONTAIN_ALLERGENT = "is_contain_allergent"
    const val MEDICINE_NOTES = "medicine_notes"
    const val PERMITTED_USES = "permitted_uses"
    const val PREGNANCY_SAFETY_LEVEL = "pregnancy_safety_level"

    const val PRODUCTS_ADDED = "products_added"
    const val PRODUCTS_REMOVED = "products_removed"
    const val PRODUCT_COUNT = "product_count"
    const val PRODUCT_IDS = "product_ids"
    const val PRODUCT_NAME = "product_name"
    const val PRODUCT_RECOMMENDATION_AVAILABLE = "product_recommendation_available"
    const val PRODUCT_TYPE = "product_type"

    const val QUERY_TERM = "query_term"
    const val REFERRAL_SERVICE_NAME = "referral_service_name"
    const val REFERRAL_SERVICE_TYPE = "referral_service_type"
    const val SAFE_PRESCRIPTION_WARNING = "safe_prescription_warning"
    /**
     * Ends with a trailing space, as SUBSTITUTIONS_CLICK does; both spaces are part of the key.
     */
    const val SEARCH_RESULT_RANK = "search_result_rank "

    const val SUBSTITUTED_LINE_COUNT = "substituted_line_count"
    const val SUBSTITUTIONS_CLICK = "substitutions_click "
    /**
     * These two values contain a space and capital letters, so they read as page labels and
     * compare only against that exact casing.
     */
    const val SUBSTITUTION_PAGE_BASKET = "Basket Page"
    const val SUBSTITUTION_PAGE_SEARCH = "Search Page"

    const val TOTAL_CHARACTERS = "total_characters"
    const val USED_SUGGESTED_DOSAGE = "used_suggested_dosage"
}
