package com.quadevel.madura.ui.chat.ui.activity

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.squareup.picasso.PicassoProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Confirming a photo before it is sent: the caption typed under it comes back with the photo's
 * URI; opened without a photo, the screen closes at once and reports a cancel.
 */
@RunWith(AndroidJUnit4::class)
class SendPhotoConfirmationActivityTest {

    /** Hosts the screen the way the doctor app's PhotoConfirmationDoctorActivity does: its layout and views. */
    class Host : SendPhotoConfirmationActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }

        private fun id(name: String) = resources.getIdentifier(name, "id", packageName)

        override fun getLayoutResId() =
            resources.getIdentifier("activity_doctor_send_photo_confirmation", "layout", packageName)

        override fun createPhotoView(): ImageView = findViewById(id("ivPhoto"))
        override fun createBackButtonView(): FrameLayout = findViewById(id("backButtonView"))
        override fun createSubmitView(): ImageView = findViewById(id("submit"))
        override fun createCaptionInput(): EditText = findViewById(id("etFieldMessage"))
    }

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        // Android creates the manifest's providers (Picasso's and Firebase's) at process start;
        // Robolectric does not.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // Nor does it connect a bound service: Firebase Sessions' client would send to a null
        // messenger (and Crashlytics ends the process on that). Connect it to the real service.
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

    @Test
    fun theCaptionComesBackWithThePhoto() {
        val photo = Uri.fromFile(File(app.cacheDir, "photo.jpg").apply { writeBytes(ByteArray(64)) })
        val activity = Robolectric.buildActivity(
            Host::class.java,
            Intent(app, Host::class.java).putExtra(IMAGE_URI, photo.toString())
        ).setup().get()

        activity.createCaptionInput().setText("rash on the left arm")
        val submit = activity.createSubmitView()
        submit.performClick()

        assertTrue(activity.isFinishing)
        assertFalse(submit.isEnabled)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val data = shadowOf(activity).resultIntent
        assertEquals(photo.toString(), data.getStringExtra(IMAGE_URI))
        assertEquals("rash on the left arm", data.getStringExtra(IMAGE_CAPTION))
    }

    @Test
    fun withoutAPhotoTheScreenClosesAsCancelled() {
        val activity = Robolectric.buildActivity(Host::class.java, Intent(app, Host::class.java)).setup().get()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
