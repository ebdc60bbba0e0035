package com.quadevel.androidcommons.error;

/**
 * Common error codes for mobile apps
 */

public class ErrorCodes {

    /**
     * Kept as a String, so compare it with received error codes as text, not as a number.
     */
    public static final String SLOW_NETWORK_ERROR_CODE = "10019";

    /**
     * Hide constructor
     */
    private ErrorCodes () {

    }
}
