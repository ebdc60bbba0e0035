/*
 * Lists fourteen recommendation kinds; ordinal and name() come from this order and spelling, so
 * reordering or renaming changes both.
 */
package com.quadevel.eprescription.constants

enum class RecommendationType {
    DOCTOR_NOTES,
    PRESCRIPTION,
    DOCTOR_REFERRAL,
    FOLLOW_UP,
    REST_LETTER,
    TEST_RECOMMENDATION,
    MINI_CONSULTATION,
    PVT_CONSULTATION_FEE,
    ONLINE_DOCTOR_REFERRAL,
    HEALTH_ASSESSMENT,
    LAB_TEST_REFERRAL,
    INVITE_MEDICAL_PERSONNEL,
    TREATMENT_NOTES,
    PRODUCT_RECOMMENDATION
}
