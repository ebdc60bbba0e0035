/*
 * Carries one button's size, label, enabled flag, optional icons and background, and its click
 * callback; as a plain class, two instances compare by reference.
 */
package com.quadevel.designsystem.compose.data

class ButtonAttributes(
    val buttonHeight: ButtonHeight,
    val text: String,
    val isEnabled: Boolean,
    val isH4dButton: Boolean? = false,
    val leftIcon: Int? = null,
    val rightIcon: Int? = null,
    val bgColor: Int? = null,
    val onClick: () -> Unit
)
