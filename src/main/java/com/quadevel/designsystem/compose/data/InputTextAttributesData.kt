package com.quadevel.designsystem.compose.data

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/**
 * Most fields are vars, so changing a shared instance affects every holder; defaults give a
 * single-line field whose click does nothing.
 */
data class InputTextAttributesData(
    private val labelText: String? = null,
    var singleLine: Boolean = true,
    var minHeight: Dp? = null,
    var maxHeight: Dp? = null,
    var showCustomerHintModifier: Boolean = false,
    val hintModifier: Modifier? = null,
    var clickListener: () -> Unit = {},
    var showDisabledBackgroundColor: Boolean = true,
    var keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    var enableBasicTextField: Boolean = false
)
