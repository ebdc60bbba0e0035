package com.quadevel.flores

import android.app.Activity
import android.app.Application
import android.content.pm.Signature
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import com.google.gson.Gson
import com.quadevel.androidcommons.CommonContentProvider
import com.quadevel.androidcommons.config.ConfigResolver
import com.quadevel.flores.activity.FloresOtpLoginActivity
import com.quadevel.flores.auth.AuthConfig
import com.quadevel.flores.auth.QuadevelAuthManager
import com.quadevel.flores.auth.models.AuthResponse
import com.quadevel.flores.auth.models.AuthTokenResponse
import com.quadevel.flores.utils.UtilHelper
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import stubs.backend.BackendServer
import stubs.backend.FloresBackend

/**
 * What the app's start does for flores (DoctorApp.initFlores), against the backend stand-in, and
 * the waits the tests share.
 */
object FloresTestSetup {

    const val ANDROID_ID = "7d2c4b1a9e8f3a60"

    /** The login configuration the app's config serves: two OTP channels and passkeys on. */
    private const val LOGIN_CONFIGURATION =
        """{"auth_option": ["sms", "whatsapp"], "max_otp_resend_count": 3, "passkey_configuration": {"passkey_enabled": true}}"""

    private val configResolver = object : ConfigResolver {
        override fun <T> resolveConfig(configKey: String, clazz: Class<T>): T? =
            if (configKey == Flores.LOGIN_CONFIGURATION) Gson().fromJson(LOGIN_CONFIGURATION, clazz) else null
    }

    fun start(context: Application) {
        // Android creates the manifest's providers at process start; Robolectric does not.
        Robolectric.setupContentProvider(CommonContentProvider::class.java)
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, ANDROID_ID)
        // An installed app always has a signing certificate; flores' session store is keyed on it.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).signatures =
            arrayOf(Signature(ByteArray(64) { (it * 7 + 3).toByte() }))
        // The auth manager is made once per process; every test starts a fresh one.
        QuadevelAuthManager::class.java.getDeclaredField("sAuthManager").apply { isAccessible = true }.set(null, null)
        // So is the last-tap time, while Robolectric's clock starts again with every test.
        UtilHelper::class.java.getDeclaredField("mLastClickTime").apply { isAccessible = true }.set(UtilHelper, 0L)
        BackendServer.start()
        Flores.initialize(
            context,
            Config.builder()
                .setAuthConfig(
                    AuthConfig.Builder().setEndpointUrl(BackendServer.BASE_URL).setUserAgent("DoctorApp/test").build()
                )
                .build(),
            configResolver
        )
    }

    /** Runs the main looper until [condition] holds (requests run on background threads). */
    fun awaitMain(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(20)
        }
    }

    /**
     * Taps [view] a while after the last tap: the login screen drops taps within a second of each
     * other (UtilHelper.isDoubleClick), and Robolectric's clock stands still.
     */
    fun tap(view: View) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        view.performClick()
    }

    /** Types [phoneNumber] (without the country code) on the login screen and asks for the OTP by SMS. */
    fun requestOtp(activity: FloresOtpLoginActivity, phoneNumber: String) {
        activity.requireViewById<EditText>(R.id.ev_phone_number).setText(phoneNumber)
        tap(activity.requireViewById(R.id.btnPrimary))
        awaitMain { activity.isFinishing || activity.requireViewById<View>(R.id.otp_text_entry_form).visibility == View.VISIBLE }
    }

    /** Types [otp] into the six digit fields. */
    fun typeOtp(activity: Activity, otp: String) {
        val digits = listOf(R.id.digit1, R.id.digit2, R.id.digit3, R.id.digit4, R.id.digit5, R.id.digit6)
        otp.forEachIndexed { index, c -> activity.requireViewById<EditText>(digits[index]).setText(c.toString()) }
    }

    /** Logs [phoneNumber] in through flores' public OTP calls (no screen). */
    fun logIn(phoneNumber: String): AuthResponse<AuthTokenResponse> = runBlocking {
        val otpInfo = Flores.fetchOtpInfo(phoneNumber, null, "sms", false)
        Flores.validateOtp(phoneNumber, FloresBackend.lastOtpFor(phoneNumber)!!, otpInfo.response!!.otpId, null, ANDROID_ID)
    }
}
