/*
 * Shows a Compose prompt asking the user to update the app, and runs the immediate in-app update
 * flow, falling back to the Play Store whenever that flow cannot run. onCreate sets the message,
 * records the prompt as shown and renders the view. The button leads to checkForUpdate, which asks
 * AppUpdateManager for update info and then either starts the immediate flow or redirects. The
 * activity listens to install state itself and completes the update once it is downloaded, while
 * onActivityResult uses the result code and the flow's start time to decide whether to redirect.
 * onResume restarts a developer-triggered flow that is already in progress, and back press ends
 * the whole task.
 */
package com.quadevel.androidcommons.inAppUpdate

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.tooling.preview.Preview
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.compose.view.InAppForceUpdateView
import com.quadevel.androidcommons.misc.addBackPressCallback
import com.quadevel.androidcommons.network.ConnectivityUtils
import androidx.activity.enableEdgeToEdge
import com.quadevel.androidcommons.utils.setStatusBarIconsDark
import timber.log.Timber

class InAppForceUpdateActivity : AppCompatActivity(), InstallStateUpdatedListener {
    /**
     * Nullable because creation can fail; checkForUpdate then redirects, onResume returns early,
     * and onStateUpdate and onDestroy skip their calls.
     */
    private var appUpdateManager: AppUpdateManager? = null
    private val IMMEDIATE_REQUEST_CODE = 100
    /**
     * Wall-clock milliseconds when handleUpdateInfo last launched the flow. It stays 0 until then,
     * so a cancel that arrives first gives a huge elapsed time and no redirect.
     */
    private var timeTakenToCancelUpdate: Long = 0
    /**
     * Milliseconds, compared with the time from launching the flow to receiving RESULT_CANCELED.
     */
    private val TIME_THRESHOLD = 300

    /**
     * Compose state read during composition, so setting value in onCreate or loadUpdateMessage
     * redraws the message.
     */
    private var forceUpdateText = mutableStateOf("")

    @Preview
    @Composable
    private fun setUpView() {
        InAppForceUpdateView(
            forceUpdateTextMessageToSet = getForceUpdateTextMessage(),
            buttonClick = { onUpdateClicked() },
        )
    }

    /**
     * Creates the manager lazily and caches it. A null result is not cached, so creation is
     * retried on the next call.
     */
    private fun getAppUpdateManager(): AppUpdateManager? {
        return appUpdateManager ?: createAppUpdateManager().also {
            appUpdateManager = it
        }
    }

    private fun getForceUpdateTextMessage(): String {
        return forceUpdateText.value
    }

    private fun loadUpdateMessage() {
        // Replaces any existing manager; if this yields null, getAppUpdateManager tries again
        // later.
        appUpdateManager = createAppUpdateManager()
        val updateMessage: String = InAppUpdatePrefManager.getInstance(this)
            .getForceUpdateMsg()
        // An empty stored message keeps the string-resource default set in onCreate.
        if (updateMessage.isNotEmpty()) {
            forceUpdateText.value = updateMessage
        }
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, InAppForceUpdateActivity::class.java)
        }

        @Composable
        private fun InAppForceUpdateActivity.renderContent() {
            setUpView()
            addBackPressCallback(
                onBackPressed = { this.handleBackPress() }
            )
        }

        private fun InAppForceUpdateActivity.onUpdateClicked() {
            checkForUpdate()
        }

        private fun InAppForceUpdateActivity.handleBackPress() {
            exitApp()
        }

        private fun AppUpdateManager.resumeUpdateFlow(
            activity: InAppForceUpdateActivity,
            info: AppUpdateInfo
        ) {
            // Only an update the app already started is resumed. It uses the same request code, so
            // its result goes through onActivityResult like a fresh launch.
            if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                try {
                    startUpdateFlowForResult(
                        info,
                        activity,
                        AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE),
                        activity.IMMEDIATE_REQUEST_CODE
                    )
                } catch (e: IntentSender.SendIntentException) {
                    Timber.e("Error while resuming the update flow. Falling back to Play Store.")
                    activity.redirectToPlayStore()
                }
            }
        }

        private fun InAppForceUpdateActivity.handleUpdateInfo(
            manager: AppUpdateManager,
            info: AppUpdateInfo
        ) {
            // Both conditions must hold: an update exists and the store allows the immediate type.
            // Otherwise the user is sent to the store.
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
            ) {
                try {
                    // Recorded before launching so that onActivityResult can measure how quickly a
                    // cancel came back.
                    timeTakenToCancelUpdate = System.currentTimeMillis()
                    manager.startUpdateFlowForResult(
                        /* appUpdateInfo = */ info,
                        /* activity = */ this,
                        /* options = */ AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE),
                        /* requestCode = */ IMMEDIATE_REQUEST_CODE
                    )
                    // The listener is registered only after the flow has launched; unregistering
                    // first removes a registration left by an earlier tap.
                    manager.unregisterListener(this)
                    manager.registerListener(this)
                    // Marks a pending immediate update; onActivityResult clears it on cancel or
                    // error, but not on acceptance.
                    InAppUpdatePrefManager.getInstance(this)
                        .savePendingUpdateTap("immediate")
                } catch (e: IntentSender.SendIntentException) {
                    Timber.e("Send Intent exception")
                    this.redirectToPlayStore()
                }
            } else {
                // Reached when no update is available or the immediate type is not allowed, and
                // both cases redirect.
                Timber.d("Network connection = ${ConnectivityUtils.isNetworkAvailable(this)}")
                InAppUpdateAnalytics.trackPromptSuppressedStoreNoUpdate(
                    context = this,
                    promptType = "force",
                    appVersionCode = info.availableVersionCode()
                )
                this.redirectToPlayStore()
            }
        }

        /**
         * Any failure fetching update info is tracked with its exception class name and message,
         * then redirects.
         */
        private fun InAppForceUpdateActivity.onUpdateCheckFailed(it: Exception) {
            InAppUpdateAnalytics.trackPromptSuppressedStoreError(
                context = this,
                promptType = "force",
                errorClass = it.javaClass.simpleName,
                errorMessage = it.message.orEmpty()
            )
            this.redirectToPlayStore()
        }
    }

    private fun exitApp() {
        setUpdateFlowActive(false)
        finishAffinity()
    }

    /**
     * Any exception from creation is logged and turned into null, which callers handle by
     * redirecting or skipping.
     */
    private fun createAppUpdateManager(): AppUpdateManager? =
        try {
            createAppUpdateManager(this)
        } catch (e: Exception) {
            Timber.e(e, "AppUpdateManagerFactory Class not found")
            null
        }

    private fun checkForUpdate() {
        InAppUpdateAnalytics.trackStoreLinkTapped(
            context = this,
            promptType = "force"
        )
        val appUpdateManager = getAppUpdateManager()
        if (appUpdateManager == null) {
            redirectToPlayStore()
            return
        }
        appUpdateManager.appUpdateInfo
            .addOnSuccessListener { info -> handleUpdateInfo(appUpdateManager, info) }
            .addOnFailureListener { e -> onUpdateCheckFailed(e) }
    }

    override fun onStateUpdate(state: InstallState) {
        // Only DOWNLOADED acts here. It completes the install and then drops the listener.
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            appUpdateManager?.completeUpdate()
            appUpdateManager?.unregisterListener(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Only OK with this request code counts as acceptance; OK with any other code falls to
            // the else branch and redirects.
            resultCode == Activity.RESULT_OK && requestCode == IMMEDIATE_REQUEST_CODE -> {
                Timber.d("user accepted the app update request")
            }

            resultCode == Activity.RESULT_CANCELED -> {
                InAppUpdatePrefManager.getInstance(this).clearPendingUpdateTap()
                // A cancel that comes back within TIME_THRESHOLD ms falls back to the Play Store
                if (System.currentTimeMillis() - timeTakenToCancelUpdate <= TIME_THRESHOLD) {
                    redirectToPlayStore()
                    Timber.d("app declined the app update request")
                }
            }

            else -> {
                InAppUpdatePrefManager.getInstance(this).clearPendingUpdateTap()
                Timber.d("Something went wrong during the update")
                redirectToPlayStore()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The default text is set before the stored message is loaded, so the view always has
        // something to show.
        forceUpdateText.value = getString(R.string.please_update_the_quadevel_app_to_have_better_experience)
        loadUpdateMessage()
        enableEdgeToEdge()
        setStatusBarIconsDark(false)
        requestedOrientation = SCREEN_ORIENTATION_UNSPECIFIED
        InAppUpdateAnalytics.trackPromptShown(
            context = this,
            promptType = "force"
        )
        setContent {
            renderContent()
        }
    }

    override fun onResume() {
        super.onResume()
        // Without a manager there is no flow to resume.
        val manager = getAppUpdateManager() ?: return
        manager.appUpdateInfo.addOnSuccessListener { info ->
            manager.resumeUpdateFlow(this, info)
        }
    }

    override fun onDestroy() {
        // Removes this activity from the manager's listeners before it is destroyed.
        appUpdateManager?.unregisterListener(this)
        super.onDestroy()
    }
}
