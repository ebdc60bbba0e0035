package com.quadevel.androidcommons.utils;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.Nullable;

import com.quadevel.androidcommons.R;
import com.quadevel.androidcommons.application.ActivityLifecycleCallbacks;
import com.quadevel.androidcommons.application.AndroidCommons;
import com.quadevel.androidcommons.arch.UCError;
import com.quadevel.androidcommons.compose.view.ErrorCategory;
import com.quadevel.androidcommons.compose.view.ErrorTypeEvent;
import com.quadevel.androidcommons.insurance.InsuranceLinkingErrorResponse;
import com.quadevel.androidcommons.network.ApiError;
import com.quadevel.androidcommons.network.ConnectivityUtils;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Maps throwables to UCError values and tests UCError values by kind. Each kind is a pair of
 * status code and code, and every is*Error check requires both to match.
 */
public class ErrorUtils {

    /**
     * Codes are stored on UCError as strings, so 1001 becomes "1001". The checks below compare
     * that string, ignoring case.
     */
    public static final int NETWORK_ERROR_CODE = 1001;
    private static final int SERVER_ERROR_CODE = 1002;
    private static final int SLOW_NETWORK_ERROR_CODE = 1003;
    public static final int JOB_CANCELLATION_ERROR_CODE = 1004;
    public static final String JOB_CANCELLATION_ERROR_MESSAGE = "Job cancelled";
    static int PARSING_ERROR = 706;
    static String PARSING_ERROR_CODE = "1006";

    /**
     * Every status code set in this class lies between 700 and 711.
     */
    public static final int FIRST_CLIENT_ERROR_CODE = 700;
    public static final int JOB_CANCELLATION_STATUS_CODE = 702;
    public static int UNKNOWN_ERROR_STATUS_CODE = 701;
    public static int UNKNOWN_ERROR_CODE = 10002;
    private static final int NETWORK_ERROR_STATUS_CODE = 703;
    private static final int SERVER_ERROR_STATUS_CODE = 704;
    private static final int SLOW_NETWORK_ERROR_STATUS_CODE = 705;
    public static final int SSL_STATUS_CODE = 711;

    public static final String UNKNOWN_ERROR_MESSAGE = "Unknown error!!";
    public static final String UNKNOWN_ERROR_HEADER = "Oops!";
    public static final String SSL_UNVERIFIED_ERROR_CODE = "7111";
    public static final String UNVERIFIED_PEER_EXCEPTION_MESSAGE = "Certificate pinning failure!";

    private ErrorUtils() {

    }

    /**
     * An error with no code never matches any kind. This lets the callers use getCode() afterwards
     * without a null test.
     */
    private static boolean isEmptyError(UCError error) {
        return error == null
                || error.getCode() == null;
    }

    /**
     * This is a convenient method to compute a UCError from throwable.
     * The returned UCError will be of two types,
     * <ul>
     * <li>Network error: when there is a connectivity issue or the device is offline.</li>
     * <li>Server error: when there are exceptions on the server.</li>
     * </ul>
     * This method uses the {@link Context} from Application container. However, in scenarios where
     * multi-process apps are built, {@link Context} of the current package is not convenient.
     *
     * @see #fromThrowableInContext(Throwable, Context)
     *
     * @param throwable throwable from exception
     * @return returns UCError
     */
    public static UCError fromThrowable(Throwable throwable) {
        // Uses the application-wide context. Code running in another process should call
        // fromThrowableInContext with its own context.
        return fromThrowableInContext(throwable, AndroidCommons.getInstance().getContext());
    }

    /**
     * This is a convenient method to compute a UCError from throwable.
     * The returned UCError will be of two types,
     * <ul>
     * <li>Network error: when there is a connectivity issue or the device is not connected to network.</li>
     * <li>Server error: when there are exceptions on the server.</li>
     * </ul>
     *
     * @param context {@link Context} to use for computation
     * @param throwable throwable from exception
     * @return returns UCError
     */
    public static UCError fromThrowableInContext(Throwable throwable, Context context) {
        // Unlike mapErrorInContext, a connection exception or an offline device both give a
        // network error here, and there is no slow-network or SSL outcome. Everything else,
        // including a null throwable, becomes a server error.
        if (isNetworkFailure(context, throwable)) {
            return networkError();
        } else {
            return serverError(throwable);
        }
    }

    /**
     * This is a convenient method to compute a UCError from throwable.
     * The returned UCError will be of three types,
     * <ul>
     * <li>Network error: when there is a connectivity issue or the device is offline.</li>
     * <li>Slow Network error: when there exceptions related to network speed</li>
     * <li>Server error: when there are exceptions on the server.</li>
     * </ul>
     * This method uses the {@link Context} from Application container. However, in scenarios where
     * multi-process apps are built, {@link Context} of the current package is not convenient.
     *
     * @see #mapErrorInContext(Throwable, Context)
     *
     * @param throwable throwable from exception
     * @return returns UCError
     */
    public static UCError mapError(Throwable throwable) {
        return mapErrorInContext(throwable, AndroidCommons.getInstance().getContext());
    }

    /**
     * This is a convenient method to compute a UCError from throwable.
     * The returned UCError will be of three types,
     * <ul>
     * <li>Network error: when there is a connectivity issue or the device is not connected to network.</li>
     * <li>Slow Network error: when there exceptions related to network speed</li>
     * <li>Server error: when there are exceptions on the server.</li>
     * </ul>
     *
     * @param context {@link Context} to use for computation
     * @param throwable throwable from exception
     * @return returns UCError
     */
    public static UCError mapErrorInContext(Throwable throwable, Context context) {
        // The pinning check runs first, so an SSL failure is reported even when the device is
        // offline. Offline then wins over connection exceptions: a SocketTimeoutException counts
        // as slow network only while connectivity is reported available.
        if (isCertificatePinningFailure(throwable)) {
            return sslError();
        } else {
            if (isOffline(context)) {
                return networkError();
            } else if (isConnectionException(throwable)) {
                return slowNetworkError();
            }

            return serverError(throwable);
        }
    }

    /**
     * Gives text such as "safeCall > ErrorUtils > > throwable = SocketException : Connection
     * reset". A null message is appended as "null".
     */
    private static String buildErrorMessage(@Nullable Throwable throwable) {
        StringBuilder message = new StringBuilder();
        message.append("safeCall > ErrorUtils >");
        if (throwable == null) {
            message.append(" > throwable = null");
        } else {
            message.append(" > throwable = ").append(throwable.getClass().getSimpleName())
                    .append(" : ").append(throwable.getMessage());
        }
        return message.toString();
    }

    /**
     * Returns a UCError for a cancelled job, carrying the throwable's message when present.
     */
    public static UCError jobCancelledError(Throwable throwable) {
        UCError error = new UCError();
        error.setStatusCode(JOB_CANCELLATION_STATUS_CODE);
        error.setCode(String.valueOf(JOB_CANCELLATION_ERROR_CODE));
        // A throwable with a null message leaves the message null. The default text is used only
        // when the throwable itself is null.
        if (throwable != null) {
            error.setMessage(throwable.getMessage());
        } else {
            error.setMessage(JOB_CANCELLATION_ERROR_MESSAGE);
        }
        return error;
    }

    /**
     * Network, SSL and slow-network errors carry no message. Only server, job-cancelled and
     * unknown errors set one.
     */
    public static UCError networkError() {
        UCError error = new UCError();
        error.setCode(String.valueOf(NETWORK_ERROR_CODE));
        error.setStatusCode(NETWORK_ERROR_STATUS_CODE);
        return error;
    }

    public static UCError sslError() {
        UCError error = new UCError();
        error.setCode(SSL_UNVERIFIED_ERROR_CODE);
        error.setStatusCode(SSL_STATUS_CODE);
        return error;
    }

    /**
     * isCertificatePinningFailure recognises this throwable by its message alone. The text must
     * stay equal, ignoring case, to UNVERIFIED_PEER_EXCEPTION_MESSAGE.
     */
    public static Throwable certificatePinningFailure() {
        return new Throwable(UNVERIFIED_PEER_EXCEPTION_MESSAGE);
    }

    public static UCError serverError(@Nullable Throwable throwable) {
        UCError error = new UCError();
        error.setCode(String.valueOf(SERVER_ERROR_CODE));
        error.setStatusCode(SERVER_ERROR_STATUS_CODE);
        error.setMessage(buildErrorMessage(throwable));
        return error;
    }

    /**
     * Uses the same code pair as serverError, so isServerError-style checks agree, but on
     * InsuranceLinkingErrorResponse and with no message.
     */
    public static InsuranceLinkingErrorResponse insuranceServerError() {
        InsuranceLinkingErrorResponse error = new InsuranceLinkingErrorResponse();
        error.setCode(String.valueOf(SERVER_ERROR_CODE));
        error.setStatusCode(SERVER_ERROR_STATUS_CODE);
        return error;
    }

    public static UCError slowNetworkError() {
        UCError error = new UCError();
        error.setCode(String.valueOf(SLOW_NETWORK_ERROR_CODE));
        error.setStatusCode(SLOW_NETWORK_ERROR_STATUS_CODE);
        return error;
    }

    public static UCError unknownError(Throwable exception) {
        UCError error = new UCError();
        error.setStatusCode(UNKNOWN_ERROR_STATUS_CODE);
        error.setCode(String.valueOf(UNKNOWN_ERROR_CODE));
        error.setHeader("Oops");

        // Same rule as jobCancelledError: the default message is used only for a null exception,
        // not for a null message.
        if (exception != null) {
            error.setMessage(exception.getMessage());
        } else {
            error.setMessage(UNKNOWN_ERROR_MESSAGE);
        }

        return error;
    }

    public static boolean isNetworkFailure(Context context, Throwable throwable) {
        // Short-circuits, so connectivity is queried only when the throwable is not a connection
        // exception.
        return isConnectionException(throwable) || isOffline(context);
    }

    /**
     * Checks if the error is of type {@link #NETWORK_ERROR_STATUS_CODE}
     * and {@link #NETWORK_ERROR_CODE}
     *
     * @param error {@link UCError}
     * @return true, if it is, false otherwise.
     */
    public static boolean isNetworkError(UCError error) {
        if (isEmptyError(error)) {
            return false;
        }

        return error.getStatusCode() == NETWORK_ERROR_STATUS_CODE
                && error.getCode().equalsIgnoreCase(String.valueOf(NETWORK_ERROR_CODE));
    }

    public static boolean isOffline(Context context) {
        return !ConnectivityUtils.isNetworkAvailable(context);
    }

    /**
     * Checks if the error is of type {@link #SSL_STATUS_CODE}
     * and {@link #SSL_UNVERIFIED_ERROR_CODE}
     *
     * @param error {@link UCError}
     * @return true, if it is, false otherwise.
     */
    public static boolean isSslError(UCError error) {
        if (error == null) {
            return false;
        }

        return error.getStatusCode() == SSL_STATUS_CODE
                && error.getCode().equalsIgnoreCase(SSL_UNVERIFIED_ERROR_CODE);
    }

    public static boolean handleSslError(UCError error, Context context) {
        if (isSslError(error)) {
            showErrorSnackBar(context, error, null);
            return true;
        }

        return false;
    }

    /**
     * Matching is by message text only. Any throwable of any class with that message counts as a
     * pinning failure.
     */
    public static boolean isCertificatePinningFailure(Throwable throwable) {
        if (throwable == null) {
            return false;
        }

        if (throwable.getMessage() == null) {
            return false;
        }

        return throwable.getMessage().equalsIgnoreCase(UNVERIFIED_PEER_EXCEPTION_MESSAGE);
    }

    public static boolean isServerError(UCError error) {
        if (isEmptyError(error)) {
            return false;
        }

        return error.getStatusCode() == SERVER_ERROR_STATUS_CODE
                && error.getCode().equalsIgnoreCase(String.valueOf(SERVER_ERROR_CODE));
    }

    public static boolean isConnectionException(Throwable throwable) {
        // A null throwable gives false. ConnectException is itself a SocketException, so it is
        // matched by both checks.
        return throwable instanceof ConnectException ||
                throwable instanceof SocketTimeoutException ||
                throwable instanceof UnknownHostException ||
                throwable instanceof SocketException;
    }

    /**
     * Checks if the error is of type {@link #SLOW_NETWORK_ERROR_STATUS_CODE}
     * and {@link #SLOW_NETWORK_ERROR_CODE}
     *
     * @param error {@link UCError}
     * @return true, if it is, false otherwise.
     */
    public static boolean isSlowNetworkError(UCError error) {
        if (isEmptyError(error)) {
            return false;
        }

        return error.getStatusCode() == SLOW_NETWORK_ERROR_STATUS_CODE
                && error.getCode().equalsIgnoreCase(String.valueOf(SLOW_NETWORK_ERROR_CODE));
    }

    public static void showErrorSnackBar(Context context,
                                         UCError ucError,
                                         ApiError apiError) {

        // Nothing is shown without a context, or when both errors are null.
        if (context == null) {
            return;
        }

        String message = context.getString(R.string.error_something_went_wrong);
        int statusCode;
        String errorCode;
        // apiError takes precedence when both errors are given.
        if (apiError != null) {
            statusCode = apiError.getStatusCode();
            errorCode = apiError.getCode();
        } else if (ucError != null) {
            statusCode = ucError.getStatusCode();
            errorCode = ucError.getCode();
        } else {
            return;
        }
        int code;
        try {
            // A null or non-numeric code becomes -1, because Integer.parseInt(null) also throws
            // NumberFormatException. The message is always the generic string resource.
            code = Integer.parseInt(errorCode);
        } catch (NumberFormatException ex) {
            code = Integer.parseInt("-1");
        }
        String stackTrace = "showSSLToast(), errorCode: " + code + ", message: " + message;
        // Every caller's error is tagged as a client-derived SSL error and placed at the bottom,
        // with 5000 as the duration argument.
        ErrorSnackBar.SnackBarAttributes snackBarAttributes = new ErrorSnackBar.SnackBarAttributes(
                message,
                "ErrorUtils",
                statusCode,
                stackTrace,
                ErrorCategory.CLIENT_DERIVED_ERROR,
                ErrorTypeEvent.SSL_ERROR,
                Gravity.BOTTOM, 5000, null, null, null, null);
        ActivityLifecycleCallbacks.Companion.showErrorSnackBar(snackBarAttributes);
    }

}
