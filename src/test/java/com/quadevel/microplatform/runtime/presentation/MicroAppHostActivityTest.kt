/*
 * Runs micro apps end to end under Robolectric with a plain Application: setUp pauses the
 * Choreographer and sets up the micro platform with an executor, each test installs apps from
 * manifests through the package manager, then launches one through MicroAppPlatform and builds
 * MicroAppHostActivity from the intent this starts. No page content is loaded: the tests call the
 * WebView client's onPageStarted themselves, invoke the bridge's callToNative by reflection with a
 * JSON request, and wait until the WebView's last evaluated JavaScript begins with that request's
 * callback name. BackendServer is stopped after each test.
 */
package com.quadevel.microplatform.runtime.presentation

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.webkit.WebView
import java.time.Duration
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.androidcommons.action.ActionExecutorProtocol
import com.quadevel.androidcommons.action.ActionType
import com.quadevel.flores.FloresTestSetup
import com.quadevel.microplatform.Injection
import com.quadevel.microplatform.MicroAppConfig
import com.quadevel.microplatform.MicroAppPlatform
import com.quadevel.microplatform.deeplink.MicroPlatformActionTypes
import com.quadevel.microplatform.packagemanager.data.MicroAppPackageManagerImpl
import com.quadevel.microplatform.packagemanager.data.model.Permission
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import stubs.backend.BackendServer

/**
 * A micro app installed from its manifest opens in the host screen: its page loads in the WebView
 * only when the URL guard trusts it, and a trusted page reaches the native modules its manifest
 * grants through the JS bridge.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class MicroAppHostActivityTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** The host app's action executor: it answers no action. */
    private val executor = object : ActionExecutorProtocol {
        // Every synchronous action gives null cast to T, and async actions never call back.
        override fun <T> executeSync(actionType: ActionType, params: Bundle?): T = null as T
        override fun <T, E> executeAsync(actionType: ActionType, params: Bundle?, callback: ActionExecutorProtocol.Callback<T, E>) {}
    }

    @Before
    fun setUp() {
        // The host's loader spins until the page reports it finished, and Robolectric's WebView never
        // does: frames are drawn only as the test advances the clock, one at a time.
        ShadowChoreographer.setPaused(true)
        // The platform uses this executor unless a test sets it up again, as the injection log
        // test does.
        setUpMicroPlatform(app, executor)
    }

    @After
    fun tearDown() {
        BackendServer.stop()
    }

    /**
     * Fails with IllegalStateException after 15 seconds; each round advances the paused main
     * looper clock by 16 ms, about one frame, so the page loader moves one step at a time.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
    }

    private fun openHost(appId: String): MicroAppHostActivity {
        // The launch only starts activities; Robolectric does not create them, so the host is
        // built below from the started intent.
        MicroAppPlatform.launchMicroApp(app, appId, HashMap())
        // Skips what else was started meanwhile (an untrusted page opens outside the app).
        val intent = generateSequence { shadowOf(app).nextStartedActivity }
            .first { it.component?.className == MicroAppHostActivity::class.java.name }
        val activity = Robolectric.buildActivity(MicroAppHostActivity::class.java, intent).setup().get()
        // The host builds its WebView only as frames advance, hence the wait.
        waitFor("the web view of $appId") { activity.webView != null }
        return activity
    }

    @Test
    fun installedMicroAppLoadsBehindTheUrlGuardAndItsPageCallsNativeModules() {
        // The cast exposes installAppsFromManifest, which the tests call directly.
        val packageManager = Injection.providePackageManager(app) as MicroAppPackageManagerImpl
        // runBlocking on IO keeps the install finished before any app is launched.
        runBlocking(Dispatchers.IO) {
            packageManager.installAppsFromManifest(listOf(
                manifest("com.quadevel.skin", "https://apps.clinic.example/skin"),
                manifest("com.quadevel.elsewhere", "https://apps.elsewhere.example/page"),
            ))
        }

        // A page outside the trusted domains is never loaded in the host's WebView.
        val untrusted = openHost("com.quadevel.elsewhere")
        // A null lastLoadedUrl means loadUrl was never called on the untrusted app's WebView.
        assertNull(shadowOf(untrusted.webView).lastLoadedUrl)

        val host = openHost("com.quadevel.skin")
        val webView: WebView = host.webView!!
        assertEquals("https://apps.clinic.example/skin", shadowOf(webView).lastLoadedUrl)

        // The engine commits the page, which then asks the navigation module to set the header.
        shadowOf(webView).webViewClient.onPageStarted(webView, "https://apps.clinic.example/skin", null)
        // The bridge is found by the name it was registered under and called by reflection, since
        // its class is not referenced here.
        val bridge = shadowOf(webView).getJavascriptInterface("JSToNativeBridge")
        bridge.javaClass.getMethod("callToNative", String::class.java).invoke(
            bridge,
            """{"request_id":"r1","callback":"onNative","request_body":{"request_code":"navigation.set_header","data":{"title":"My skin plan"}}}""",
        )
        // With the host as owner the provider reads the host's ViewModelStore, so a view model the
        // host already holds under the default key is returned rather than a new one.
        val viewModel = ViewModelProvider(host, MicroAppHostViewModelFactory(Injection))[MicroAppHostViewModel::class.java]
        waitFor("the header") { viewModel.toolbarUiState.value.title == "My skin plan" }
        // The reply is written back by calling the request's callback function in the page.
        waitFor("the bridge reply") { shadowOf(webView).lastEvaluatedJavascript?.startsWith("onNative(") == true }
        assertTrue(shadowOf(webView).lastEvaluatedJavascript, shadowOf(webView).lastEvaluatedJavascript.contains("SUCCESS"))
    }

    /** Opens the clinic micro app, granted [modules], as a signed-in patient; returns its committed WebView. */
    private fun openClinicPage(phoneNumber: String, vararg modules: String): WebView {
        // Each test signs in with its own phone number.
        FloresTestSetup.logIn(phoneNumber)
        val packageManager = Injection.providePackageManager(app) as MicroAppPackageManagerImpl
        runBlocking(Dispatchers.IO) {
            packageManager.installAppsFromManifest(listOf(
                manifest("com.quadevel.clinic", "https://apps.clinic.example/clinic")
                    .copy(permissions = modules.map { Permission(it) }),
            ))
        }
        val webView = openHost("com.quadevel.clinic").webView!!
        // Marks the page as committed, as the engine would, so the bridge accepts calls from it.
        shadowOf(webView).webViewClient.onPageStarted(webView, "https://apps.clinic.example/clinic", null)
        return webView
    }

    private fun callToNative(webView: WebView, callback: String, requestCode: String, data: String) {
        val bridge = shadowOf(webView).getJavascriptInterface("JSToNativeBridge")
        bridge.javaClass.getMethod("callToNative", String::class.java).invoke(
            bridge,
            """{"request_id":"$callback","callback":"$callback","request_body":{"request_code":"$requestCode","data":$data}}""",
        )
    }

    @Test
    fun actionsThePageHandsToTheAppAreAnswered() {
        // All four modules are granted, and each gets one request below.
        val webView = openClinicPage("+6281211117771", "digital_clinic", "alert", "homecare", "onboarding")
        listOf(
            "digital_clinic.webview_loaded" to """{"isWebviewLoaded":true}""",
            "alert.show" to """{"message":"Weight saved","presentation_mode":"snackbar"}""",
            "homecare.schedule_lab" to """{"treatment_id":"t-1","patient_id":"p-1"}""",
            "onboarding.completed" to """{"source":"home","parent_category_name":"weight"}""",
        ).forEachIndexed { i, (requestCode, data) ->
            callToNative(webView, "onNative$i", requestCode, data)
            // Each request has its own indexed callback, so an earlier reply cannot satisfy this
            // wait.
            waitFor("the reply to $requestCode") { shadowOf(webView).lastEvaluatedJavascript?.startsWith("onNative$i(") == true }
        }
    }

    @Test
    fun aModuleIsNotReachedThroughAnotherModuleWhoseNameBeginsWithIt() {
        val webView = openClinicPage("+6281211117774", "digital_clinic")

        // The page is not granted digital_clinic_v2, so no module answers it.
        callToNative(webView, "onV2", "digital_clinic_v2.webview_loaded", """{"isWebviewLoaded":true}""")
        waitFor("the reply") { shadowOf(webView).lastEvaluatedJavascript?.startsWith("onV2(") == true }
        // The request is still answered, with an error code rather than silence.
        assertTrue(shadowOf(webView).lastEvaluatedJavascript, shadowOf(webView).lastEvaluatedJavascript.contains("\"code\":2002"))
    }

    @Test
    fun thePageIsAnsweredWhenTheAppCannotOpenTheInjectionLog() {
        // Fails only when asked for the injection log sheet; every other action gives null as
        // before.
        val noSheet = object : ActionExecutorProtocol {
            override fun <T> executeSync(actionType: ActionType, params: Bundle?): T =
                if (actionType == MicroPlatformActionTypes.LAUNCH_INJECTION_LOG_SHEET) error("no injection sheet") else null as T
            override fun <T, E> executeAsync(actionType: ActionType, params: Bundle?, callback: ActionExecutorProtocol.Callback<T, E>) {}
        }
        // Sets the platform up again with this executor before the page opens, so the failing
        // sheet is the one used.
        MicroAppPlatform.initialize(MicroAppConfig(false, noSheet, isDebugBuild = false, isDoctorApp = false), app)
        val webView = openClinicPage("+6281211117772", "digital_clinic")

        callToNative(webView, "onLog", "digital_clinic.log_injection", """{"action":"create","calendar":{"day":1}}""")
        waitFor("the reply") { shadowOf(webView).lastEvaluatedJavascript?.startsWith("onLog(") == true }
        // The failure comes back to the page as a null answer instead of leaving its callback
        // waiting.
        assertEquals("onLog(null)", shadowOf(webView).lastEvaluatedJavascript)
    }

    @Test
    fun thePageIsAnsweredWhenItsActionCannotBeRead() {
        val webView = openClinicPage("+6281211117773", "homecare")

        // A lab booking whose treatment is still unknown to the page (JSON null).
        callToNative(webView, "onLab", "homecare.schedule_lab", """{"treatment_id":null,"patient_id":"p-1"}""")
        waitFor("the reply") { shadowOf(webView).lastEvaluatedJavascript?.startsWith("onLab(") == true }
        // A body that cannot be read is answered the same way: the callback receives null.
        assertEquals("onLab(null)", shadowOf(webView).lastEvaluatedJavascript)
    }
}
