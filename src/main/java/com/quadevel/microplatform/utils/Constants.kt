/*
 * Gathers the string keys, micro-app ids, preference keys, labels and a few numbers shared across
 * the micro-app platform into one companion object. Nothing here holds state or runs logic. Other
 * code, such as Utils, reads these values as map, bundle or preference keys and compares app ids
 * against them.
 */
package com.quadevel.microplatform.utils

class Constants {
    /**
     * Every member is const val, so its value is inlined into callers at compile time; changing
     * one here has no effect on already compiled modules until they are rebuilt.
     */
    companion object {

        const val APP_INFO_PERMISSIONS = "app_info"

        const val APP_ID_FORM_MODULE_DETAIL = "com.quadevel.assessment.detail"
        const val APP_ID = "appId"
        const val APP_ID_INJECTION_DETAIL = "com.quadevel.digitalclinic.weeklyinjection"
        const val CONSULTATION_ID = "consultation_id"
        const val TREATMENT_ID = "treatment_id"
        const val APP_ID_FAMILY_HUB = "com.quadevel.familycare"
        /**
         * Each APP_ID_ constant except APP_ID itself begins with this value followed by a dot.
         */
        const val PROVIDER_ID = "com.quadevel"
        const val STATUS = "status"

        const val PATIENT_ID = "patient_id"
        const val DOCTOR_ID = "doctor_id"
        const val DOCTOR_SPECIALTY_ID = "doctor_specialty_id"
        const val CUSTOMER = "customer"
        const val DOCTOR = "doctor"
        const val DEFAULT = "default"
        const val H4D = "H4D"
        const val CONSULTATION = "consultation"
        /**
         * Utils.getSource reads the default shared preferences under this key and returns H4C when
         * nothing is stored, which differs from the H4D constant below.
         */
        const val SOURCE = "source"
        const val FORM_NAME = "form_name"
        const val FORM_DISPLAY_TYPE = "form_display_type"
        const val FORM_MODULE_EXIT = "form_module_exit"
        const val FORM_RESULT = "result"
        const val AUTO_MESSAGE_KEY = "auto_message_key"
        const val AUTO_MESSAGE_KEY_POST_INJECTION_GUIDE = "post_injection_guide"
        const val AUTO_MESSAGE_KEY_INJECTION_CONSULT_DOCTOR = "injection_consult_doctor"
        const val AUTO_MESSAGE_KEY_INJECTION_CONSULT_NEW_PEN = "injection_consult_new_pen"
        const val PERMISSIONS = "digital_clinic"
        const val DISPLAY_ORDER = 50
        const val DISPLAY_ORDER_DEFAULT = 400
        /**
         * Two-digit day, month and year joined by hyphens; the two-digit year drops the century.
         */
        const val DATE_PATTERN = "dd-MM-yy"
        const val BOOKING_ID = "booking_id"
        const val INJECTION_EDIT_LOG_ID = "edit_log_id"
        const val INJECTION_REQUEST_TOKEN = "injection_request_token"
        const val RECENT_LOG_DATE = "recent_log_date"
        const val ANDROID_PLATFORM = "android"
        const val MICROAPP_ONBOARDING_TOOLTIP = "microapp_onboarding_tooltip"
        /**
         * The camelCase keys and their snake_case counterparts are different strings, so a map or
         * bundle written with one spelling is not found with the other.
         */
        const val CONSULTATION_ID_CAMEL_CASE = "consultationId"
        const val TREATMENT_ID_CAMEL_CASE = "treatmentId"
        const val ORDER_ID_CAMEL_CASE = "orderId"
        const val APP_ID_FITSCORE_CATEGORY = "com.quadevel.fitscore.category.detail"
        const val FORM_GROUP_ID = "form_group_id"
        const val FORM_GROUP_NAME = "form_group_name"
        const val SUB_CATEGORY_ID = "sub_category_id"
        const val CATEGORY_SEPCIALISED_CARE = "specialised_care"
        const val IS_FOR_CANCEL_LAB_ORDER = "IS_FOR_CANCEL_LAB_ORDER"
        const val ORIGIN = "origin"
        const val PAGE_SOURCE = "page_source"
        /**
         * The ID and DEFAULT label pairs are separate constants; the form recap pair holds
         * different text, while the weight progress pair holds identical text.
         */
        const val FORM_RECAP_ID = "Rekap Formulir"
        const val WEIGHT_PROGRESS_ID = "Weight Progress"
        const val FORM_RECAP_DEFAULT = "Form Recap"
        const val WEIGHT_PROGRESS_DEFAULT = "Weight Progress"
        const val APP_ID_INJECTION_HISTORY = "com.quadevel.digitalclinic.injectionhistory"
        const val ACTIVE_TAB = "active_tab"
        const val MICRO_APP_TOOLBAR_SUB_TITLE = "sub_title"
        const val BENEFIT_ITEM_REFERENCE_ID = "benefit_item_reference_id"
        const val IS_CARE_ROOM_TOOL_TIP_COMPLETED = "is_completed"
        const val CARE_ROOM_TOOL_TIP_COMPLETED = "completed"
        const val INJECTION_NUMBER = "injection_number"
        const val REMAINING_INJECTIONS = "remaining_injections"
        const val INJECTION_LOG_DATE = "injection_log_date"
        const val IS_AUTO_MESSAGE_SENT = "is_auto_message_sent"
        const val INJECTION_CALENDAR = "calendar"
        const val TREATMENT_STATUS = "treatment_status"
        const val DOCTOR_SPECIALTY = "doctor_specialty"
        const val ID = "id"

        const val IS_WEBVIEW_LOADED = "isWebviewLoaded"
        const val BUTTON_CLICK = "button_click"
        const val BUTTON_NAME = "button_name"

        const val WEIGHT_VALUE = "weight_value"

        /**
         * Utils.getMicroAppSourceUrl compares a micro app's appId against this value to decide
         * whether to ask the platform config for an override URL.
         */
        const val APP_ID_HALOSKIN_FEEDBACK = "com.quadevel.digitalclinic.haloskin.feedback"
        const val APP_ID_PEN_GUIDE = "com.quadevel.digitalclinic.penguide"
        const val DC_FEEDBACK_STAGE_URL = "https://digital-clinic.stage.example/review/"
        const val DC_FEEDBACK_PRODUCTION_URL = "https://digital-clinic-mapp.prod.example/review/"
        const val SERVICE_TYPE = "service_type"
        const val SUB_TYPE = "sub_type"

        const val APP_ID_DR_PLATFORM_POINTS = "com.quadevel.doctor.platform.points"
        const val APP_ID_DR_PLATFORM_EARN = "com.quadevel.doctor.platform.earn"
        const val APP_ID_DR_PLATFORM_LEARN = "com.quadevel.doctor.platform.learn"

        /**
         * Holds a dotted package-style name, not a URL.
         */
        const val QUADEVEL_STAGE_BUILD_URL = "com.linkdokter.quadevel.android.stage"
        /**
         * Has three dot-separated parts, so Utils.parseVersionCode gives 1*10000 + 0*100 + 0 =
         * 10000.
         */
        const val PLATFORM_BRIDGE_VERSION = "1.0.0"
        /**
         * Has only two dot-separated parts, so Utils.parseVersionCode would return 0 for it rather
         * than a combined code.
         */
        const val APP_VERSION = "20.700"

        const val DEEP_LINK_HALOSKIN_FEEDBACK = "quadevel://microapp?app_id=com.quadevel.digitalclinic.haloskin.feedback"
        const val DEEP_LINK = "quadevel://dc/haloskin/acne"
        const val APP_ICON_URL =
            "https://cdn.example/contactdoctor.category/mentalhealth/mental+health+icon.png"

        const val DYNAMIC_ATTRIBUTE_FOR_URL = "dynamic_attribute_for_url"
        const val ORDER_ID = "order_id"
        const val ORDER_IDS = "order_ids"
    }
}
