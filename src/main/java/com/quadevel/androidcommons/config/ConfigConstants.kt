/*
 * Groups the string keys used to look up configuration values, one nested object per area, so
 * callers write ConfigConstants.AppConfigConstants.FEATURE_FLAGS without creating any instance.
 * Every key is a const val, so its string is copied into calling code at compile time, and
 * changing a value means rebuilding those callers too.
 */
package com.quadevel.androidcommons.config

class ConfigConstants {
    /**
     * Keys for the top-level app configuration entries.
     */
    object AppConfigConstants {
        const val PROFILE_CONFIGURATION = "profile_configuration"
        const val SUPPORT_URLS = "support_urls"
        const val GOOGLE_SERVICE_API_KEY = "google_service_api_key"
        const val AA_CONFIGURATION = "aa_configuration"
        const val SUPPORTED_COUNTRIES = "supported_countries"
        const val CC_INFORMATION = "cc_information"
        const val DIGITAL_CLINIC_CONFIGURATION = "digital_clinic_configuration"
        const val LAB_CONFIGURATION = "lab_configuration"
        const val FEATURE_FLAGS = "feature_flags"
        const val PAPER_PRESCRIPTION = "paper_prescription"
        const val CONSULTATION_CONFIGURATION = "consultation_configuration"
        const val COMMON_CONFIGURATION = "common_configuration"
        const val MISOOL_CONFIGURATION = "misool_configuration"
        const val WALLET_CONFIGURATION = "wallet_configuration"
        /**
         * The value is live_connect_configuration with an underscore, unlike
         * liveconnect_configuration in the two objects below, so these keys are not
         * interchangeable.
         */
        const val LIVE_CONNECT_CONFIGURATION = "live_connect_configuration"
        const val ANALYTICS_CONFIGURATION = "analytics_configuration"
        const val DIRECTORIES_CONFIGURATION = "directories_configuration"
        const val ASSESMENT_CONFIGURATION = "assessment_configuration"
    }
    /**
     * CANCELLATION_REASONS, FEEDBACK_CONFIGURATION, LIVE_CONNECT_CONFIGURATION,
     * MAX_USER_COUPON_COUNT and PAYMENT_CONFIGURATION hold the same strings as their namesakes in
     * TeleConsultationConfigConstants, so a key string alone does not tell the two groups apart.
     */
    object AA3ConfigConstants {
        const val SEARCH_HINTS = "search_hints"
        const val FEEDBACK_CONFIGURATION = "feedback_configuration"
        const val LIVE_CONNECT_CONFIGURATION = "liveconnect_configuration"
        const val CANCELLATION_REASONS = "cancellation_reasons"
        const val ORDER_STATUS_MAP = "order_status_map"
        const val PAYMENT_OPTIONS_ENABLED = "payment_options_enabled"
        const val PAYMENT_CONFIGURATION = "payment_configuration"
        const val CART_EXPIRY_DURATION = "cart_expiry_duration"
        const val CART_RECOVERY_DURATION = "cart_recovery_duration"
        const val MAX_USER_COUPON_COUNT = "max_user_coupon_count"
        const val PROMO_ENABLED = "promo_enabled"
        /**
         * Minimum and maximum order amounts are two separate keys, and so are the prescription
         * file size bounds below, so each bound can be present or absent on its own.
         */
        const val MINIMUM_ORDER_AMOUNT = "minimum_order_amount"
        const val MAXIMUM_ORDER_AMOUNT = "maximum_order_amount"
        const val PRESCRIPTION_REQUIRED = "prescription_required"
        const val DISCOVERY_MODULE_ENABLED = "discovery_module_enabled"
        const val MAX_PRESCRIPTION_FILE_SIZE = "max_prescription_file_size"
        const val MIN_PRESCRIPTION_FILE_SIZE = "min_prescription_file_size"
        const val MAX_ITEM_INCREMENT = "max_item_increment"
    }

    /**
     * Keys for the teleconsultation settings; five of them share their strings with
     * AA3ConfigConstants.
     */
    object TeleConsultationConfigConstants {
        const val MOH_CONFIGURATION = "moh_configuration"
        const val CANCELLATION_REASONS = "cancellation_reasons"
        const val CALL_CONFIG = "call_config"
        const val CHAT_CONFIG = "chat_config"
        const val TC_CONFIGURATION = "tc_configuration"
        const val FEEDBACK_CONFIGURATION = "feedback_configuration"
        const val LIVE_CONNECT_CONFIGURATION = "liveconnect_configuration"
        const val MAX_USER_COUPON_COUNT = "max_user_coupon_count"
        const val DOCTOR_STATUS = "doctor_status"
        const val PAYMENT_CONFIGURATION = "payment_configuration"
        const val CONSULTATION_REQUEST_VALUES = "consultation_request_values"

    }
    /**
     * Keys for individual feature switches, separate from the FEATURE_FLAGS section key in
     * AppConfigConstants.
     */
    object FeatureFlags {
        const val OFFICIAL_STORES_ENABLED = "official_stores_enabled"
        const val PAPER_PRESCRIPTION_ENABLED = "paper_prescription_enabled"
    }
    /**
     * A session length is split over two keys, one holding the duration and one its unit.
     */
    object UtmConfigContants {
        const val UTM_SESSION_DURATION = "utm_session_duration"
        const val UTM_SESSION_UNIT = "utm_session_unit"
    }
}
