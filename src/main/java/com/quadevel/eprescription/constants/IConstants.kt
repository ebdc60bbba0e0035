/*
 * Gathers constants for the e-prescription module: key names, source and type labels, numeric
 * limits, and the status and error codes of the AIDA summary flow. The object holds no state, and
 * every member is a const val, so each value is copied into the code that uses it. Most values are
 * strings, which are matched by exact, case-sensitive equality. Several repeat text that is also
 * found in Value and Event.
 */
package com.quadevel.eprescription.constants

object IConstants {
    /**
     * GENERAL CONSTANT
     */
    const val SOURCE_UPDATE_FLOW = "recommendation_update_flow"
    const val SOURCE_COMPOSE_FLOW = "recommendation_compose_flow"
    const val SEARCH = "search"
    const val ERX = "erx"
    const val MALE = "male"
    const val FEMALE = "female"
    /**
     * These are the capitalised forms of MALE and FEMALE. String comparison is case-sensitive, so
     * "male" does not equal "Male".
     */
    const val CAPS_MALE = "Male"
    const val CAPS_FEMALE = "Female"
    const val REFERRAL_TYPE = "referral_type"
    const val DC_CATEGORY_DETAILS = "dcCategoryDetails"
    const val DC_TREATMENT_DETAILS = "dcTreatmentDetails"
    const val ZERO = 0
    const val BACK = "back"
    const val CURRENCY_RP = "Rp"
    const val SAVE_DOCUMENT = "save_document"
    const val SEND_DOCUMENT = "send_document"
    const val GENERATE_AIDA_DOCUMENTS = "generate_aida_document"
    const val DOCTOR_NOTE = "doctorNote"
    const val DOCTOR_NOTES_ACTIVITY = "DoctorNotesActivity"
    const val EDITDETAILS = "EditDetails"
    const val CONSULTATION_DETAIL_FRAGMENT = "consultationDetailFragment"
    const val CONSULTATION_NOTES_SUMMARY = "CONSULTATION_NOTES_SUMMARY"
    const val TREATMENT_NOTES_SUMMARY = "TREATMENT_NOTES_SUMMARY"
    const val TERMS_AND_CONDITIONS_URL =
        "https://www.clinic-portal.example/syaratdanketentuandokter?_single=true"
    const val DOCTOR_TYPE = "doctor_type"

    const val SOURCE = "Source"
    const val IS_NOTES_EDITED = "is_notes_edited"
    const val MAX_REVISE_DATE = "max_revise_date"
    const val IS_SHOW_APOTIK_DIALOG = "isShowApoikDialog"
    const val FORM_GROUP_SUBMISSION_ID = "formGroupSubmissionId"
    const val BIDAN_NOTE_MIN_LEN = 5
    const val CONSULTATION_ID = "consultation_id"
    const val REVISE_DOCUMENT = "revise_document"
    const val DIGITAL_CLINIC_EXTENDED = "digital_clinic_extended"
    const val SAVE_AIDA_SUMMARY_BRIEF = "save_aida_summary_brief"
    const val EDIT_AIDA_SUMMARY_BRIEF = "edit_aida_summary_brief"
    const val REGENERATE_DOCUMENT = "regenerate_document"
    const val CD = "CD"
    const val DIGITAL_CLINIC = "digital_clinic"
    const val ONLINE_CONSULTATION = "online"
    const val OFFLINE_CONSULTATION = "offline"
    const val MINI_CONSULTATION_TYPE = "pd_erx_consultation"
    const val MINI_CONSULTATION = "isMiniConsultation"
    const val RECOMMENDATION_TYPE = "recommendation_type"
    const val REFERRAL = "referral"
    const val REST_RECOMMENDATION = "rest recommendation"
    const val TREATMENT_BENEFITS = "dctreatmentBenefits"
    const val PRES_EXPIRY = "pres_expiry"
    const val PROVIDER_FORMULARY = "provider_formulary"
    const val PAYER_FORMULARY = "payer_formulary"
    const val RECENT_LIST = "recent_list"
    const val REDEMPTION_LEFT = "redemption_left"
    const val CONFIRM_CANCEL = "confirm_cancel"
    /**
     * Same strings as the summarise button names in Value, kept as independent constants.
     */
    const val TRY_AGAIN_BUTTON = "try_again_aida"
    const val SUMMARISE_NOW_BUTTON = "summarise_now_aida"
    const val CANCEL_BUTTON = "cancel_aida_summary"
    const val AIRBENDER_DOCUMENTS_CONSENT = "CD_DOCTOR_CO_PILOT_DOCUMENT_GENERATION"
    const val AIDA_CONSENT = "aida_consent"
    /**
     * This numeric code is held as a String, like the AIDA error codes below, so it only equals
     * another String and never an Int.
     */
    const val AI_CONSENT_NOT_ENABLED = "10018"

    /**
     * AIDA Summary Meta Data
     */
    const val AIDA_GENERATED_CONTENT_TEXT = "AIDA successfully summarized symptoms and advice."

    /**
     * AIDA SUMMARY CONSTANTS
     */
    const val AIDA_ERROR_CODE = "ERROR"
    /**
     * Status values are uppercase words; matching is case-sensitive, so "generated" would not
     * equal AIDA_GENERATED_CODE.
     */
    const val AIDA_REQUESTED_CODE = "REQUESTED"
    const val AIDA_CANCELLED_CODE = "CANCELLED"
    const val AIDA_GENERATED_CODE = "GENERATED"
    /**
     * This is the only AIDA code typed as Int. The other codes are strings, so comparing this code
     * with them needs a conversion first.
     */
    const val AIDA_NETWORK_ERROR_CODE = 500
    /**
     * The error codes in this block run from 10010 through 10017, and each is kept as a String.
     */
    const val AIDA_LESS_CHAT_ERROR_CODE = "10010"
    const val AIDA_MAXIMUM_ATTEMPT_ERROR_CODE = "10011"
    const val AIDA_UNEXPECTED_ERROR = "10012"
    const val AIDA_CONSULTATION_STATUS_NOT_ALLOWED = "10013"
    const val AIDA_CONSULTATION_TYPE_NOT_ALLOWED = "10014"
    const val AIDA_REQUEST_NOT_FOUND = "10015"
    const val AIDA_NO_CONVERSATION_FOUND = "10016"
    const val CAN_NOT_CANCELLED_ERROR = "10017"

    /**
     * MIDWIFE CONSTANTS
     */
    const val MIDWIFE_PROD = "com.quadevel.midwife.production"
    /**
     * Paired with MIDWIFE_PROD; telling whether either variant applies means checking against both
     * values.
     */
    const val MIDWIFE_STAGE = "com.quadevel.midwife.stage"
}
