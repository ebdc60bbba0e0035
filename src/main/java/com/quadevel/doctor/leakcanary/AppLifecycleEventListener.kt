/*
 * Declares a lifecycle observer whose only member is a late-initialised uploader field.
 */
package com.quadevel.doctor.leakcanary

import androidx.lifecycle.LifecycleObserver

class AppLifecycleEventListener : LifecycleObserver {

    private lateinit var leakCanaryUploader: LeakCanaryUploader
}
