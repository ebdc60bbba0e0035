/*
 * Test of Flores token refresh against the stub backend server. The test instance registers on the
 * default EventBus to collect the refresh events. refreshAuthToken runs on a single worker thread
 * and is waited on with get(), so the event list is read only after each call returns. Order
 * matters: a successful refresh comes first, then the phone number's sessions are revoked and a
 * second refresh must fail.
 */
package com.quadevel.flores

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.flores.auth.models.AuthResponse
import com.quadevel.flores.auth.models.AuthTokenResponse
import com.quadevel.flores.auth.models.ErrorResponse
import com.quadevel.flores.events.AuthTokenRefreshed
import com.quadevel.flores.events.AuthTokenRevoked
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import stubs.backend.BackendServer
import stubs.backend.FloresBackend

/**
 * Flores.refreshAuthToken (off the main thread) swaps the stored tokens for new ones and posts
 * AuthTokenRefreshed; once the server has revoked the session, the refresh answers 401 with code
 * 1008 and AuthTokenRevoked is posted (the app then logs the user out).
 */
@RunWith(AndroidJUnit4::class)
class AuthTokenRefreshTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Subscribers with EventBus's default posting mode run on the thread that posts, here the
     * worker, so the list is a thread-safe CopyOnWriteArrayList.
     */
    private val events = CopyOnWriteArrayList<Any>()
    /**
     * A single worker keeps refreshAuthToken off the test thread. tearDown shuts it down.
     */
    private val worker = Executors.newSingleThreadExecutor()

    @Subscribe
    fun onRefreshed(event: AuthTokenRefreshed) {
        events += event
    }

    @Subscribe
    fun onRevoked(event: AuthTokenRevoked) {
        events += event
    }

    @Before
    fun setUp() {
        FloresTestSetup.start(context)
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        // Unregistering keeps the default bus from holding this instance after the test.
        EventBus.getDefault().unregister(this)
        worker.shutdown()
        BackendServer.stop()
    }

    @Test
    fun refreshStoresNewTokensAndARevokedSessionPostsAuthTokenRevoked() {
        val phoneNumber = "+6281298765432"
        assertTrue(FloresTestSetup.logIn(phoneNumber).isSuccess)
        val firstToken = Flores.getAccessToken()

        val refreshed = worker.submit<AuthResponse<AuthTokenResponse>?> { Flores.refreshAuthToken() }.get()
        assertTrue(refreshed!!.isSuccess)
        val newToken = Flores.getAccessToken()
        assertNotEquals(firstToken, newToken)
        // The backend holds exactly one session, and its access token is the one now stored
        // locally.
        assertEquals(FloresBackend.sessions.values.single().accessToken, newToken)
        assertEquals(listOf(AuthTokenRefreshed::class.java), events.map { it.javaClass })

        FloresBackend.revokeSessionsOf(phoneNumber)
        // After revocation the refresh returns an error response: status 401 with code "1008".
        val rejected = worker.submit<ErrorResponse?> { Flores.refreshAuthToken()?.errorResponse }.get()
        assertEquals("1008", rejected?.code)
        assertEquals(401, rejected?.statusCode)
        assertEquals(listOf(AuthTokenRefreshed::class.java, AuthTokenRevoked::class.java), events.map { it.javaClass })
    }
}
