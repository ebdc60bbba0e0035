/*
 * Runs at most one logout at a time. logout reads the Flores access token and starts an
 * AsyncLogoutTask only when a token exists and no logout is running. The task's callback opens
 * IntroActivity and resets the shared flags.
 */
package com.quadevel.doctor.util

import android.content.Intent
import android.text.TextUtils
import com.quadevel.doctor.app.AsyncLogoutTask
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.ui.IntroActivity
import com.quadevel.flores.Flores
import timber.log.Timber

object TransactionUtil {

    private var isLogoutInProgress = false

    private var logoutTask: AsyncLogoutTask? = null

    private var isLoggedOut: Boolean = false

    @JvmStatic
    fun logout() {
        try {
            val accessToken: String? = Flores.getAccessToken()
            // A null or empty token counts as already logged out, so nothing starts.
            isLoggedOut = TextUtils.isEmpty(accessToken)
            if (!isLoggedOut && !isLogoutInProgress) {
                isLogoutInProgress = true
                Timber.d("performLogout: logging out user")
                logoutTask = AsyncLogoutTask { onLogoutComplete() }
                logoutTask?.execute()
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            // Cleared so that a later call can try again after a failure.
            isLogoutInProgress = false
        }
    }

    private fun onLogoutComplete() {
        redirectToIntro()
    }

    private fun redirectToIntro() {
        isLogoutInProgress = false
        isLoggedOut = true
        val intent = Intent(DoctorApp.getApp(), IntroActivity::class.java).apply {
            // NEW_TASK is needed to start from the application context, and CLEAR_TASK drops every
            // activity already in the task.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK.or(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        DoctorApp.getApp().startActivity(intent)
        logoutTask?.cancel()
        logoutTask = null
    }
}
