package com.quadevel.androidcommons.arch

/**
 * The error a use case reports. Gson fills it from a server error body, whose keys are these
 * field names; ErrorUtils builds the network, SSL and unknown ones.
 */
open class UCError {
    /** HTTP-like status, e.g. 701 for a generated error. */
    var statusCode: Int = 0

    /** Error code the server or ErrorUtils gives, e.g. "5555". */
    var code: String? = null

    /** Title shown above the message, e.g. "Oops". */
    var header: String? = null

    var message: String? = null
}
