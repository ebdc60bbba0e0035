package com.quadevel.doctor

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.ui.SplashActivity
import com.quadevel.flores.Flores
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer
import stubs.backend.ConfigsBackend
import stubs.backend.DoctorBackend
import stubs.backend.FloresBackend
import java.io.File
import java.time.Duration

/**
 * Starts the app as a device would, under Robolectric: DoctorApp (through TestDoctorApp, which
 * first starts the backend stand-in), then the launcher SplashActivity, and every screen the app
 * opens after it until none follows. Prints what each screen shows and saves the last one as
 * target/start-<Screen>.png.
 *
 *     mvn -B -ntp test -Dtest=StartApp [-Dstart.phone=+6281234567890] [-Dstart.status=active] [-Dstart.minVersion=23.0]
 *
 * start.phone: that number is signed in first, through flores' OTP calls against the sign-in
 * stand-in (which issues the token), as a doctor with a profile of status start.status, so the
 * home screen opens. Without it the app starts signed out (intro screen). start.minVersion: the
 * configs stand-in serves only app versions from that one on, so an older app is asked to update.
 * The name matches none of surefire's test patterns: it runs only when asked for.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @After
    fun tearDown() {
        BackendServer.stop()
        stopKoin()
    }

    @Test
    fun start() {
        System.getProperty("start.minVersion")?.takeIf { it.isNotBlank() }?.let { ConfigsBackend.minimumAppVersion = it }
        System.getProperty("start.phone")?.takeIf { it.isNotBlank() }?.let {
            signIn(it, System.getProperty("start.status")?.takeIf { s -> s.isNotBlank() } ?: "active")
        }
        var screen: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        show(screen)
        while (true) {
            val next = awaitNextStart() ?: break
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<out Activity>
            screen = Robolectric.buildActivity(type, next).setup().get()
            show(screen)
        }
        save(screen)
    }

    /** A doctor who has an account: the number's second sign-in (the first one signed it up), with a profile. */
    private fun signIn(phone: String, status: String) {
        repeat(2) {
            runBlocking {
                val otp = Flores.fetchOtpInfo(phone, null, "sms", false)
                Flores.validateOtp(phone, FloresBackend.lastOtpFor(phone)!!, otp.response!!.otpId, null, ANDROID_ID)
            }
        }
        DoctorBackend.profiles[Flores.getAccessToken()] = JSONObject()
            .put("id", "doctor-${phone.filter(Char::isDigit)}")
            .put("first_name", "Dokter")
            .put("last_name", phone.takeLast(4))
            .put("pre_salutation", "dr.")
            .put("phone_numbers", JSONArray().put(phone))
            .put("status", status)
            .put("capabilities", JSONArray().put("chat").put("physical"))
        println("START signed in $phone (profile status $status)")
    }

    /** Runs the app (main looper and its timers, background requests) until it starts a screen, or null after a quiet while. */
    private fun awaitNextStart(): Intent? {
        val app = shadowOf(ApplicationProvider.getApplicationContext<TestDoctorApp>())
        val end = System.currentTimeMillis() + (System.getProperty("start.wait")?.toLongOrNull() ?: 8) * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            app.nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    private fun show(screen: Activity) {
        val lines = mutableListOf<String>()
        texts(screen.window.decorView, lines)
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) {
            lines.add("[dialog]")
            dialog.window?.decorView?.let { texts(it, lines) }
        }
        println("START screen ${screen.javaClass.simpleName}:")
        lines.forEach { println("  $it") }
    }

    private fun texts(view: View, out: MutableList<String>) {
        if (!view.isShown) return
        when (view) {
            is ViewRootForTest -> composeTexts(view.semanticsOwner.unmergedRootSemanticsNode, out)
            is EditText -> out.add("[${view.text.ifEmpty { view.hint ?: "" }}]")
            is TextView -> view.text?.toString()?.takeIf { it.isNotBlank() }?.let { out.add(it) }
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
    }

    private fun composeTexts(node: SemanticsNode, out: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { out.add(it.text) }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { out.add("[${it.text}]") }
        node.children.forEach { composeTexts(it, out) }
    }

    private fun save(screen: Activity) {
        val root = screen.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(System.getProperty("start.out") ?: "target", "start-${screen.javaClass.simpleName}.png")
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("START saved ${file.path}")
    }

    private companion object {
        /** The device id TestDoctorApp gives the device. */
        const val ANDROID_ID = "7d2c4b1a9e8f3a60"
    }
}
