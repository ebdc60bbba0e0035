/*
 * Numeric bridge error codes kept in an interface companion and read as ErrorCodes constants; 2003
 * is not assigned.
 */
package com.quadevel.microplatform.runtime.bridge

internal interface ErrorCodes {
    companion object {
        const val ILLEGAL_REQUEST = 2001
        const val PERMISSION_DENIED = 2002
        const val INTERNAL_ERROR = 2004
        const val MAXIMUM_RETRIES_REACHED = 2005
        const val USER_NOT_LOGGED_IN = 2006
    }
}
