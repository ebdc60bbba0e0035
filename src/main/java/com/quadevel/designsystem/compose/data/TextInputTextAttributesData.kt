/*
 * Holds display settings for a text input: its state, icons, error values, label, modifier and
 * nested input attributes.
 */
package com.quadevel.designsystem.compose.data

import androidx.compose.ui.Modifier
import com.quadevel.designsystem.compose.atoms.TextFieldState

/**
 * Only placeholder has no default, so every construction must pass it.
 */
data class TextInputTextAttributesData(
    val state: TextFieldState = TextFieldState.Default,
    val placeholder: String,
    val leadingIcon: Int? = null,
    val trailingIcon: Int? = null,
    val errorLength: Int? = null,
    val userErrorText: String? = null,
    val modifier: Modifier? = null,
    val labelText: String? = null,
    val inputTextAttributesData: InputTextAttributesData = InputTextAttributesData(),
)
