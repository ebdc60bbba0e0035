package com.quadevel.flores.utils

import android.content.Context
import com.quadevel.flores.auth.internal.utils.NetworkUtils

class NetworkUtilsWrapper {
    /**
     * Delegates on each call; the result is not cached.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        return NetworkUtils.isNetworkAvailable(context)
    }
}
