package com.quadevel.androidcommons.network;

import com.quadevel.androidcommons.arch.UCError;

/**
 * An error returned by, or built in place of, a server response. Gson reads and writes it under
 * these field names.
 * The errorCode, errorHeader and errorMessage accessors name the same fields as code, header and
 * message; statusCode, code, header and message are the UCError fields (use cases report an ApiError
 * as their UCError).
 */
public class ApiError extends UCError {

    private String details;

    public String getErrorCode() {
        return getCode();
    }

    public void setErrorCode(String errorCode) {
        setCode(errorCode);
    }

    public void setErrorHeader(String errorHeader) {
        setHeader(errorHeader);
    }

    public void setTitle(String title) {
        setHeader(title);
    }

    public void setErrorMessage(String errorMessage) {
        setMessage(errorMessage);
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
