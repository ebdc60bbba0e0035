package com.quadevel.eprescription

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.quadevel.eprescription.core.OnActivityStop
import org.greenrobot.eventbus.EventBus

/**
 * Activity lifecycle callbacks that Prescription.initialize registers on the application: each
 * stopped activity is announced on the EventBus as OnActivityStop.
 */
object PrescriptionActivityCallback : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        EventBus.getDefault().post(OnActivityStop())
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
