package com.quadevel.flores.activity

/**
 * The four texts of the terms-of-service line, bundled together so they can
 * be passed as a single parameter instead of four individual String parameters.
 */
data class TermsTexts(
    val termsText: String,
    val termsAction: String,
    val privacyText: String,
    val privacyAction: String,
)
