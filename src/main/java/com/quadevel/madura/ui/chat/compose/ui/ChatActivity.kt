package com.quadevel.madura.ui.chat.compose.ui

import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.compose.view.ErrorTypeEvent
import com.quadevel.androidcommons.utils.ErrorSnackBar
import com.quadevel.androidcommons.utils.ErrorUtils
import com.quadevel.madura.ui.R

/**
 * Build ErrorSnackBar SnackBarAttributes for chat room loading errors.
 */
internal fun buildErrorSnackBarAttributes(
    source: String,
    userShownMessage: String,
    retryLabel: String,
    error: UCError?,
    noInternetTrackedMessage: String,
): ErrorSnackBar.SnackBarAttributes {
    // Network errors are tracked with the fixed no-internet text; other errors with their code and
    // message, which appear as "null" when error is null.
    val isNetworkError = ErrorUtils.isNetworkError(error)
    val errorCode = error?.statusCode
    val errorCategory = if (isNetworkError) ErrorCategory.NO_INTERNET_ERROR else ErrorCategory.API_ERROR
    // Only network errors carry an error type; API errors leave it null.
    val errorType = if (isNetworkError) ErrorTypeEvent.No_Internet_View else null
    val errorMessage = if (isNetworkError) {
        "observeRoomID error: $noInternetTrackedMessage"
    } else {
        "observeRoomID error: ${error?.code} ${error?.message}"
    }
    // Indefinite duration keeps the snackbar shown until it is dismissed or replaced, leaving the
    // retry button in reach.
    return ErrorSnackBar.SnackBarAttributes(
        title = userShownMessage,
        appContext = source,
        errorCode = errorCode,
        errorMessage = errorMessage,
        errorCategory = errorCategory,
        errorType = errorType,
        duration = Snackbar.LENGTH_INDEFINITE,
        btnText = retryLabel,
    )
}

/**
 * Get error message resource ID based on error type.
 */
@StringRes
internal fun getErrorMessageRes(error: UCError?): Int {
    val isNetworkError = ErrorUtils.isNetworkError(error)
    return if (isNetworkError) {
        R.string.error_no_internet
    } else {
        R.string.error_load_message
    }
}
