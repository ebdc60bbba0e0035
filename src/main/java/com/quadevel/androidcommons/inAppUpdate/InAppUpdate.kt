package com.quadevel.androidcommons.inAppUpdate

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.quadevel.androidcommons.AppContextProvider
import com.quadevel.androidcommons.log.LogUtils

/**
 * In-app update orchestration over Play's app-update library. The configuration saved by
 * [checkForAppUpdate] decides which prompt applies: the mandatory update opens
 * [InAppForceUpdateActivity], the flexible one the [InAppUpdateFlexBottomSheetFragment]. Both are
 * shown on a cold start only; a warm start records the suppression instead.
 */

/**
 * In debug mode the update manager is Play's FakeAppUpdateManager (one instance for the process,
 * so every screen sees the same update state); it reports no update until told otherwise.
 */
private var isDebugMode = false
private var debugAppUpdateManager: FakeAppUpdateManager? = null

/**
 * True from process start until the app first goes to the background; every later return to the
 * foreground is a warm start.
 */
var isColdStart: Boolean = true
    private set

/** True while the mandatory update screen is up: every resumed activity gives way to it. */
private var isUpdateFlowActive = false

/** True while a flexible update prompt is being shown, so no second one is stacked. */
private var isUpdatePromptShowing = false

/** One observer per activity, so the flexible sheet can pause its install listener. */
private val updateObservers = HashMap<AppCompatActivity, InAppUpdateObserver>()

private const val FLEX_UPDATE_TAG = "InAppUpdateFlexBottomSheetFragment"

/**
 * Called once from the application start, before the configuration is saved: a pending update
 * tap is read back here (saveConfig clears it after an app update) and verified against the
 * installed version.
 */
fun initInAppUpdate() {
    val context = AppContextProvider.getAppContext()
    ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onStop(owner: LifecycleOwner) {
            isColdStart = false
        }
    })
    val pendingUpdateTap = InAppUpdatePrefManager.getInstance(context).consumePendingUpdateTap() ?: return
    // The tap stored the version code of the app that was running, so a higher installed version
    // means the update went through.
    InAppUpdateAnalytics.trackUpdateVerified(
        context,
        pendingUpdateTap.updateType,
        pendingUpdateTap.versionCode,
        success = LogUtils.getAppVersionCode(context) > pendingUpdateTap.versionCode
    )
}

fun setInAppUpdateDebugMode(isDebug: Boolean) {
    isDebugMode = isDebug
}

fun createAppUpdateManager(context: Context): AppUpdateManager =
    if (isDebugMode) {
        debugAppUpdateManager ?: FakeAppUpdateManager(context.applicationContext).also {
            debugAppUpdateManager = it
        }
    } else {
        AppUpdateManagerFactory.create(context)
    }

/**
 * Saves the update configuration and shows the mandatory update when it is demanded. The message
 * goes to the prompt of the demanded kind; the other keeps its default.
 */
fun checkForAppUpdate(
    context: Context,
    isImmediate: Boolean,
    isFlexUpdateAllowed: Boolean,
    updateMessage: String,
    snoozeDays: Int
) {
    InAppUpdatePrefManager.getInstance(context).saveConfig(
        forceUpdate = isImmediate,
        flexUpdate = isFlexUpdateAllowed,
        forceUpdateMsg = if (isImmediate) updateMessage else "",
        flexUpdateMsg = if (isFlexUpdateAllowed) updateMessage else "",
        snoozeDays = snoozeDays
    )
    val resolvedMode = when {
        isImmediate -> InAppUpdateAnalytics.MODE_FORCE
        isFlexUpdateAllowed -> InAppUpdateAnalytics.MODE_FLEX
        else -> InAppUpdateAnalytics.MODE_NONE
    }
    InAppUpdateAnalytics.trackPromptEvaluated(context, resolvedMode)
    checkInAppUpdate(context)
}

/**
 * Shows the mandatory update when the saved configuration demands it, on a cold start only; on a
 * warm start the suppression is tracked and the update is evaluated again on the next cold start.
 */
fun checkInAppUpdate(context: Context) {
    val prefManager = InAppUpdatePrefManager.getInstance(context)
    if (!prefManager.isForceUpdate() || isUpdateFlowActive) return
    if (isColdStart) {
        showUpdateDialog(context, prefManager.getForceUpdateMsg())
    } else {
        InAppUpdateAnalytics.trackPromptSuppressed(
            context,
            InAppUpdateAnalytics.MODE_FORCE,
            InAppUpdateAnalytics.REASON_WARM_START_MANDATORY_UPDATE_DEFERRED
        )
    }
}

/**
 * Opens the mandatory update screen; a non-empty [message] replaces the one it shows.
 */
fun showUpdateDialog(context: Context, message: String?, extraFlags: Int = 0) {
    if (!message.isNullOrEmpty()) {
        InAppUpdatePrefManager.getInstance(context).setForceUpdateMsg(message)
    }
    setUpdateFlowActive(true)
    context.startActivity(
        InAppForceUpdateActivity.createIntent(context)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or extraFlags)
    )
}

fun isForceUpdateRequired(): Boolean = isUpdateFlowActive

fun isShouldUpdateApp(): Boolean = isForceUpdateRequired()

fun setUpdateFlowActive(active: Boolean) {
    isUpdateFlowActive = active
}

fun setUpdatePromptShowing(showing: Boolean) {
    isUpdatePromptShowing = showing
}

fun gateFlexUpdateOnColdStart(): Boolean = isColdStart

fun trackFlexUpdateDeferredWarmStart(context: Context) {
    if (InAppUpdatePrefManager.getInstance(context).isFlexUpdate()) {
        InAppUpdateAnalytics.trackPromptSuppressed(
            context,
            InAppUpdateAnalytics.MODE_FLEX,
            InAppUpdateAnalytics.REASON_WARM_START_FLEX_UPDATE_DEFERRED
        )
    }
}

/**
 * Watches the activity for a downloaded flexible update, and shows the flexible update prompt
 * when the configuration asks for it, the snooze has passed and the store has a flexible update.
 */
fun gateFlexUpdate(activity: AppCompatActivity) {
    registerUpdateObserver(activity)
    val prefManager = InAppUpdatePrefManager.getInstance(activity)
    if (!prefManager.isFlexUpdate() || isUpdatePromptShowing || isUpdateFlowActive) return
    if (!prefManager.shouldPromptUpdate()) return
    setUpdatePromptShowing(true)
    createAppUpdateManager(activity).appUpdateInfo
        .addOnSuccessListener { info ->
            val fragmentManager = activity.supportFragmentManager
            if (activity.isFinishing || activity.isDestroyed || fragmentManager.isStateSaved) {
                setUpdatePromptShowing(false)
            } else if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
            ) {
                InAppUpdateFlexBottomSheetFragment.newInstance(info.availableVersionCode())
                    .show(fragmentManager, FLEX_UPDATE_TAG)
            } else {
                setUpdatePromptShowing(false)
                InAppUpdateAnalytics.trackPromptSuppressedStoreNoUpdate(
                    activity,
                    InAppUpdateAnalytics.MODE_FLEX,
                    info.availableVersionCode()
                )
            }
        }
        .addOnFailureListener { e ->
            setUpdatePromptShowing(false)
            InAppUpdateAnalytics.trackPromptSuppressedStoreError(
                activity,
                InAppUpdateAnalytics.MODE_FLEX,
                e.javaClass.simpleName,
                e.message.orEmpty()
            )
        }
}

private fun registerUpdateObserver(activity: AppCompatActivity) {
    if (updateObservers.containsKey(activity)) return
    val observer = InAppUpdateObserver(activity)
    updateObservers[activity] = observer
    activity.lifecycle.addObserver(observer)
    activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            updateObservers.remove(activity)
        }
    })
}

internal fun AppCompatActivity.unregisterUpdateListener() {
    updateObservers[this]?.unregisterUpdateListener()
}

/** Opens this app's page in the Play Store app, or in a browser when no store app is installed. */
fun Activity.redirectToPlayStore() {
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
    } catch (e: ActivityNotFoundException) {
        startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
        )
    }
}
