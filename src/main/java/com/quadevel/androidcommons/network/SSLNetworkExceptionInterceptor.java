/*
 * Handles server errors and TLS failures on OkHttp calls in the same way as
 * NetworkExceptionInterceptor, with one addition. An SSLPeerUnverifiedException whose message
 * contains "Certificate pinning failure!" becomes a synthetic response with status
 * ErrorUtils.SSL_STATUS_CODE instead of an exception. Every other path matches: codes of 500 and
 * above become a synthetic 500 ApiError response, and handshake failures not caused by a
 * certificate get one retry when ConnectivityUtils reports a network. SSL and unknown-host
 * exceptions are logged, reported to Crashlytics and rethrown. intercept delegates to handleChain,
 * which calls the builders and helpers.
 */
package com.quadevel.androidcommons.network;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.quadevel.androidcommons.utils.ErrorUtils;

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

public class SSLNetworkExceptionInterceptor implements Interceptor {
    private static final String INTERNAL_SERVER_ERROR = "Internal Server Error";
    private static final String INTERNAL_SERVER_ERROR_CODE = "1001";
    /**
     * Used only for the network check before the handshake retry.
     */
    private Context context;

    public SSLNetworkExceptionInterceptor(Context context) {
        this.context = context;
    }


    /**
     * The status is always 500, and msg is copied into both the message and the details of the
     * ApiError.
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
     * Same shape as buildErrorResponse, but both the HTTP code and the ApiError status code come
     * from ErrorUtils.SSL_STATUS_CODE. Callers can therefore tell a pinning failure from a server
     * error by status alone.
     */
    private Response buildPinningErrorResponse(Request originalRequest, Headers headers, String msg, String code) {
        ApiError apiError = new ApiError();
        apiError.setStatusCode(ErrorUtils.SSL_STATUS_CODE);
        apiError.setErrorCode(code);
        apiError.setMessage(msg);
        apiError.setDetails(msg);
        return new Response.Builder()
                .code(ErrorUtils.SSL_STATUS_CODE)
                .protocol(Protocol.HTTP_1_1)
                .headers(headers)
                .request(originalRequest)
                .message(msg)
                .body(ResponseBody.create(new Gson().toJson(apiError),
                        MediaType.get("application/json")))
                .build();
    }


    /**
     * Reads the body into a string, which consumes it. On any parse failure the exception is
     * reported to Crashlytics and its message is returned in place of the server's.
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
            // Example: a 404 is returned as it is, while a 502 is logged and replaced by a 500
            // with code "1001".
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
            // Only a handshake failure without a CertificateException cause reaches this point,
            // and it is retried once.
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
            // The pinning case is logged and reported before it is turned into a response, so it
            // still reaches Crashlytics even though the caller sees no exception.
            logAndReport(ex);
            if (ex.getMessage().contains("Certificate pinning failure!")) {
                return buildPinningErrorResponse(originalRequest, headers, "Certificate pinning failure!", ErrorUtils.SSL_UNVERIFIED_ERROR_CODE);
            } else {
                throw ex;
            }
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
