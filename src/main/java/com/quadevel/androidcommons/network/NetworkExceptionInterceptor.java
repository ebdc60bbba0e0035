/*
 * Turns server failures and TLS errors on OkHttp calls into one consistent behaviour. Responses
 * coded 500 or above are swapped for a synthetic HTTP 500 carrying a Gson-serialized ApiError. SSL
 * and unknown-host exceptions are logged with Timber, reported to Crashlytics and rethrown.
 * intercept hands each call to handleChain, which uses the other helpers. A handshake failure not
 * caused by a certificate gets one retry when ConnectivityUtils reports a network.
 */
package com.quadevel.androidcommons.network;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import timber.log.Timber;

public class NetworkExceptionInterceptor implements Interceptor {
    private static final String INTERNAL_SERVER_ERROR = "Internal Server Error";
    private static final String INTERNAL_SERVER_ERROR_CODE = "1001";
    /**
     * Used only to ask ConnectivityUtils about the network before the handshake retry.
     */
    private Context context;

    public NetworkExceptionInterceptor(Context context) {
        this.context = context;
    }

    /**
     * The status is fixed at 500 whatever msg and code say, and msg fills both the message and the
     * details. Example: a server 503 reaches the caller as a 500 with message "Internal Server
     * Error" and error code "1001".
     */
    private Response buildErrorResponse(Request originalRequest, Headers headers, String msg, String code) {
        ApiError apiError = new ApiError();
        apiError.setStatusCode(500);
        apiError.setErrorCode(code);
        apiError.setMessage(msg);
        apiError.setDetails(msg);
        return new Response.Builder()
                .code(500)
                .protocol(Protocol.HTTP_1_1)
                .headers(headers)
                .request(originalRequest)
                .message(msg)
                .body(ResponseBody.create(new Gson().toJson(apiError),
                        MediaType.get("application/json")))
                .build();
    }

    /**
     * Consumes the body as a string, so it cannot be read again. If the body is not JSON or has no
     * message key, the exception is reported to Crashlytics and its own message is returned
     * instead.
     */
    private String extractMessage(ResponseBody responseBody) {
        try {
            final JSONObject jObjError = new JSONObject(responseBody.string());
            return jObjError.getString("message");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return e.getMessage();
        }
    }

    private Response handleChain(@NonNull Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Headers headers = chain.request().headers();
        try {
            Response response = chain.proceed(chain.request());
            // Codes up to 499, 4xx client errors included, pass through untouched.
            if (response == null || response.code() <= 499) {
                return response;
            } else {
                Timber.e("Exception: " + extractMessage(response.body()));
                return buildErrorResponse(originalRequest, headers, INTERNAL_SERVER_ERROR, INTERNAL_SERVER_ERROR_CODE);
            }
        } catch (SSLHandshakeException ex) {
            if (ex.getCause() instanceof CertificateException) {
                logAndReport(ex);
                throw ex;
            }
            // The retry happens once, and only when a network is reported. Its response faces the
            // same 499 cutoff, and a 5xx response is closed before the synthetic one replaces it.
            if (ConnectivityUtils.isNetworkAvailable(context)) {
                try {
                    Response response = chain.proceed(originalRequest);
                    if (response == null || response.code() <= 499) {
                        return response;
                    } else {
                        response.close();
                        return buildErrorResponse(originalRequest, headers, INTERNAL_SERVER_ERROR, INTERNAL_SERVER_ERROR_CODE);
                    }
                } catch (Throwable throwable) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    throw throwable;
                }
            } else {
                throw ex;
            }
        } catch (SSLPeerUnverifiedException ex) {
            logAndReport(ex);
            throw ex;
        } catch (UnknownHostException ex) {
            logAndReport(ex);
            throw ex;
        } catch (SSLException e) {
            logAndReport(e);
            throw e;
        }
    }

    private void logAndReport(Exception ex) {
        Timber.e(ex.getMessage());
        FirebaseCrashlytics.getInstance().recordException(ex);
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws
            IOException {
        return handleChain(chain);
    }
}
