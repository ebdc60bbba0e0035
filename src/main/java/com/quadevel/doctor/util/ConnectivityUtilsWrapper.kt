/*
 * Routes network availability checks to ConnectivityUtils through an instance, so callers can be
 * given another.
 */
package com.quadevel.doctor.util

import android.content.Context
import com.quadevel.androidcommons.network.ConnectivityUtils

class ConnectivityUtilsWrapper {
    fun isNetworkAvailable(context: Context): Boolean = ConnectivityUtils.isNetworkAvailable(context)
}
