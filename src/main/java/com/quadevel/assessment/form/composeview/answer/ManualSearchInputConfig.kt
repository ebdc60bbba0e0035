/*
 * Groups the text, focus and keyboard state and the callbacks of a manual search input into one
 * immutable value, so they can be passed together.
 */
package com.quadevel.assessment.form.composeview.answer

import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController

/**
 * As a data class, two configs compare equal only when every field, including each lambda, is
 * equal.
 */
internal data class ManualSearchInputConfig(
    val modifier: Modifier,
    val text: String,
    val onTextChange: (String) -> Unit,
    val isFocused: Boolean,
    val onFocusChange: (Boolean) -> Unit,
    val onClick: () -> Unit,
    val updatedValue: State<String>,
    val focusRequester: FocusRequester,
    val keyboardController: SoftwareKeyboardController?,
    val placeholderText: String
)
