/*
 * Defines integer codes shared across screens: two result values and request codes for login and
 * several dialogs, all distinct from one another.
 */
package com.quadevel.doctor.data

object NavigationCodes {
    const val RESULT_REJECT = 1
    const val RESULT_READY = 2
    const val RC_DIALOG_GENERIC_ERROR_FINISH = 106
    const val RC_DIALOG_VERIFICATION_PENDING = 105
    const val RC_LOGIN = 104
    const val RC_DIALOG_BLOCKED = 108
    const val RC_DIALOG_VALIDATE_LOGIN = 107
    const val RC_DIALOG_LOGOUT_CONFIRMATION = 109
    const val RC_DIALOG_SUBMIT_PRESCRIPTION = 110
}
