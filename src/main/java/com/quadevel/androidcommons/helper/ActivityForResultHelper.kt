/*
 * Stores an optional activity or fragment, plus a map from integer keys to launchers that start an
 * activity for a result from an Intent.
 */
package com.quadevel.androidcommons.helper

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

open class ActivityForResultHelper(
    private val activity: AppCompatActivity? = null,
    private val fragment: Fragment? = null
) {
    private val activityResultCallbackList: HashMap<Int, ActivityResultLauncher<Intent>> = HashMap()
}
