/*
 * Holds shared string keys, values and two Int codes as compile-time constants in a companion
 * object, so Kotlin reads them as Constants.NAME and Java sees them as static fields. Most are
 * extra, argument or preference keys and event or status strings. Nothing here changes at runtime,
 * and matching against them is by exact, case-sensitive string value.
 */
package com.quadevel.eprescription.util

class Constants {
    companion object {
        const val INTENT_PRODUCT = "intent_product"
        const val IS_FROM_PN = "IS_FROM_PN"
        const val IS_FROM_H4D = "IS_FROM_H4D"
        const val CONSULTATION_ID = "CONSULTATION_ID"
        const val OLD_CONSULTATION_ID = "OLD_CONSULTATION_ID"
        const val GROUP_ID = "GROUP_ID"
        const val CONSULTATION = "consultation"
        /**
         * Duration unit words in singular and plural forms, followed by four lowercase words that
         * have no plural pair; code that matches units by text must compare against these exact
         * values.
         */
        const val month = "month"
        const val months = "months"
        const val weeks = "weeks"
        const val week = "week"
        const val day = "day"
        const val days = "days"
        const val year = "year"
        const val years = "years"
        const val bulan = "bulan"
        const val minggu = "minggu"
        const val hari = "hari"
        const val tahun = "tahun"
        const val DAY_DIFFERENCE_EARLIEST = "day_difference_earliest"
        const val DAY_DIFFERENCE_LATEST = "day_difference_latest"
        const val VIEW_IMAGE = "view_image"
        const val EPS = "EPS"
        /**
         * Shares its name with the CONSULTATION_TYPE enum in this package; outside this companion,
         * write Constants.CONSULTATION_TYPE to get this string rather than the enum.
         */
        const val CONSULTATION_TYPE = "CONSULTATION_TYPE"
        const val DOCTOR_CATEGORY_ID = "DOCTOR_CATEGORY_ID"
        /**
         * An Int, like BUTTON_REGENERATE_ERX further down; the two use distinct values, 1101 and
         * 1001.
         */
        const val REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 1101
        const val PRODUCT_DETAIL = "product_detail"
        const val AUTO_SUMMARIZE = "AUTO_SUMMARIZE"
        const val LIST_DOCTOR_SPECIALITY = "list_doctor_speciality"
        /**
         * Differs from LIST_DOCTOR_SPECIALITY in both name and value (specialty against
         * speciality), so the two are separate keys and cannot be swapped for each other.
         */
        const val LIST_DOCTOR_SEPCIALITY = "list_doctor_specialty"
        const val LIST_ICD10_CODE = "list_icd10_code"
        const val LIST_ICD10_NAME = "list_icd10_name"
        const val TREATMENT_NOTES_FORM = "treatment_notes_form"
        const val TREATMENT_NOTES_SUBMIT = "treatment_notes_submit"
        const val ERX_DETAIL_PAGE = "erx_detail_page"
        const val PRODUCT_SUBSTITUTION = "product_substitution"
        const val TREATMENT_NOTES_TYPE = "treatment_notes_type"
        const val TREATMENT_HISTORY = "treatment_history"
        const val COMPLETED_PROGRAM = "completed_program"
        const val ACTIVE_PROGRAM = "active_program"
        const val DOCTOR = "doctor"
        const val NURSE = "nurse"
        const val NUMBER_OF_CONSULTATION = "number_of_consultations"
        const val HALOSKIN = "Haloskin"
        const val EPRESCRIPTION_COIN = "coin"
        const val OS = "OS"
        const val ANDROID = "Android"
        /**
         * Lowercase status strings; equality with values from elsewhere is case-sensitive, so the
         * text must match exactly.
         */
        const val ASSESSMENT_COMPLETED = "completed"
        const val CREATED = "created"
        const val ACTIVATED = "activated"
        const val CONFIRMED = "confirmed"
        const val AWAITING_ERX_APPROVAL = "awaiting_erx_approval"
        const val EXPIRED = "expired"
        const val HALOSKIN_TEAM_BAHASA = "Tim Haloskin"
        const val HALOSKIN_TEAM_ENGLISH = "Haloskin Team"
        const val PRODUCT_REGULAR = "regular"
        const val TREATMENT_BENEFITS = "treatmentBenefits"
        const val PRODUCT_TYPE_PACKAGE = "package"
        const val PRODUCT_TYPE_PACKAGE_PRODUCT = "package_product"
        const val PRODUCT_TYPE_PRODUCT = "product"
        /**
         * Camel-case key, distinct from the upper-case CONSULTATION_ID above even though both
         * names refer to a consultation id.
         */
        const val CONSULTATION_ID_MICRO_APP = "consultationId"
        const val FORM_GROUP_SUBMISSION_ID = "formGroupSubmissionId"
        const val DC_CATEGORY_DETAIL = "dcCategoryDetail"
        const val DC_TREATMENT_DETAILS = "dcTreatmentDetails"
        const val VIEW_FORM_MODULE_DISPLAY = "view_form_module_display"
        const val SHARED_PREFERENCE_WRONG_PROFILE_SELECTION_TOOLTIP =
            "SPWrongProfileSelectionTooltip"
        const val KEY_WRONG_PROFILE_SELECTION_TOOLTIP = "WrongProfileSelectionTooltip"
        const val SOURCE_PATIENT_DRAWER = "patient_drawer"
        const val KEY_FOLLOW_UP_ONBOARDING_DONE = "key_follow_up_onboarding_done"
        /**
         * The value ends with a trailing space that is part of the constant.
         */
        const val FEATURE_DIGITAL_CLINIC_HALO_SKIN = "FEATURE -> Digital Clinic -> HaloSkin "
        const val INITIAL_CONSULTATION = "initial_consultation"
        const val PROGRESS_NOTES = "progress_notes"
        const val FEATURE_MED_RECOMMENDATION = "FEATURE_MED_RECOMMENDATION"
        const val FEATURE_PRESCRIPTION_CONFIG = "FEATURE_PRESCRIPTION_CONFIG"
        const val AIDA_REQUEST_ID_KEY = "AIDA_REQUEST_ID_KEY"
        const val AIDA_ERROR_OCCURRED = "aidaErrorOccurred"
        const val BUTTON_REGENERATE_ERX = 1001
        const val IS_DIGITAL_CLINIC = "is_digital_clinic"
        const val MY_PREFS = "MyPreferences"
    }
}
