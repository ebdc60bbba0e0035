/*
 * Holds shared constants: channel labels, web page links, flow markers, an OTP pattern and HTTP
 * status codes.
 */
package com.quadevel.flores.utils

internal object Constant {
    const val SMS = "SMS"
    const val WA = "WhatsApp"
    const val PRIVACY_TC = "https://www.health-portal.example/syarat-dan-ketentuan?_single=true"
    const val POLICY_PP = "https://www.health-portal.example/kebijakan-privasi?_single=true"
    const val FAQ_URL = "https://www.health-portal.example/faq?_single=true"
    const val AUTH_VIA_SMS = "sms"
    const val AUTH_VIA_WA = "whatsapp"

    /**
     * PasskeyCredentialErrors compares against this with exact equality, so any change in wording
     * stops such errors from counting as no-credential.
     */
    const val NO_CREDENTIAL_ISSUE_FROM_NATIVE =
        "During begin sign in, failure response from one tap: 16: Cannot find a matching credential."

    const val DELETION_ACCOUNT_FLOW = "From_delete_account_flow"
    const val REQUEST_CODE = 1
    const val RESULT_CHANGE_NUMBER = 999

    /**
     * Matches digits with at most one hyphen between them and needs at least two digits, e.g. "12"
     * or "123-456".
     */
    const val OTP_PATTERN = "\\d+-?\\d+"
    const val FORMAT = "format"
    const val INITIAL_FLOW = "initial flow"

    const val ERROR_CODE_400 = 400
    const val ERROR_CODE_401 = 401
    const val ERROR_CODE_403 = 403
    const val ERROR_CODE_404 = 404
    const val ERROR_CODE_409 = 409
    const val ERROR_CODE_413 = 413
    const val ERROR_CODE_429 = 429
    const val ERROR_CODE_500 = 500
}
