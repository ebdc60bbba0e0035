/*
 * Collects optional settings for a text input field: hint, IME options and input type as integers,
 * line limit, cursor drawable, keyboard type and IME action.
 */
package com.quadevel.designsystem.compose.data

import android.graphics.drawable.Drawable
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType

/**
 * Every field defaults to null except imeAction, which defaults to ImeAction.Default.
 */
public data class EditTextData(
    public val hintText: String? = null,
    private val imeOptions: Int? = null,
    private val inputType: Int? = null,
    public val maxLines: Int? = null,
    private val textCursorDrawable: Drawable? = null,
    public val keyboardType: KeyboardType? = null,
    public val imeAction: ImeAction? = ImeAction.Default,
    public val cursorBrush: Int? = null,
)
