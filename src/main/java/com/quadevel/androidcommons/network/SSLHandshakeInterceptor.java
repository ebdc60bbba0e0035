/*
 * Passes each request through unchanged and, once the response arrives, logs at info level the
 * negotiated TLS version and cipher suite from the response's handshake.
 */
package com.quadevel.androidcommons.network;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.CipherSuite;
import okhttp3.Handshake;
import okhttp3.Interceptor;
import okhttp3.Response;

import timber.log.Timber;

public class SSLHandshakeInterceptor implements Interceptor{

    private void logHandshake(Response response) {
        if (response != null) {
            final Handshake handshake = response.handshake();
            // The handshake is null for calls made without TLS, such as plain HTTP, so nothing is
            // logged for them.
            if (handshake != null) {
                final CipherSuite cipherSuite = handshake.cipherSuite();
                Timber.i("TLS: " + handshake.tlsVersion() + ", CipherSuite: "
                        + cipherSuite);
            }
        }
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        logHandshake(response);
        return response;
    }
}
