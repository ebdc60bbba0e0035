package quadevel.patientmanagement.presentation.ktpvalidation

import androidx.compose.runtime.Immutable

/**
 * Represents the entire UI state of the UploadKtp screen.
 */
@Immutable
data class UploadKtpScreenState(
    val docType: UploadKtpActivity.DOC_TYPE = UploadKtpActivity.DOC_TYPE.CAMERA,
    val ktpImagePath: String? = null,
    val isSubmitEnabled: Boolean = false,
    val isSubmitting: Boolean = false,
    val permissionDialog: PermissionDialogState? = null,
)
