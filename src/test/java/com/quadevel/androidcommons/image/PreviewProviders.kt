package com.quadevel.androidcommons.image

import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * What a device has before a preview opens and Robolectric does not make: the manifest's providers
 * (Picasso's, and the FirebaseApp of Firebase's, which Picasso's loader reaches through Crashlytics),
 * Firebase Sessions' bound service connected (else its client sends to a null messenger).
 */
fun setUpPreviewProviders(app: Application) {
    Robolectric.setupContentProvider(PicassoProvider::class.java)
    val sessions = Class.forName("com.google.firebase.sessions.SessionLifecycleService").asSubclass(Service::class.java)
    shadowOf(app).setComponentNameAndServiceForBindService(
        ComponentName(app, sessions), Robolectric.buildService(sessions).create().get().onBind(Intent())
    )
    if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(
        app,
        FirebaseOptions.Builder()
            .setApplicationId("1:100000000000:android:0000000000000000")
            .setProjectId("doctor-test")
            .setApiKey("test-api-key")
            .build()
    )
}
