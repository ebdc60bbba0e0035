package com.quadevel.liveconnect.config

import com.quadevel.androidcommons.arch.UCError

/**
 * Result of a credential refresh: the new access token, or the error.
 */
interface Callback {
    fun onSuccess(accessToken: String)
    fun onFailure(ucError: UCError)
}
