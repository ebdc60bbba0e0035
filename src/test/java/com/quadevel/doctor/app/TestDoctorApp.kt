package com.quadevel.doctor.app

import com.google.firebase.FirebaseApp
import com.quadevel.androidcommons.CommonContentProvider
import org.robolectric.Robolectric
import stubs.backend.BackendServer

/**
 * The app's own DoctorApp, with what a device has before Application.onCreate made first:
 * the manifest providers (Robolectric creates none: CommonContentProvider, and the FirebaseApp
 * that FirebaseInitProvider makes) and the backend (the stand-in at R.string.base_url).
 */
class TestDoctorApp : DoctorApp() {
    override fun onCreate() {
        BackendServer.start()
        Robolectric.setupContentProvider(CommonContentProvider::class.java)
        FirebaseApp.initializeApp(this)
        super.onCreate()
    }
}
