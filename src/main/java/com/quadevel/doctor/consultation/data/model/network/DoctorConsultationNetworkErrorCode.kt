/*
 * Groups the constants that doctor consultation responses are compared against, with HTTP status
 * codes as Ints and application error codes as Strings.
 */
package com.quadevel.doctor.consultation.data.model.network

/**
 * Error codes returned by the server for doctor consultation requests.
 */
class DoctorConsultationNetworkErrorCode {
    object HttpErrorCodes {

        /**
         * HTTP status codes
         */
        const val SERVER_CONDITIONAL = 400
        /**
         * LOGIN_REQUIRED and INVALID_APP_TOKEN are both 401, so comparing a status against them
         * cannot tell the two apart.
         */
        const val LOGIN_REQUIRED = 401
        const val INVALID_APP_TOKEN = 401
        const val ERROR_404 = 404
        const val SERVER_ERROR = 500
    }

    /**
     * These codes are Strings, so they match only exact text such as "5204", not numbers.
     */
    object AppErrorCodes {
        const val PATIENT_DETAILS_NOT_FOUND = "5204"
        const val NO_DOCTOR_FOUND = "5202"
        const val INVALID_DOCTOR_ID = "5101"
        const val DOCTOR_NOT_ACTIVE = "5203"
        const val DOCTOR_OFF_DUTY = "5206"
        const val DOCTOR_BUSY = "5207"
        const val DOCTOR_BUSY_IN_AGORA_CALL = "5220"
        const val CONSULTATION_NOT_FOUND = "5208"
        /**
         * This is the same "5208" as CONSULTATION_NOT_FOUND, so a check for either name matches
         * both.
         */
        const val CONSULTATION_NOT_FOUND_OFFLINE = "5208"
        const val CONSULTATION_CANT_CONFIRM = "5209"
        const val CONSULTATION_STATUS_INCORRECT = "5210"
        const val CONSULTATION_COUPON_NOT_VALID = "5211"
        const val CONSULTATION_ALREADY_ENDED = "5223"
        const val COUPON_CODE_ALREADY_USED = "3022"
        const val NO_COUPON_FOUND = "5212"
        const val CANT_CANCEL_CONSULTATION = "5213"
        const val INSUFFICIENT_WALLET_MONEY = "5028"
        const val INVALID_COUPON_CODE = "3023"
        const val CART_SIZE_NOT_ENOUGH = "3024"
        const val INVALID_PACKAGES = "5205"

        /**
         * These three codes cover room creation failures.
         */
        const val ROOM_CANT_BE_CREATED = "5219"
        const val ROOM_TYPE_CREATION_NOT_SUPPORTED = "5218"
        const val ROOM_CAPABILITIES_MISMATCHED = "5225"
    }
}
