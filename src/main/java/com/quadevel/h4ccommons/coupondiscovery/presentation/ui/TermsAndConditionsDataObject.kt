/*
 * Holds whether the terms web view shows, with its title and URL.
 */
package com.quadevel.h4ccommons.coupondiscovery.presentation.ui

data class TermsAndConditionsDataObject(
    var shouldShowTncScreen: Boolean = false,
    var navigationTitleText: String? = null,
    var tncUrl: String? = null,
)
