/*
 * Carries nullable texts, dark-background and enabled flags, two icon resource IDs and a click
 * callback for a floating cart.
 */
package com.quadevel.designsystem.compose.data

/**
 * No property has a default value, so every argument must be passed when the object is built.
 */
public data class FloatingCartAttributes(
    private var isDarkBg: Boolean?,
    private var itemBodyText: String?,
    private var bodyText1: String?,
    private var bodyText2: String?,
    private var upperSubTitle: String?,
    private var lowerSubTitle: String?,
    private var buttonText: String?,
    private var enabled: Boolean?,
    private var buttonLeftIcon: Int?,
    private var buttonRightIcon: Int?,
    private var buttonClick: () -> Unit,
)
