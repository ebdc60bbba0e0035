package com.quadevel.flores.auth

import androidx.annotation.Nullable
import androidx.annotation.WorkerThread
import androidx.core.os.CancellationSignal
import androidx.lifecycle.LiveData
import com.quadevel.flores.auth.models.AuthResponse
import com.quadevel.flores.auth.models.AuthTokenDetails
import com.quadevel.flores.auth.models.AuthTokenResponse
import com.quadevel.flores.auth.models.LoginState
import java.io.IOException

interface AuthManager {

    /**
     * Fetches a token. This method is a blocking call.
     *
     * @param cancellationSignal a cancellation signal, can be null if cancellation is not desired.
     * @return the auth token response.
     * @throws IOException on I/O errors.
     */
    @WorkerThread
    @Throws(IOException::class)
    fun fetchToken(@Nullable cancellationSignal: CancellationSignal?): AuthResponse<AuthTokenResponse>

    /**
     * @return the current access token, may be null.
     */
    val accessToken: String?

    /**
     * @return the details of the current token.
     */
    val tokenDetails: AuthTokenDetails

    /**
     * Emits the current [LoginState].
     */
    val loginState: LiveData<LoginState>

    /**
     * Logs the current user out.
     */
    @WorkerThread
    fun logout()

    /**
     * Takes up a session that a login outside this manager (passkey) has stored.
     */
    fun onLoginSuccess()

    /**
     * Clears the current session.
     */
    fun clearSession()
}
