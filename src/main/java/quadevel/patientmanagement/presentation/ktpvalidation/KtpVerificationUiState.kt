/*
 * Holds everything the KTP verification screen renders as one immutable snapshot. Every field has
 * a default, so a bare KtpVerificationUiState() describes the initial Form content in Detail mode.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

import androidx.annotation.StringRes
import androidx.compose.runtime.Immutable
import quadevel.patientmanagement.R

@Immutable
data class KtpVerificationUiState(
    val content: KtpContent = KtpContent.Form,
    val mode: KtpFormMode = KtpFormMode.Detail,
    @param:StringRes val toolbarTitleRes: Int = R.string.profile_verification,
    @param:StringRes val badgeTextRes: Int = R.string.ktp_badge_information,
    val ktpImagePath: String? = null,
    val detail: KtpDetailUi = KtpDetailUi(),
    val edit: KtpEditFormUi = KtpEditFormUi(),
    @param:StringRes val primaryLabelRes: Int = com.quadevel.androidcommons.R.string.continue_text,
    val primaryStyle: KtpPrimaryStyle = KtpPrimaryStyle.Default,
    val isNameMismatchSheetVisible: Boolean = false
)
