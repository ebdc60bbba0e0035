/*
 * Shows the splash layout, logs an install event on the first launch only, and on Android 13 and
 * later requests the notification permission when notifications are off. Routing then runs either
 * straight from the permission result or after a one-second lifecycle-bound delay kept in
 * appLaunchJob, which onStop cancels and onResume restarts. Routing closes the screen when an app
 * update is required, opens the intro screen when no access token exists, and otherwise continues
 * the post-login flow. A loading-state change or an unauthorized response sends the user to the
 * intro screen flagged as a relogin.
 */
package com.quadevel.doctor.ui

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationManagerCompat
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.helper.delayOnLifeCycle
import com.quadevel.androidcommons.inAppUpdate.isShouldUpdateApp
import com.quadevel.doctor.Injection
import com.quadevel.doctor.analytics.AnalyticalLogger
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.chathead.presentation.ChatHeadsService
import com.quadevel.doctor.data.NavigationCodes
import com.quadevel.doctor.databinding.ActivitySplashBinding
import com.quadevel.flores.Flores
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import timber.log.Timber

class SplashActivity : LoginBaseActivity(), ConfirmationDialogFragment.Callback {

    /**
     * Null until the first scheduling; onResume reschedules only when this job was cancelled, not
     * when it completed.
     */
    private var appLaunchJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivitySplashBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }

        if (!DoctorApp.dataManager.quadeVelInfo.isAppInstalled()) {
            DoctorApp.dataManager.quadeVelInfo.setAppInstalled(true)
            AnalyticalLogger.trackAppInstalled()
        }
        checkNotificationPermission()
    }

    private fun checkNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val notificationMgr = NotificationManagerCompat.from(this@SplashActivity)
            // When notifications are already enabled, routing waits for the delay; otherwise it
            // waits for the permission callback, which routes at once without the delay.
            if (!notificationMgr.areNotificationsEnabled()) {
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            } else {
                scheduleAppLaunch()
            }
        } else {
            scheduleAppLaunch()
        }
    }

    override fun onResume() {
        super.onResume()
        stopChatHeadsService()
        // A job cancelled in onStop restarts the full delay here; a job that already ran reports
        // isCancelled as false, so returning after routing does not route twice.
        if (appLaunchJob?.isCancelled == true) scheduleAppLaunch()
    }

    private fun stopChatHeadsService() {
        stopService(Intent(this, ChatHeadsService::class.java))
    }

    override fun onStop() {
        appLaunchJob?.cancel()
        super.onStop()
    }

    override fun onResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        when (resultCode) {
            NavigationCodes.RC_DIALOG_GENERIC_ERROR_FINISH -> finish()
            // This result code is consumed with no action and never reaches the parent handler.
            1007 -> {}
            else -> {
                super.onResult(requestCode, resultCode, data)
            }
        }
    }

    override fun setLoadingState(loading: Boolean) {
        onUnauthorized()
    }

    override fun onUnauthorized() {
        val reloginIntent = Intent(this, IntroActivity::class.java)
        reloginIntent.putExtra("extra_relogin", true)
        startActivity(reloginIntent)
        finish()
    }

    override fun onCancelled(requestCode: Int, data: Bundle?) {
        finish()
    }

    // region route to next screen

    private fun routeToNextScreen() {
        if (isShouldUpdateApp()) {
            finish()
        } else {
            if (TextUtils.isEmpty(Flores.getAccessToken())) {
                //Go to Intro Screen
                val i = Intent(this, IntroActivity::class.java)
                // Deep-link data on the splash intent is copied onto the intro intent so it is not
                // lost when the splash finishes.
                intent?.data?.let {
                    i.data = intent.data
                }
                startActivity(i)
                finish()
            } else {
                //Go to Home Screen
                proceedAfterLogin()
                Injection.provideLiveConnectAPIHandler().handleEvent(1, this)
            }
        }
    }

    // endregion

    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        onNotificationPermissionResult(isGranted)
    }

    //region App launch

    private fun scheduleAppLaunch() {
        appLaunchJob = this.delayOnLifeCycle(
            DELAY_SPLASH_SCREEN_SHOWN,
            Dispatchers.Main
        ) {
            routeToNextScreen()
        }
    }

    //endregion

    private fun onNotificationPermissionResult(isGranted: Boolean) {
        if (isGranted) Timber.i("POST_NOTIFICATION request granted")
        else Timber.i("POST_NOTIFICATION request denied")
        routeToNextScreen()
    }

    companion object {

        private val TAG = SplashActivity::class.java.simpleName

        /**
         * Milliseconds the splash waits before routing.
         */
        private const val DELAY_SPLASH_SCREEN_SHOWN = 1000L
    }
}
