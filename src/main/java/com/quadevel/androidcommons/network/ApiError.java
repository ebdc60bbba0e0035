package com.quadevel.androidcommons.network;

/**
 * An error returned by, or built in place of, a server response. Gson reads and writes it under
 * these field names.
 * The errorCode, errorHeader and errorMessage accessors name the same fields as code, header and
 * message.
 */
public class ApiError {

    private int statusCode;

    private String code;

    private String header;

    private String message;

    private String details;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getErrorCode() {
        return code;
    }

    public void setErrorCode(String errorCode) {
        this.code = errorCode;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setErrorHeader(String errorHeader) {
        this.header = errorHeader;
    }

    public void setTitle(String title) {
        this.header = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setErrorMessage(String errorMessage) {
        this.message = errorMessage;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
