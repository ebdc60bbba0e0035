/*
 * Groups error codes as compile-time constants under two nested objects, reached as
 * ErrorCodes.HttpErrorCodes and ErrorCodes.AppErrorCodes without an ErrorCodes instance. HTTP
 * statuses are Ints, while application codes are Strings.
 */
package com.quadevel.eprescription.util

class ErrorCodes {
    object HttpErrorCodes {
        const val SERVER_ERROR = 500
        const val INVALID_APP_TOKEN = 401
        const val SERVER_CONDITIONAL = 400
    }

    /**
     * These codes are Strings, so matching is textual: "05101" would not equal INVALID_DOCTOR_ID,
     * although the two are numerically equal.
     */
    object AppErrorCodes {
        const val INVALID_DOCTOR_ID = "5101"
        const val COUPON_CODE_ALREADY_USED = "3022"
        const val CART_SIZE_NOT_ENOUGH = "3024"
        const val INVALID_COUPON_CODE = "3023"
        const val INVALID_PROVIDER_ID = "3025"
        const val CONSULTATION_MISSED = "5227"

        const val NO_DOCTOR_FOUND = "5202"
        const val DOCTOR_NOT_ACTIVE = "5203"
        const val PATIENT_DETAILS_NOT_FOUND = "5204"
        const val INVALID_PACKAGES = "5205"
        const val DOCTOR_OFF_DUTY = "5206"
        const val DOCTOR_BUSY = "5207"
        const val ALREADY_IN_CONSULTATION = "5228"

        const val CONSULTATION_NOT_FOUND = "5208"
        const val CONSULTATION_CANT_CONFIRM = "5209"
        const val CONSULTATION_STATUS_INCORRECT = "5210"
        const val CONSULTATION_COUPON_NOT_VALID = "5211"
        const val NO_COUPON_FOUND = "5212"
        const val CANT_CANCEL_CONSULTATION = "5213"

        const val INSUFFICIENT_WALLET_MONEY = "5028"
    }
}
