/*
 * Routes the connectivity check to ConnectivityUtils through an instance method instead of a
 * static call.
 */
package com.quadevel.flores.utils

import android.content.Context
import com.quadevel.androidcommons.network.ConnectivityUtils

class NetworkUtilsWrapper {
    fun isNetworkAvailable(context: Context): Boolean {
        return ConnectivityUtils.isNetworkAvailable(context)
    }
}
