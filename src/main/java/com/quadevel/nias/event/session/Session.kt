package com.quadevel.nias.event.session

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.SystemClock
import com.quadevel.nias.event.Plugins

/**
 * A timed event: created by [SessionManager.createSession], it measures the time until it is
 * taken back, and the network the device was on when it started.
 */
class Session(context: Context?, val eventName: String, val pluginsList: List<Plugins>) {
    private val startedAt = SystemClock.elapsedRealtime()

    val networkType: String = networkTypeOf(context)

    /** Milliseconds since the session started. */
    val eventDuration: Long
        get() = SystemClock.elapsedRealtime() - startedAt

    private fun networkTypeOf(context: Context?): String {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return "unknown"
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return "none"
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "other"
        }
    }
}
