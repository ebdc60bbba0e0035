/*
 * Drives the whole passkey path against the stub backend: an OTP login, registration options from
 * the passkey repository, passkey creation through Flores.createPasskeyAccountFromNative with
 * those options mapped by toNative, and completion sent back to the repository. The user then logs
 * out and logs in again from FloresOtpLoginActivity's passkey button. The second test empties the
 * package's declared services, so creation can only report an error. Before each test, setUp
 * starts FloresTestSetup and installs DevicePasskeyProviderStandIn on the application context, and
 * tearDown stops BackendServer afterwards. Both tests read DevicePasskeyProviderStandIn.passkeys
 * to see what the device stored.
 */
package com.quadevel.flores.passkey

import android.app.Activity
import android.app.Application
import android.view.View
import androidx.activity.ComponentActivity
import androidx.credentials.CreatePublicKeyCredentialResponse
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import arrow.core.Either
import com.google.gson.Gson
import com.quadevel.flores.Flores
import com.quadevel.flores.FloresTestSetup
import com.quadevel.flores.Injection
import com.quadevel.flores.R
import com.quadevel.flores.activity.FloresOtpLoginActivity
import com.quadevel.flores.auth.internal.store.SharedPrefsAuthStore
import com.quadevel.flores.passkey.network.models.PasskeyRegistrationAuthenticatorSelectionNative
import com.quadevel.flores.passkey.network.models.PasskeyRegistrationBeginNative
import com.quadevel.flores.passkey.network.models.PasskeyRegistrationBeginRequestApi
import com.quadevel.flores.passkey.network.models.PasskeyRegistrationBeginResponseApi
import com.quadevel.flores.passkey.network.models.PasskeyRegistrationCompletionNative
import com.quadevel.flores.passkey.network.models.PasskeyRegistrationCompletionRequestApi
import com.quadevel.flores.passkey.network.models.PasskeyRegistrationCompletionResponseBodyApi
import com.quadevel.flores.passkey.network.models.PasskeyRegistrationExcludeCredentialsNative
import com.quadevel.flores.passkey.network.models.PasskeyRegistrationPubKeyCredParamsNative
import com.quadevel.flores.passkey.network.models.PasskeyRegistrationRpNative
import com.quadevel.flores.passkey.network.models.PasskeyRegistrationUserNative
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import stubs.backend.FloresBackend

/**
 * A logged-in user creates a passkey through androidx.credentials (Flores.createPasskeyAccountFromNative,
 * on the device's provider stand-in) and registers it; after logging out, the login screen's
 * passkey button logs in with it.
 */
@RunWith(AndroidJUnit4::class)
class PasskeyTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        FloresTestSetup.start(context)
        // Its passkeys list is read at the end of both tests: it holds exactly one entry after a
        // successful creation and none when creation fails.
        DevicePasskeyProviderStandIn.install(context)
    }

    @After
    fun tearDown() = BackendServer.stop()

    @Test
    fun passkeyCreatedOnTheDeviceLogsInFromTheLoginScreen() {
        // The user id below comes from the stored token details, so this login must succeed; each
        // of the two !! operators fails the test early if no details or no user id were stored.
        assertTrue(FloresTestSetup.logIn("+6281311112222").isSuccess)
        val userId = SharedPrefsAuthStore(context).tokenDetails!!.userId!!
        val repository = Injection.getPasskeyRepository()
        // A bare ComponentActivity set up by Robolectric serves as the host activity that
        // createPasskeyAccountFromNative takes.
        val settings = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

        // runBlocking runs the suspend repository calls and the creation in order on the test
        // thread. The variable created is read right after createPasskeyAccountFromNative returns,
        // so onSuccess must have run by then, or the !! below fails.
        runBlocking {
            val begin = repository.beginPasskeyRegistration(PasskeyRegistrationBeginRequestApi(userId))
            var created: CreatePublicKeyCredentialResponse? = null
            Flores.createPasskeyAccountFromNative(
                settings, (begin as Either.Right).value.toNative(), "passkey_settings",
                onSuccess = { created = it }, onError = { throw it }
            )
            // The registration JSON is parsed into the native completion model so its id, type,
            // rawId and the two attestation fields can be copied into the API request.
            val registration = Gson().fromJson(created!!.registrationResponseJson, PasskeyRegistrationCompletionNative::class.java)
            val completion = repository.completePasskeyRegistration(
                PasskeyRegistrationCompletionRequestApi(
                    id = registration.id,
                    type = registration.type,
                    rawId = registration.rawId,
                    response = PasskeyRegistrationCompletionResponseBodyApi(
                        registration.response?.attestationObject, registration.response?.clientDataJSON
                    ),
                    deviceId = FloresTestSetup.ANDROID_ID,
                    deviceModel = Flores.getDeviceModelName(),
                )
            )
            assertTrue(completion is Either.Right)
        }
        // single() on both sides also checks that exactly one passkey exists on the device and
        // exactly one on the backend, and that the two share a credential id.
        assertEquals(DevicePasskeyProviderStandIn.passkeys.single().credentialId, FloresBackend.passkeys.single().credentialId)
        Flores.clearSession()
        // After clearSession the access token reads as an empty string, not null.
        assertEquals("", Flores.getAccessToken())

        val login = Robolectric.buildActivity(FloresOtpLoginActivity::class.java).setup().get()
        // The passkey layout has to be visible for the tap on btnPasskey to reach the button.
        assertEquals(View.VISIBLE, login.requireViewById<View>(R.id.passkeyLayout).visibility)
        FloresTestSetup.tap(login.requireViewById(R.id.btnPasskey))
        // Waits on the main thread until the login activity finishes itself, which happens once
        // the passkey login has a session.
        FloresTestSetup.awaitMain { login.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        // The earlier OTP login also made a session, so single() over unrevoked sessions requires
        // the logout to have revoked it; exactly one live session must remain.
        val session = FloresBackend.sessions.values.single { !it.revoked }
        assertEquals(session.accessToken, Flores.getAccessToken())
        assertEquals(userId, session.userId)
    }

    @Test
    fun aDeviceWithoutAPasskeyProviderGetsOnlyTheError() {
        assertTrue(FloresTestSetup.logIn("+6281311113333").isSuccess)
        val userId = SharedPrefsAuthStore(context).tokenDetails!!.userId!!
        // Nulling the services in the app's own package info leaves the device looking as if it
        // has no passkey provider to create credentials with.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).services = null
        val settings = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val outcomes = mutableListOf<String>()

        runBlocking {
            val begin = Injection.getPasskeyRepository().beginPasskeyRegistration(PasskeyRegistrationBeginRequestApi(userId))
            Flores.createPasskeyAccountFromNative(
                settings, (begin as Either.Right).value.toNative(), "passkey_settings",
                onSuccess = { outcomes += "created" }, onError = { outcomes += "error" }
            )
        }
        // Only the error callback ran, and only once, and nothing was stored on the device.
        assertEquals(listOf("error"), outcomes)
        assertTrue(DevicePasskeyProviderStandIn.passkeys.isEmpty())
    }

    /** What the app's passkey settings screen hands to flores: the server's options, WebAuthn-keyed. */
    private fun PasskeyRegistrationBeginResponseApi.toNative() = PasskeyRegistrationBeginNative(
        challenge = challenge,
        rp = PasskeyRegistrationRpNative(rp?.id, rp?.name),
        user = PasskeyRegistrationUserNative(user?.id, user?.name, user?.displayName),
        pubKeyCredParams = pubKeyCredParams?.map { PasskeyRegistrationPubKeyCredParamsNative(it.type, it.alg) },
        timeout = timeout,
        attestation = attestation,
        excludeCredentials = excludeCredentials?.map { PasskeyRegistrationExcludeCredentialsNative(it.id, it.type) },
        authenticatorSelection = authenticatorSelection?.let {
            // A missing rp or user still yields a native object with null fields, while a missing
            // authenticatorSelection stays null; otherwise its four fields are copied in the same
            // order.
            PasskeyRegistrationAuthenticatorSelectionNative(
                it.authenticatorAttachment, it.requireResidentKey, it.userVerification, it.residentKey
            )
        },
    )
}
