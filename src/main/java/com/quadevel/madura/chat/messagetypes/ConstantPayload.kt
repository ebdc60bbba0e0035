/*
 * Holds the field names that chat message payloads are read and written with, grouped by message
 * kind, plus a few payload version strings. Several constants share the same text. A lookup with
 * either constant of such a pair therefore hits the same field.
 */
package com.quadevel.madura.chat.messagetypes

object ConstantPayload {
    // General
    const val KEY_VERSION = "version"
    const val KEY_TYPE = "type"
    const val KEY_TITLE = "title"
    const val KEY_DEFAULT = "default"
    const val KEY_POINT = "point"
    const val KEY_PELDAVIK_ID = "peldavik_id"
    const val KEY_GROUP_ID = "group_id"
    const val KEY_ROOM_ID = "room_id"
    const val KEY_DOCTOR_ID = "doctor_id"
    const val KEY_DOCTOR_NAME = "doctor_name"
    const val KEY_CONSULTATION_ID = "consultation_id"
    const val KEY_PACKAGE_ID = "package_id"
    const val KEY_HAS_BENEFIT = "has_benefit"
    const val KEY_IS_RENEWAL = "is_renewal"
    const val KEY_IS_RENEWAL_PACKAGE = "is_renewal_package"
    /**
     * REVISE_REASON and REVISE_VERSION have no KEY_ prefix. REVISE_VERSION holds the same text as
     * KEY_DOCTOR_NOTES_REVISE_VERSION, so both name one field.
     */
    const val REVISE_REASON = "revise_reason"
    const val REVISE_VERSION = "revise_version"
    const val KEY_CALL_TYPE = "call_type"
    const val KEY_RENEWAL_NOTES = "renewal_notes"
    const val KEY_COMPLETE_TIME = "complete_time"

    const val KEY_CONTAINS_ALL_NON_TIMOR = "contains_all_non_timor"

    const val KEY_CONVERSATION_ID = "conversation_id"
    /**
     * The text is "followup_count", with no underscore between follow and up, and it must match
     * that spelling exactly.
     */
    const val KEY_FOLLOW_UP_COUNT = "followup_count"

    // Doctor Notes
    const val KEY_DOCTOR_NOTES_IMAGE_URLS = "image_urls"
    /**
     * Despite the singular constant name, the text is the plural "media_urls".
     */
    const val KEY_DOCTOR_NOTES_MEDIA_URL = "media_urls"
    const val KEY_DOCTOR_NOTES_MEDIA_TYPE = "media_type"
    const val KEY_DOCTOR_NOTES = "notes"
    const val KEY_DOCTOR_NOTES_SUMMARY = "summary"
    const val KEY_DOCTOR_NOTES_SYMPTOMS = "symptoms"
    const val KEY_DOCTOR_NOTES_PRIMARY_DIAGNOSIS = "primary_diagnostic_code"
    const val KEY_DOCTOR_NOTES_SECONDARY_DIAGNOSIS = "secondary_diagnostic_code"
    const val KEY_DOCTOR_NOTES_ADVICE = "advice"
    const val KEY_DOCTOR_NOTES_DOCUMENT_ID = "document_id"
    /**
     * This is a version value, not a field name. The doctor-notes payload version is "2.1.0" and
     * the rest version is "2.0.0". The assessment, progress-notes and lab-referral versions all
     * share "1.0.0", so comparing them cannot tell those kinds apart.
     */
    const val KEY_DOCTOR_NOTES_PAYLOAD_VERSION = "2.1.0"
    const val KEY_DOCTOR_NOTES_DIAGNOSIS = "possible_diagnosis"
    const val KEY_DOCTOR_NOTES_NSFW = "nsfw"
    const val KEY_DOCTOR_NOTES_REVISE_VERSION = "revise_version"
    /**
     * Unlike the other names, this one is camelCase, so it has to be matched in exactly this
     * casing.
     */
    const val KEY_DOCTOR_NOTES_IS_PROFILE_SELECTED_CORRECT = "isProfileSelectedCorrect"

    // EPRES
    const val KEY_EPRES_PROD = "epres_products"
    const val KEY_EPRES_PROD_PRODUCT_ID = "product_id"
    const val KEY_EPRES_PROD_NAME = "product_name"
    const val KEY_EPRES_PROD_SELLING_UNIT = "selling_unit"
    const val KEY_EPRES_PROD_QUANTITY = "quantity"
    const val KEY_PREV_EPRES_PRODUCT = "prev_epres_product"

    // Rest
    const val KEY_REST_PAYLOAD_VERSION = "2.0.0"
    const val KEY_CARD_SENT_AT = "card_sent_at"
    const val KEY_FALLBACK_HANDLING = "fallback_handling"

    // Assessment Payload keys
    const val KEY_ASSESSMENT_PAYLOAD_VERSION = "1.0.0"
    const val KEY_DISPLAY_ORDER = "display_order"
    const val KEY_LAST_CONSULTATION = "last_consultation"
    const val KEY_LATEST_DIAGNOSIS = "latest_diagnosis"

    // Progress Notes Payload keys
    const val KEY_PROGRESS_NOTES_PAYLOAD_VERSION = "1.0.0"

    // Lab Test Referral Keys
    const val KEY_LAB_REFERRAL_PAYLOAD_VERSION = "1.0.0"
    const val KEY_LAB_TEST_REFERRAL_REF_ID = "referral_id"
    /**
     * Has the same text as KEY_DOCTOR_ID, and KEY_LAB_TEST_REFERRAL_NOTES equals KEY_DOCTOR_NOTES.
     * Either constant of each pair reads the same field.
     */
    const val KEY_LAB_TEST_REFERRAL_DOCTOR_ID = "doctor_id"
    const val KEY_LAB_TEST_REFERRAL_PATIENT_ID = "patient_id"
    const val KEY_LAB_TEST_REFERRAL_TEST_IDS = "test_ids"
    const val KEY_LAB_TEST_REFERRAL_COST_PRICE = "cost_price"
    const val KEY_LAB_TEST_REFERRAL_SALE_PRICE = "sale_price"
    const val KEY_LAB_TEST_REFERRAL_NAME = "name"
    const val KEY_LAB_TEST_REFERRAL_SLUG = "slug"
    const val KEY_LAB_TEST_REFERRAL_ID = "id"
    const val KEY_LAB_TEST_REFERRAL_NOTES = "notes"
    const val KEY_LAB_TEST_REFERRAL_PACKAGES = "packages"
    /**
     * Holds the same "slug" text as KEY_LAB_TEST_REFERRAL_SLUG, so the two are interchangeable as
     * strings.
     */
    const val KEY_LAB_TEST_REFERRAL_PACKAGE_SLUG = "slug"
}
