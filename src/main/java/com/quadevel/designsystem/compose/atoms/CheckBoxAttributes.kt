package com.quadevel.designsystem.compose.atoms

import androidx.compose.ui.text.AnnotatedString

/**
 * Parameters of [CheckBox]. spannableText, when set, is shown instead of text, and
 * spannableTextClick gets the character offset of a tap on it.
 */
data class CheckBoxAttributes(
    val appSource: AppSource,
    val checked: Boolean,
    val text: String = "",
    val spannableText: AnnotatedString? = null,
    val enabledState: Boolean = true,
    val onCheckedChange: (Boolean) -> Unit = {},
    val spannableTextClick: (Int) -> Unit = {},
)
