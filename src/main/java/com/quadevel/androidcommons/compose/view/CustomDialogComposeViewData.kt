/*
 * Holds the text, background resources, colors and click handlers for a dialog's positive and
 * negative buttons. Every property is a var, so each one can be reassigned after construction.
 */
package com.quadevel.androidcommons.compose.view

data class CustomDialogComposeViewData(
    var positiveButtonText: String?,
    var positiveButtonBackground: Int,
    var onPositiveButtonClick: () -> Unit,
    var positiveButtonTextColor: Int,
    var positiveButtonBackgroundColor: Int,
    var negativeButtonText: String?,
    var negativeButtonBackground: Int,
    var onNegativeButtonClick: () -> Unit,
    var negativeButtonTextColor: Int,
    var negativeButtonBackgroundColor: Int,
)
