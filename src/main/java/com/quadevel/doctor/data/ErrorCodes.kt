/*
 * Groups server error code strings under two nested interfaces and maps failures to user-facing
 * messages. The codes are compile-time String constants reached through companion objects, so
 * callers compare them with codes from responses as plain strings. getErrorMessage chooses between
 * two string resources: the no-internet text for connect, timeout and unknown-host exceptions or
 * when the device reports no network, and the generic error text otherwise. isUserFacingError
 * hands the decision to the shared ErrorUtils connection check.
 */
package com.quadevel.doctor.data

import android.content.Context

import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.androidcommons.utils.ErrorUtils
import com.quadevel.doctor.R

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ErrorCodes {
    interface ClientErrorCodes {
        companion object {
            const val CONSULTATION_ID_OR_PHONE_NUMBER_NOT_FOUND = "4422"
        }
    }

    interface AppErrorCodes {

        /**
         * Values fall into 1xxx, 2xxx and 5xxx ranges and are grouped here in that order.
         */
        companion object {
            const val APP_FORCE_UPDATE_REQUIRED = "1102"
            const val INVALID_ACCESS_TOKEN = "1008"
            const val EMPTY_ACCESS_TOKEN = "1010"
            const val REVOKED_ACCESS_TOKEN = "1009"
            const val INVALID_APP_TOKEN = "1103"
            const val EMPTY_APP_TOKEN = ""
            const val INVALID_USER_AGENT = "1101"
            const val CLIENT_NOT_SUPPORTED = "1104"
            const val CURRENT_APP_VERSION_NOT_SUPPORTED = "1105"
            const val USER_BLOCKED = "1012"

            const val ALREADY_CANCELLED = "2008"
            const val ALREADY_REJECTED = "2006"
            const val INVALID_ORDER_STATUS_PARAM = "2004"
            const val INVALID_ORDER_ID_PARAM = "2005"
            const val ALREADY_IN_READY_STATE = "2007"
            const val INTERNAL_SERVER_ERROR = "2003"
            const val ALREADY_DISPATCHED = "2009"
            const val NOT_ASSIGNED_TO_YOU = "2010"

            const val USER_STATUS_BLOCKED = "5004"
            const val USER_CREDENTIALS_REJECTED = "5022"
            const val USER_CREDENTIALS_PENDING = "5020"
            const val USER_CREDENTIALS_UNDER_REVIEW = "5021"
            const val NO_PATIENT_FOUND = "5064"
            const val NO_PHARMACY_AVAILABLE = "5055"
            const val MERCHANT_CLOSED = "5053"
            const val LOCATION_NOT_SERVABLE = "5054"
            const val CONSULTATION_CANCEL_FAILED = "5213"
            const val CONSULTATION_CANNOT_CANCELLED = "5244"
            const val USER_STATUS_INACTIVE = "5003"
            const val USER_STATUS_PENDING = "5005"
            const val INVALID_PHONE_NUMBER = "5002"
            const val USER_IS_BLOCKED = "5005"
            const val PACKAGE_INACTIVE = "5014"
        }
    }

    @JvmStatic
    fun getErrorMessage(context: Context, throwable: Throwable): String {
        // The exception type checks run first, and the connectivity check runs only when none of
        // them match. A SocketTimeoutException on a connected device therefore still yields the
        // no-internet message, while an unrelated exception gives it only when the device is
        // offline.
        return if (
            throwable is ConnectException ||
            throwable is SocketTimeoutException ||
            throwable is UnknownHostException ||
            !ConnectivityUtils.isNetworkAvailable(context)
        ) {
            context.getString(R.string.error_no_internet)
        } else {
            context.getString(R.string.generic_error)
        }
    }

    /**
     * Returns true only when ErrorUtils classifies the throwable as a connection failure; any
     * other error gives false.
     */
    @JvmStatic
    fun isUserFacingError(throwable: Throwable): Boolean {
        return ErrorUtils.isConnectionException(throwable)
    }
}
