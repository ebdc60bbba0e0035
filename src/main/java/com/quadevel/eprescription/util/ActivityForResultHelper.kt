/*
 * Maps request codes to activity-result launchers so callers can keep a request-code style of
 * launching; registerCallback must run for a code before launch can use it.
 */
package com.quadevel.eprescription.util

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.quadevel.androidcommons.fragment.BaseFragment

open class ActivityForResultHelper constructor(
    private val activity: AppCompatActivity? = null,
    private val fragment: BaseFragment? = null
) {
    private val activityResultCallbackList = HashMap<Int, ActivityResultLauncher<Intent>>()

    /**
     * If both an activity and a fragment are given, the fragment's launcher replaces the
     * activity's under the same code; AndroidX requires this registration before the owner reaches
     * the started state.
     */
    fun registerCallback(requestCode: Int, callBack: ActivityResultCallback<ActivityResult>) {
        activity?.let {
            activityResultCallbackList[requestCode] = activity.registerForActivityResult(
                ActivityResultContracts.StartActivityForResult(), callBack
            )
        }

        fragment?.let {
            activityResultCallbackList[requestCode] = fragment.registerForActivityResult(
                ActivityResultContracts.StartActivityForResult(), callBack
            )
        }
    }

    fun launch(intent: Intent, requestCode: Int) {
        // A code with no registered launcher is ignored and nothing is launched.
        activityResultCallbackList[requestCode]?.launch(intent)
    }
}
