/*
 * Holds immutable display settings for an error screen, where every field has a default, so
 * callers set only what differs.
 */
package com.quadevel.androidcommons.compose.view

import androidx.compose.ui.text.AnnotatedString

/**
 * By default the toolbar is shown, the primary button flag is true, and every other field is null.
 */
data class ErrorViewAttributes(
    val btnText: String? = null,
    val secondaryBtnText: String? = null,
    val isToolBarNotRequired: Boolean = false,
    val msg: String? = null,
    val descMsg: String? = null,
    val drawable: Int? = null,
    val toolbarHeader: String? = null,
    val source: String? = null,
    val showPrimaryButton: Boolean? = true,
    val annotatedString: AnnotatedString? = null,
    val errorCode: Int? = null,
    val errorMessage: String? = null,
    val errorCategory: ErrorCategory? = null
)
