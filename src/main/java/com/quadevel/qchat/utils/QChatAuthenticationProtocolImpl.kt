/*
 * Logs into the Peldavik SDK through a nonce challenge. login only stores the listener.
 * setLoginDelegate then either reports the existing account or fetches a JWT nonce, has the
 * delegate turn it into an identity token on the background looper, and hands that token to
 * PeldavikCore. Every outcome goes to the stored listener through a null-safe call, so if login
 * has not been called first, results are silently dropped. Two AtomicBooleans keep a second nonce
 * request or token resolution from starting while one is running, and an overlapping call returns
 * without any callback.
 */
package com.quadevel.qchat.utils

import android.os.Handler
import com.quadevel.androidcommons.os.BackgroundLooper
import com.quadevel.qchat.protocols.QChatAuthenticationProtocol
import com.quadevel.qchat.protocols.QChatLoginDelegateProtocol
import com.peldavik.sdk.chat.core.PeldavikCore
import com.peldavik.sdk.chat.core.data.model.PeldavikAccount
import com.peldavik.sdk.chat.core.data.model.PeldavikNonce
import com.peldavik.sdk.chat.core.data.remote.PeldavikApi
import com.peldavik.sdk.chat.core.util.PeldavikRxExecutor
import timber.log.Timber
import java.util.concurrent.atomic.AtomicBoolean

internal class QChatAuthenticationProtocolImpl : QChatAuthenticationProtocol {
    private var authListener: QChatAuthListener<PeldavikAccount>? = null
    /**
     * Set when the nonce request starts. It is cleared in onError, or after respondToChallenge
     * returns on the background handler, so it covers the exchange up to the point the token is
     * passed to the SDK.
     */
    private val nonceRequesterCallInProgress = AtomicBoolean(false)
    private val idTokenProviderCallInProgress = AtomicBoolean(false)
    /**
     * resolveToken is called on this looper's thread rather than inside the executor's success
     * callback.
     */
    private val bkgHandler = Handler(BackgroundLooper.getLooper())

    private fun respondToChallenge(
        nonce: String,
        loginDelegate: QChatLoginDelegateProtocol
    ) {
        Timber.d("respondToChallenge init...")
        if (idTokenProviderCallInProgress.compareAndSet(false, true)) {
            val identityToken = loginDelegate.resolveToken(nonce)
            setIdentityTokenToPeldavik(identityToken)
            idTokenProviderCallInProgress.set(false)
        }
    }

    private fun setIdentityTokenToPeldavik(identityToken: String?) {
        if (identityToken == null) {
            Timber.d("setIdentityTokenToPeldavik identityToken is null")
            // A null token is reported as an Exception wrapping a NullPointerException, and
            // nothing is retried.
            authListener?.onError(Exception(NullPointerException()))
        } else {
            Timber.d("peldavik login retry respondToChallenge")
            // retry(3) resubscribes up to three more times after a failed SDK login before onError
            // is reached.
            PeldavikRxExecutor.execute(
                PeldavikCore.setUserWithIdentityToken(identityToken).retry(3),
                object : PeldavikRxExecutor.Listener<PeldavikAccount> {
                    override fun onSuccess(peldavikAccount: PeldavikAccount) {
                        Timber.d("peldavik login retry respondToChallenge success")
                        authListener?.onSuccess(peldavikAccount)
                    }

                    override fun onError(throwable: Throwable) {
                        Timber.e("peldavik login retry respondToChallenge error " + throwable.message)
                        authListener?.onError(throwable)
                    }
                }
            )
        }
    }

    override fun logout() {
        // Clears only the SDK user; the stored listener and the in-progress flags stay as they
        // are.
        PeldavikCore.clearUser()
    }

    override fun setLoginDelegate(loginDelegate: QChatLoginDelegateProtocol) {
        if (PeldavikCore.hasSetupUser()) {
            Timber.i("Already logged in to Peldavik")
            // An existing session is reported at once, with no nonce request.
            authListener?.onSuccess(PeldavikCore.getPeldavikAccount())
        } else {
            Timber.i("Not logged in to Peldavik, logging in")
            if (nonceRequesterCallInProgress.compareAndSet(false, true)) {
                PeldavikRxExecutor.execute(PeldavikApi.INSTANCE?.getJWTNonce()?.retry(3), object : PeldavikRxExecutor.Listener<PeldavikNonce> {
                    override fun onSuccess(peldavikNonce: PeldavikNonce) {
                        // postAtFrontOfQueue runs the challenge ahead of any other work already
                        // queued on the background looper.
                        bkgHandler.postAtFrontOfQueue {
                            Timber.d("Requesting nounce success " + peldavikNonce.nonce)
                            respondToChallenge(peldavikNonce.nonce, loginDelegate)
                            nonceRequesterCallInProgress.set(false)
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        Timber.e("Requesting nounce onError " + throwable.message)
                        // The flag is cleared before the listener is notified, so the listener can
                        // call setLoginDelegate again right away.
                        nonceRequesterCallInProgress.set(false)
                        authListener?.onError(throwable)
                    }
                })
            }
        }
    }

    override fun login(authListener: QChatAuthListener<PeldavikAccount>) {
        // Replaces any earlier listener, so the results of a flow already in progress go to the
        // newest one.
        this.authListener = authListener
    }
}
