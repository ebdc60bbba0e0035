/*
 * Defines the closed set of actions the KTP verification UI layer can emit: showing a toast,
 * opening a date picker, finishing, going back, opening a chat, and navigating to success, failure
 * or the selfie step. Because the interface is sealed, a `when` over it can be exhaustive without
 * an else branch.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

import androidx.annotation.StringRes
import com.quadevel.androidcommons.arch.UCError
import quadevel.patientmanagement.domain.model.FillInsuranceData

sealed interface KtpVerificationUiEvent {
    /**
     * Carries a string resource ID rather than text, so the receiver resolves the message itself.
     */
    data class ShowToast(
        @param:StringRes val messageRes: Int
    ) : KtpVerificationUiEvent

    data object Finish : KtpVerificationUiEvent

    data object FinishWithRetakeResult : KtpVerificationUiEvent

    data class OpenDatePicker(
        val selectedDate: String
    ) : KtpVerificationUiEvent

    data class NavigateToVerifySuccess(
        val message: String?,
        val userId: String?,
        val ocrNik: String?,
        val dob: String?,
        val ocrFullName: String?,
        val fillInsuranceData: FillInsuranceData?,
        val isLabSource: Boolean
    ) : KtpVerificationUiEvent

    /**
     * Unlike the success event, the identity fields here are non-null; only the file path and
     * insurance data may be absent.
     */
    data class NavigateToSelfieStep(
        val nik: String,
        val fullName: String,
        val dobDisplay: String,
        val isLabSource: Boolean,
        val file: String?,
        val fillInsuranceData: FillInsuranceData?
    ) : KtpVerificationUiEvent

    data class NavigateToVerifyFailureAndFinish(
        val ucError: UCError?,
        val fillInsuranceData: FillInsuranceData?,
        val isLabSource: Boolean
    ) : KtpVerificationUiEvent

    data object NavigateBack : KtpVerificationUiEvent

    data object OpenChatWithHeidy : KtpVerificationUiEvent
}
