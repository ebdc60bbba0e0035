package com.quadevel.designsystem.compose.data

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/**
 * Most fields are vars, so changing a shared instance affects every holder; defaults give a
 * single-line, editable field whose click does nothing. With isFocusable false the field only
 * takes clicks.
 */
data class InputTextAttributesData(
    private val labelText: String? = null,
    var isSingleLine: Boolean = true,
    var minHeight: Dp? = null,
    var maxHeight: Dp? = null,
    var showCustomerHintModifier: Boolean = false,
    val hintModifier: Modifier? = null,
    var clickListener: () -> Unit = {},
    var showDisabledBackgroundColor: Boolean = true,
    var keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    var enableBasicTextField: Boolean = false,
    var isFocusable: Boolean = true
)
