/*
 * Maps the active network, read from the platform's ConnectivityManager, to one of the name
 * constants or to a mobile generation label. getNetworkType first checks that there is an active
 * network and that it is connected. It then branches on the transport type, and for a mobile
 * network it passes the subtype to mobileGeneration. A null context, or a service that is not a
 * ConnectivityManager, counts as no network.
 */
package com.quadevel.androidcommons.network

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

/**
 * Names the kind of the active network: "WiFi", "2G", "3G", "4G", "5G", "Unknown", or
 * "No network" when none is active.
 */
object NetworkType {
    const val WIFI = "WiFi"
    const val UNKNOWN = "Unknown"
    const val NO_NETWORK = "No network"

    @JvmStatic
    @Suppress("DEPRECATION")
    fun getNetworkType(context: Context?): String {
        val connectivityManager =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val info = connectivityManager?.activeNetworkInfo
        // A network that is active but not connected reports NO_NETWORK, the same result as having
        // no active network at all.
        if (info == null || !info.isConnected) return NO_NETWORK
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> WIFI
            ConnectivityManager.TYPE_MOBILE -> mobileGeneration(info.subtype)
            else -> UNKNOWN
        }
    }

    /**
     * Groups TelephonyManager subtypes into generations. IWLAN counts as 4G here. Any subtype not
     * listed, such as NETWORK_TYPE_UNKNOWN, gives UNKNOWN, the same label as a transport that is
     * neither Wi-Fi nor mobile.
     */
    private fun mobileGeneration(subtype: Int): String = when (subtype) {
        TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
        TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
        TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> "2G"
        TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0,
        TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSDPA,
        TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
        TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD,
        TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_TD_SCDMA -> "3G"
        TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> "4G"
        TelephonyManager.NETWORK_TYPE_NR -> "5G"
        else -> UNKNOWN
    }
}
