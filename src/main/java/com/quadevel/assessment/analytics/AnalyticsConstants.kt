/*
 * String keys and fixed values for analytics events: event names, parameter keys, and parameter
 * values that AnalyticsLogger puts into each event map. Because they are compile-time constants in
 * a companion object, callers can use them without creating an instance.
 */
package com.quadevel.assessment.analytics

class AnalyticsConstants {
    companion object {
        const val FORM_MODULE_SUBMIT = "form_module_submit"
        const val FORM_MODULE_INPUT = "form_module_input"
        const val FORM_MODULE_NEXT = "form_module_next"
        const val FORM_MODULE_EXIT = "form_module_exit"
        const val FORM_MODULE_BACK = "form_module_back"
        const val BUTTON_CLICK = "button_click"
        const val PAGESCREEN_VIEW = "pagescreen_view"
        const val FORM_GROUP_NAME = "form_group_name"
        const val SERVICE_TYPE = "service_type"
        const val FORM_PAGE = "form_page"
        const val FORM_CATEGORY = "form_category"
        const val FORM_NAME = "form_name"
        const val CONSULTATION_ID = "consultation_id"
        const val BUTTON_NAME = "button_name"
        const val PAGESCREEN_NAME = "pagescreen_name"
        const val MEDICAL_INFO_SAVE_CHANGES = "medical_info_save_changes"
        const val MEDICAL_INFO_ADD = "medical_info_add"
        const val SKIP_MEDICAL_INFO = "skip_medical_info"
        const val SOURCE = "source"
        const val SIGN_UP = "sign_up"
        const val CREATE_DEPENDENT = "create_dependent"
        const val UPDATE_PROFILE = "update_profile"
        const val TREATMENT_ID = "treatment_id"
        const val FORM_SOURCE = "form_source"
        /**
         * AnalyticsLogger sends CD as the form_source value whenever a source equals CONSULTATION.
         * CONSULTATION itself is only compared against and is never sent.
         */
        const val CD = "CD"
        const val CONSULTATION = "consultation"
        const val FORM_DISPLAY_TYPE = "form_display_type"
        const val INPUT = "input"
        const val SUMMARY = "summary"
        /**
         * Used as the source of error snack bar attributes, not as an event parameter.
         */
        const val SUMMARY_SUBMIT_ERROR_SOURCE = "assessment_summary_submit"
    }
}
