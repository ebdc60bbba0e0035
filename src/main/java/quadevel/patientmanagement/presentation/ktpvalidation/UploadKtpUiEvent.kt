/*
 * Events the upload view model sends to the activity: show a toast from a string resource, open
 * the response screen with an optional error, or open profile selection with parsed details.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

import androidx.annotation.StringRes
import com.quadevel.androidcommons.arch.UCError
import quadevel.patientmanagement.data.source.remote.model.KtpDetailsResponseApi

sealed interface UploadKtpUiEvent {
    data class ShowToast(
        @StringRes val messageResId: Int,
    ) : UploadKtpUiEvent

    data class NavigateToProfileVerificationResponse(
        val ucError: UCError?,
    ) : UploadKtpUiEvent

    data class NavigateToSelectedProfileVerification(
        val ktpDetailsResponse: KtpDetailsResponseApi,
    ) : UploadKtpUiEvent
}
