/*
 * Watches flexible-update install progress for one activity and, once a download has finished,
 * prompts the user to restart into the new version. As a lifecycle observer it listens for
 * install-state changes only between onResume and onPause. On resume it also queries the current
 * status, so a download that finished while paused still gets a prompt, rate-limited through
 * InAppUpdatePrefManager. The prompt is a bottom sheet. If showing it throws, or it isn't visible
 * two frames later, an indefinite snackbar with a restart action takes its place, and a tap on
 * that action ends in completeUpdate.
 */
package com.quadevel.androidcommons.inAppUpdate

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.quadevel.androidcommons.R
import timber.log.Timber

/** Fragment tag of the "ready-to-install" sheet. */
private const val READY_TO_INSTALL_TAG = "InAppReadyToInstall"

internal class InAppUpdateObserver(private val activity: AppCompatActivity) :
    DefaultLifecycleObserver, InstallStateUpdatedListener {

    /**
     * A single manager is shared by the install listener, the resume-time query and the restart
     * action.
     */
    private var appUpdateManager: AppUpdateManager = createAppUpdateManager(activity)

    override fun onStateUpdate(state: InstallState) {
        when (state.installStatus()) {
            // A freshly completed download bypasses the rate limit; the listener then removes
            // itself so further DOWNLOADED callbacks don't prompt again until the next
            // registration.
            InstallStatus.DOWNLOADED -> {
                showReadyToInstallPrompt(fromListener = true)
                appUpdateManager.unregisterListener(this)
            }

            else -> {
                // no op
            }
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    /**
     * Unregisters here, paired with registration in onResume, so install callbacks never arrive
     * while the activity is paused.
     */
    override fun onPause(owner: LifecycleOwner) {
        unregisterUpdateListener()
        super.onPause(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        registerUpdateListener()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    fun unregisterUpdateListener() {
        appUpdateManager.unregisterListener(this)
    }

    fun registerUpdateListener() {
        appUpdateManager.registerListener(this)
        // Passing the activity scopes this success callback to its lifecycle, so the callback is
        // dropped once the activity stops.
        appUpdateManager.appUpdateInfo.addOnSuccessListener(activity) { appUpdateInfo ->
            when (appUpdateInfo.installStatus()) {
                InstallStatus.DOWNLOADED -> {
                    // Download already finished before resuming: rate-limited prompt.
                    showReadyToInstallPrompt(fromListener = false)
                }

                else -> {
                    // no op
                }
            }
        }
    }

    /**
     * `fromListener`: download just completed, so show unconditionally.
     * Otherwise rate-limit via [InAppUpdatePrefManager.shouldPromptRestart].
     */
    private fun showReadyToInstallPrompt(fromListener: Boolean) {
        val prefManager = InAppUpdatePrefManager.getInstance(activity.applicationContext)
        // Only resume-time checks go through shouldPromptRestart; a listener-triggered call always
        // proceeds past this point.
        if (!fromListener && !prefManager.shouldPromptRestart()) {
            Timber.d("Ready-to-install prompt snoozed, not showing yet.")
            return
        }
        val fragmentManager = activity.supportFragmentManager
        // Showing after state is saved, or on a finishing or destroyed activity, would fail. A
        // fragment already under the tag means a prompt is up, so a duplicate is skipped.
        if (fragmentManager.isStateSaved ||
            activity.isFinishing ||
            activity.isDestroyed ||
            fragmentManager.findFragmentByTag(READY_TO_INSTALL_TAG) != null
        ) {
            return
        }
        // The time is recorded before showing, so even a failed show counts toward the rate limit.
        prefManager.setLastRestartPromptTime()
        val sheet = InAppUpdateReadyToInstallBottomSheetFragment.newInstance()
        // If show throws, the snackbar replaces the sheet and is itself tracked as the shown
        // prompt.
        try {
            sheet.show(fragmentManager, READY_TO_INSTALL_TAG)
        } catch (e: Exception) {
            Timber.e(e, "Ready-to-install sheet failed to show, falling back to in-app prompt")
            InAppUpdateAnalytics.trackRestartPromptFallback(activity, reason = "show_threw")
            showRestartSnackbar(shouldTrackShown = true)
            return
        }
        // show() commits its transaction asynchronously, so whether the sheet is visible can only
        // be verified later.
        showReadyToInstallSheet(sheet)
    }

    /** Checks after two posted frames that the sheet is visible; otherwise falls back to the snackbar. */
    private fun showReadyToInstallSheet(sheet: InAppUpdateReadyToInstallBottomSheetFragment) {
        activity.window?.decorView?.let { decor ->
            decor.post {
                // The second post gives the fragment transaction and its dialog a further frame to
                // attach before the check runs.
                decor.post {
                    if (activity.isFinishing || activity.isDestroyed) return@post
                    val dialog = sheet.dialog
                    val stillVisible = dialog != null && dialog.isShowing &&
                        dialog.window?.decorView?.isAttachedToWindow == true
                    // The sheet counts as visible only with a dialog that is showing and attached.
                    // Otherwise it is dismissed without state checks and replaced by the snackbar,
                    // which on this path is not tracked as shown.
                    if (!stillVisible) {
                        runCatching { sheet.dismissAllowingStateLoss() }
                        InAppUpdateAnalytics.trackRestartPromptFallback(activity, reason = "not_visible")
                        showRestartSnackbar(shouldTrackShown = false)
                    }
                }
            }
        }
    }

    private fun showRestartSnackbar(shouldTrackShown: Boolean) {
        // Returns silently when the content view is missing, leaving no prompt on screen.
        val container = activity.findViewById<View>(android.R.id.content) ?: return
        // LENGTH_INDEFINITE keeps the snackbar up until its action is tapped or it is dismissed
        // another way.
        Snackbar.make(
            container,
            activity.getString(R.string.app_restart),
            Snackbar.LENGTH_INDEFINITE,
        ).setAction(activity.getString(R.string.btn_restart)) { onRestartClicked() }.show()
        if (shouldTrackShown) {
            InAppUpdateAnalytics.trackPromptShown(activity, promptType = "ready_to_install")
        }
    }

    /** Records the pending flexible update tap before completing the update. */
    private fun onRestartClicked() {
        InAppUpdateAnalytics.trackRestartTapped(activity)
        InAppUpdatePrefManager.getInstance(activity).savePendingUpdateTap("flexible")
        // Called only after the tap is tracked and saved, since completing the update installs it
        // and restarts the app.
        appUpdateManager.completeUpdate()
    }
}
