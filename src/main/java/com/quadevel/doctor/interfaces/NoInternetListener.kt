package com.quadevel.doctor.interfaces

/**
 * Shows the no-internet state for a failed request (source names the request).
 */
interface NoInternetListener {
    fun showNoInternetError(source: String, errorMessage: String)
}
