/*
 * Builds a two-link PushNotificationHandler chain of EventHandler instances; each link takes one
 * event name and records what it would show in a shared list. Sign-in state is switched by writing
 * a Session into QuadevelAuthManager's static sAuthManager field through reflection, so dispatch
 * sees either a null or a non-null access token. Each message carries an event and a
 * localization_content JSON with default and id translations for title and body.
 */
package com.quadevel.h4ccommons.notification

import android.app.Application
import android.content.Context
import androidx.core.os.CancellationSignal
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.messaging.RemoteMessage
import com.quadevel.flores.FloresModule
import com.quadevel.flores.auth.AuthManager
import com.quadevel.flores.auth.QuadevelAuthManager
import com.quadevel.flores.auth.models.AuthResponse
import com.quadevel.flores.auth.models.AuthTokenDetails
import com.quadevel.flores.auth.models.AuthTokenResponse
import com.quadevel.flores.auth.models.LoginState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/**
 * Push messages go down the handler chain: the handler that takes a message shows it with the
 * title and body localised from its payload, but only to a signed-in user unless it allows
 * signed-out users; a message no handler takes goes on to the next one.
 */
@RunWith(AndroidJUnit4::class)
class PushNotificationHandlerTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** Stands in for flores' session: a user holding this access token is signed in. */
    private class Session(override var accessToken: String?) : AuthManager {
        // If dispatch read tokenDetails or called fetchToken, the test would fail with
        // UnsupportedOperationException; the other members do nothing or hold an empty LiveData.
        override fun fetchToken(cancellationSignal: CancellationSignal?): AuthResponse<AuthTokenResponse> = throw UnsupportedOperationException()
        override val tokenDetails: AuthTokenDetails get() = throw UnsupportedOperationException()
        override val loginState: LiveData<LoginState> = MutableLiveData()
        override fun logout() {}
        override fun onLoginSuccess() {}
        override fun clearSession() {}
    }

    /**
     * Records which handler showed a message and the localised title and body it was given.
     */
    private class Shown(val handler: String, val title: String?, val body: String?)

    private class EventHandler(
        private val event: String,
        private val shown: MutableList<Shown>,
        private val toSignedOut: Boolean = false,
    ) : PushNotificationHandler(FloresModule()) {
        /**
         * The event value from the message data decides whether this link takes the message or
         * passes it down the chain.
         */
        override fun shouldHandle(remoteMessage: RemoteMessage) = remoteMessage.getEvent() == event
        /**
         * true lets this handler show the message with nobody signed in; false leaves showing it
         * to the signed-in check.
         */
        override fun shouldShowNotification(remoteMessage: RemoteMessage) = toSignedOut
        override fun showNotification(context: Context, remoteMessage: RemoteMessage, localizedTitle: String?, localizedBody: String?) {
            shown.add(Shown(event, localizedTitle, localizedBody))
        }
    }

    private fun message(event: String) = RemoteMessage.Builder("doctor@fcm").setData(
        mapOf(
            "event" to event,
            "localization_content" to """{"title": {"default": "Patient waiting", "id": "Pasien menunggu"},
                "body": {"default": "Your consultation has started", "id": "Konsultasi Anda dimulai"}}""",
        )
    ).build()

    private fun signIn(token: String?) {
        // Replaces the static manager directly, so no login flow runs; a null token means signed
        // out.
        QuadevelAuthManager::class.java.getDeclaredField("sAuthManager").apply { isAccessible = true }.set(null, Session(token))
    }

    @Test
    fun theHandlerOfAnEventShowsItLocalisedAndOnlyToSignedInUsers() {
        val shown = mutableListOf<Shown>()
        val chain = EventHandler("consultation_started", shown).apply {
            setNext(EventHandler("app_update", shown, toSignedOut = true))
        }

        signIn(null)
        // Signed out, consultation_started is taken by the first link but not shown, while
        // app_update is shown because its handler allows signed-out users.
        chain.dispatch(app, message("consultation_started"))
        chain.dispatch(app, message("app_update"))
        assertEquals(listOf("app_update"), shown.map { it.handler })

        signIn("access-token")
        chain.dispatch(app, message("consultation_started"))
        assertEquals(listOf("app_update", "consultation_started"), shown.map { it.handler })
        // The expected strings are the default translations, not the id ones.
        assertEquals("Patient waiting", shown.last().title)
        assertEquals("Your consultation has started", shown.last().body)
    }
}
