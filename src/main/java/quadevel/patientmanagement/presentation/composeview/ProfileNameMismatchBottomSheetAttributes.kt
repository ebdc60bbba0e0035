package quadevel.patientmanagement.presentation.composeview

/**
 * Callbacks and copy for the name-mismatch bottom sheet.
 */
data class ProfileNameMismatchBottomSheetAttributes(
    val header: String,
    val description: String,
    val applyButtonText: String,
    val tryAgainButtonText: String,
    val onDismiss: () -> Unit,
    val onTryAgain: () -> Unit,
    val onApplyKtpDetails: () -> Unit,
)
