package com.quadevel.androidcommons.network

import android.content.Context
import android.net.ConnectivityManager

object ConnectivityUtils {

    /**
     * True when a network is active and connected. A null context counts as no network.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context?): Boolean {
        val connectivityManager =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return connectivityManager?.activeNetworkInfo?.isConnected == true
    }

    /**
     * The kind of the active network, as [NetworkType.getNetworkType] names it.
     */
    @JvmStatic
    fun getNetworkType(context: Context?): String = NetworkType.getNetworkType(context)
}
