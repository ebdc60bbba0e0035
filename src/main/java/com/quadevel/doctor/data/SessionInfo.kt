/*
 * Tracks session flags (whether login is required and whether device data upload is pending) and
 * watches connectivity broadcasts. init runs on a background thread: it stores the application
 * context, sets the login flag from the access token and registers a receiver. reset unregisters
 * that receiver and restores the flag defaults. Both the registration step and the receiver call
 * resumeSyncIfConnected, which clears the resume flag once the network is up.
 */
package com.quadevel.doctor.data

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.text.TextUtils
import androidx.annotation.WorkerThread
import androidx.compose.runtime.internal.StabilityInferred
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.androidcommons.os.HandlerUtil
import com.quadevel.doctor.consultation.setUserLoggedIn
import com.quadevel.flores.Flores
import java.util.HashMap
import timber.log.Timber

@StabilityInferred(parameters = 0)
class SessionInfo {

    /**
     * Set only by init. Other reads happen during init or once a receiver exists, so reset before
     * init never touches it.
     */
    private lateinit var context: Context

    private var resumeSyncOnConnection: Boolean = false
    private var isLoginRequired: Boolean = true
    var isDeviceDataUploadPending: Boolean = true
    private var isProfileLoaded: Boolean = true
    private var responseTimeMap: HashMap<String, String> = HashMap()
    private var networkConnectionChangeListener: NetworkConnectionChangeListener? = null
    var isSessionChatHeadEnabled = true

    @Synchronized
    private fun registerNetworkListener() {
        if (ConnectivityUtils.isNetworkAvailable(context)) {
            resumeSyncIfConnected()
        }
        // The null check keeps repeat calls from registering a second receiver. reset clears the
        // field, so a later init registers again.
        if (networkConnectionChangeListener == null) {
            networkConnectionChangeListener = NetworkConnectionChangeListener()
            // The registerReceiver overload that takes export flags exists from API 33. Older
            // releases use the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(
                    networkConnectionChangeListener,
                    IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
                    Context.RECEIVER_EXPORTED
                )
            } else {
                context.registerReceiver(
                    networkConnectionChangeListener,
                    IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
                )
            }
        }
    }

    private inner class NetworkConnectionChangeListener : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action: String? = intent.action
            if (action != null && action == ConnectivityManager.CONNECTIVITY_ACTION) {
                if (ConnectivityUtils.isNetworkAvailable(context)) {
                    resumeSyncIfConnected()
                }
            }
        }
    }

    @Synchronized
    private fun resumeSyncIfConnected() {
        if (ConnectivityUtils.isNetworkAvailable(context) && resumeSyncOnConnection) {
            resumeSyncOnConnection = false
        }
    }

    @Synchronized
    private fun unregisterNetworkListener() {
        if (networkConnectionChangeListener != null) {
            context.unregisterReceiver(networkConnectionChangeListener)
            networkConnectionChangeListener = null
        }
    }

    @Synchronized
    fun reset() {
        unregisterNetworkListener()
        isLoginRequired = true
        isDeviceDataUploadPending = true
    }

    /**
     * Keeps the local flag and the consultation module's logged-in state as inverses, so passing
     * true marks the user logged out. Unlike reset, this method is not synchronized.
     */
    fun setLoginRequired(loginRequired: Boolean) {
        isLoginRequired = loginRequired
        setUserLoggedIn(!loginRequired)
    }

    @WorkerThread
    fun init(application: Application) {
        context = application
        HandlerUtil.assertBackgroundThread()

        Timber.i("nothing to load up in session info")

        // TextUtils.isEmpty is true for both a null and an empty token, so either case means login
        // is required.
        isLoginRequired = TextUtils.isEmpty(Flores.getAccessToken())

        registerNetworkListener()
    }

    companion object {
        const val EXTRA_EVENT_SESSION_ID = "extra_launch_start_time"
        @JvmField
        var ACTION_ACCOUNT_VALIDATION_NEEDED = "action_account_validation_needed"
    }
}
