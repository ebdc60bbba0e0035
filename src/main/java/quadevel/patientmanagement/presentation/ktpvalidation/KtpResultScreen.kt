/*
 * The six outcomes KtpResultScreenResolver.resolve can return, each reachable there.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

enum class KtpResultScreen {
    SUCCESS,
    FAILURE,
    LAB_CART,
    DISABLED,
    SOFT_LOCK_FAILURE,
    TECHNICAL_ISSUE
}
