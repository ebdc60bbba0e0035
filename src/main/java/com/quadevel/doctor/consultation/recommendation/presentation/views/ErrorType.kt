/*
 * Named error kinds for recommendation views, each carrying a lowercase string value that may
 * differ from its name.
 */
package com.quadevel.doctor.consultation.recommendation.presentation.views

enum class ErrorType(val value: String) {
    AIDA_ERROR("aida_error"),
    AIDA_UNAVAILABLE("aida_unavailable"),
    AIDA_MAX_ATTEMPTS("aida_max_attempts"),
    AIDA_NO_SUITABLE_MEDS("aida_no_suitable_meds"),
    AIDA_NO_ENOUGH_CONTEXT("aida_no_enough"),
    GENERATE_NEW_ERX("generate_new_erx"),
    GENERATE_NEW_REFERRAL("generate_new_referral")
}
