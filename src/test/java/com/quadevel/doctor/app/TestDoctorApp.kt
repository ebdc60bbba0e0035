package com.quadevel.doctor.app

import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.pm.Signature
import android.provider.Settings
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import com.google.firebase.FirebaseApp
import com.quadevel.androidcommons.CommonContentProvider
import com.quadevel.doctor.Injection
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.eprescription.Prescription
import com.quadevel.flores.auth.QuadevelAuthManager
import com.quadevel.location.HDLocationConfig
import com.squareup.picasso.PicassoProvider
import kotlinx.coroutines.cancel
import org.koin.core.context.stopKoin
import quadevel.patientmanagement.util.PMMConfig
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/**
 * The app's own DoctorApp, with what a device has before Application.onCreate made first:
 * the manifest providers (Robolectric creates none: CommonContentProvider, androidx.startup's (which starts
 * ProcessLifecycleOwner), Picasso's, and the FirebaseApp that FirebaseInitProvider makes), the device's id and the app's signing certificate (flores'
 * session store is keyed on it), and the backend (the stand-in at R.string.base_url).
 */
class TestDoctorApp : DoctorApp() {
    override fun onCreate() {
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "7d2c4b1a9e8f3a60")
        // Animations off, as on a device under test: an endless loading indicator would ask for frames without end.
        Settings.Global.putFloat(contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        shadowOf(packageManager).getInternalMutablePackageInfo(packageName).signatures =
            arrayOf(Signature(ByteArray(64) { (it * 7 + 3).toByte() }))
        BackendServer.start()
        // Retrofit hands its answers to the main thread only where java.vm.name says Dalvik, as on a
        // device: it sees that name while it picks its platform, so the app's callbacks run as there.
        val vmName = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try { Class.forName("retrofit2.Platform") } finally { System.setProperty("java.vm.name", vmName) }
        // A test run makes a new Application for each test in one process: what a device's process
        // starts once (Koin, the configs that refuse a second initialize) is cleared first.
        stopKoin()
        listOf(HDLocationConfig::class.java, DoctorConsultationConfig::class.java).forEach {
            it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        QuadevelAuthManager::class.java.getDeclaredField("sAuthManager").apply { isAccessible = true }.set(null, null)
        // The bug report's repository keeps the first context it is given: reset, it deletes this app's logs.
        Injection.provideReportBugRepository(this).reset()
        // PMMConfig keeps the Application of its first initialize: it gets this one.
        PMMConfig.getInstanceIfInitialized()?.setApplication(this)
        // initPrescription sets the eprescription config (its context: this app) only while Prescription has none.
        Prescription.prescriptionConfig = null
        Robolectric.setupContentProvider(CommonContentProvider::class.java)
        resetProcessLifecycle()
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // Robolectric connects no bound service by itself: Firebase Sessions' client would send to a
        // null messenger (and Crashlytics ends the process on that). Connect it to the real service.
        val sessions = Class.forName("com.google.firebase.sessions.SessionLifecycleService").asSubclass(Service::class.java)
        shadowOf(this).setComponentNameAndServiceForBindService(
            ComponentName(this, sessions), Robolectric.buildService(sessions).create().get().onBind(Intent())
        )
        FirebaseApp.initializeApp(this)
        super.onCreate()
    }

    /**
     * ProcessLifecycleOwner, androidx.startup and the in-app update state live in statics that a
     * device's new process starts fresh: the last test's observers (its pollers), activity counts
     * and cold-start flag are dropped.
     */
    private fun resetProcessLifecycle() {
        val owner = ProcessLifecycleOwner.get()
        owner.lifecycleScope.cancel()
        ProcessLifecycleOwner::class.java.declaredFields.forEach { field ->
            field.isAccessible = true
            when (field.name) {
                "mRegistry" -> field.set(owner, LifecycleRegistry(owner))
                "mStartedCounter", "mResumedCounter" -> field.setInt(owner, 0)
                "mPauseSent", "mStopSent" -> field.setBoolean(owner, true)
            }
        }
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        val inAppUpdate = Class.forName("com.quadevel.androidcommons.inAppUpdate.InAppUpdateKt")
        inAppUpdate.getDeclaredField("isColdStart").apply { isAccessible = true }.setBoolean(null, true)
        inAppUpdate.getDeclaredField("isUpdateFlowActive").apply { isAccessible = true }.setBoolean(null, false)
    }
}
