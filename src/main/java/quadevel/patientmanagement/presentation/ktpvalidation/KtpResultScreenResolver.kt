/*
 * Maps a verification response to the result screen to show. The checks run in a fixed priority
 * order and the first match returns, so reordering them changes the outcome. An available lab
 * order cart replaces every non-success outcome with LAB_CART.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

import quadevel.patientmanagement.util.Constant

object KtpResultScreenResolver {

    fun resolve(
        ktpStatus: String?,
        statusCode: Int?,
        errorCode: String?,
        isLabOrderCartAvailable: Boolean,
        isKtpValidationFailed: Boolean
    ): KtpResultScreen {
        // True when the status equals KTP_UNVERIFIED, or when errorCode "10001" arrives together
        // with HTTP 400.
        val isKtpError =
            (!ktpStatus.isNullOrEmpty() && ktpStatus == Constant.KTP_UNVERIFIED) ||
                (!errorCode.isNullOrEmpty() && errorCode == "10001" && statusCode == 400)

        // A verified status wins even when a cart is available.
        if (!ktpStatus.isNullOrEmpty() && ktpStatus == Constant.KTP_VERIFIED) {
            return KtpResultScreen.SUCCESS
        }

        if (isKtpError && isLabOrderCartAvailable) {
            return KtpResultScreen.LAB_CART
        }

        if (isKtpError) {
            return KtpResultScreen.FAILURE
        }

        if (statusCode == 423 && isLabOrderCartAvailable) {
            return KtpResultScreen.LAB_CART
        }

        if (statusCode == 423) {
            return KtpResultScreen.DISABLED
        }

        if (statusCode == 422 && isLabOrderCartAvailable) {
            return KtpResultScreen.LAB_CART
        }

        if (statusCode == 422) {
            return KtpResultScreen.SOFT_LOCK_FAILURE
        }

        // For example, status 500 with a cart gives LAB_CART rather than TECHNICAL_ISSUE.
        if (isLabOrderCartAvailable) {
            return KtpResultScreen.LAB_CART
        }

        if (isKtpValidationFailed) {
            return KtpResultScreen.FAILURE
        }

        // This is reached only with no cart, no KTP error, no 422 or 423, and
        // isKtpValidationFailed false, for example a null statusCode.
        return KtpResultScreen.TECHNICAL_ISSUE
    }
}
