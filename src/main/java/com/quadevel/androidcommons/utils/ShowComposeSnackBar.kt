/*
 * Compose counterpart to ErrorSnackBar.showSnackBar. It reports the error through trackError, then
 * suspends on the SnackbarHostState until the bar is acted on or dismissed. The result is then
 * mapped onto the caller's callback.
 */
package com.quadevel.androidcommons.utils

import android.content.Context
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult

/**
 * The text shown is errorMsg, and the duration comes from snackBarDuration. Gravity, margins and
 * colours in attributes have no effect here.
 */
suspend fun showComposeSnackBar(
    context: Context,
    attributes: ErrorSnackBar.SnackBarAttributes,
    snackBarHostState: SnackbarHostState,
    errorMsg: String,
    snackBarDuration: SnackbarDuration,
    callback: ErrorSnackBar.SnackBarCallback?
) {
    ErrorSnackBar.trackError(context, attributes)

    // This suspends until the bar finishes, waiting behind any snackbar already showing on this
    // host. If the coroutine is cancelled, no callback runs.
    val result = snackBarHostState.showSnackbar(
        message = errorMsg,
        actionLabel = attributes.actionText,
        withDismissAction = false,
        duration = snackBarDuration
    )

    // Exactly one callback runs here, whereas the View path calls onDismiss after onAction.
    when (result) {
        SnackbarResult.ActionPerformed -> {
            callback?.onAction()
        }

        SnackbarResult.Dismissed -> {
            callback?.onDismiss()
        }
    }
}
