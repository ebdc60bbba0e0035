package com.quadevel.designsystem.compose.data

import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.input.TextFieldValue

/**
 * Writing errorText, a MutableState, recomposes whatever reads it. Text, textFieldValue and its
 * change callback may each be null.
 */
data class TextBoxAttributes(
    val text: String?,
    val textInputTextAttributesData: TextInputTextAttributesData,
    val errorText: MutableState<String>,
    val  isDisabled: Boolean,
    val textFieldValue: TextFieldValue?,
    val onTextFieldValueChange: ((TextFieldValue) -> Unit)?,
    val focusRequester: FocusRequester,
    val modifier: Modifier
)
