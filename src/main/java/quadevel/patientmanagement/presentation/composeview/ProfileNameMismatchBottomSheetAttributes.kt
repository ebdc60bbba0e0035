package quadevel.patientmanagement.presentation.composeview

/**
 * Callbacks and copy for the name-mismatch bottom sheet.
 */
data class ProfileNameMismatchBottomSheetAttributes(
    val header: String,
    val description: String,
    val btnText1: String,
    val btnText2: String,
    val onDismiss: () -> Unit,
    val onTryAgain: () -> Unit,
    val onApplyKtpDetails: () -> Unit,
)
