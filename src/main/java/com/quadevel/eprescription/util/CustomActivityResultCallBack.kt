/*
 * Passes a result on to the subclass's onResultOk only when it is RESULT_OK with non-null data;
 * every other result is silently dropped.
 */
package com.quadevel.eprescription.util

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

abstract class CustomActivityResultCallBack : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        val data: Intent? = result.data
        if (data != null && result.resultCode == Activity.RESULT_OK) {
            onResultOk(data)
        }
    }

    abstract fun onResultOk(data: Intent)
}
