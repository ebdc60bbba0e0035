/*
 * Registers a start-for-result launcher on a ComponentActivity and keeps it so unregister can
 * release it later. Each result that arrives runs the caller's no-argument handler, and the result
 * itself is dropped.
 */
package com.quadevel.microplatform.utils

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import android.content.Intent

/**
 * Wrapper class to hold an ActivityResultLauncher.
 */
class ActivityLauncherHelper {
    private var launcher: ActivityResultLauncher<Intent>? = null

    /**
     * Must run before the activity reaches STARTED, as registerForActivityResult requires; a later
     * call throws.
     */
    fun register(activity: ComponentActivity, onResult: () -> Unit) {
        // Runs the handler whenever an activity result arrives, whatever its content.
        launcher = activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            invokeCallback(onResult, result)
        }
    }

    private fun invokeCallback(onResult: () -> Unit, result: ActivityResult) {
        onResult()
    }

    /**
     * Repeated calls do nothing once launcher is null.
     */
    fun unregister() {
        launcher?.unregister()
        launcher = null
    }
}
