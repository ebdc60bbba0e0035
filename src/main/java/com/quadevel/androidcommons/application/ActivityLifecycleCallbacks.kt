/*
 * Tracks the resumed activity so that app-wide code can reach it, and opens the force-update
 * screen when an update is required. Each resumed activity is stored weakly in the companion. It
 * is cleared on pause or destroy only while it is still the stored one, and showErrorSnackBar
 * reads it.
 */
package com.quadevel.androidcommons.application

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import com.quadevel.androidcommons.inAppUpdate.InAppForceUpdateActivity
import com.quadevel.androidcommons.inAppUpdate.isForceUpdateRequired
import com.quadevel.androidcommons.utils.ErrorSnackBar
import java.lang.ref.WeakReference

class ActivityLifecycleCallbacks: Application.ActivityLifecycleCallbacks {

    override fun onActivityResumed(activity: Activity) {
        // A weak reference keeps this field from holding a finished activity in memory.
        currentActivityRef = WeakReference(activity)

        // Skipping the update screen itself stops it from relaunching itself on every resume.
        if (isForceUpdateRequired() && activity !is InAppForceUpdateActivity) {
            activity.startActivity(InAppForceUpdateActivity.createIntent(activity))
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // The identity check stops a late pause of an older activity from clearing a newer one.
        if (currentActivityRef?.get() === activity) {
            currentActivityRef = null
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (currentActivityRef?.get() === activity) {
            currentActivityRef = null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    companion object {
        private var currentActivityRef: WeakReference<Activity>? = null

        fun showErrorSnackBar(attributes: ErrorSnackBar.SnackBarAttributes) {
            currentActivityRef?.get()?.let { activity ->
                ErrorSnackBar.showSnackBar(
                    activity.findViewById<View>(android.R.id.content)!!,
                    attributes
                )
            }
        }
    }
}
