package com.quadevel.androidcommons.network;

import com.google.gson.Gson;

import java.io.Reader;

import timber.log.Timber;

/**
 * Parses a server error response into the given class with Gson.
 * Returns null when the response cannot be parsed.
 */
public final class ErrorResponseParser {

    public static final String TAG = "ErrorResponseParser";
    public static final String TAG_JSON_ERROR = "Future Date as per Device Date:";

    private ErrorResponseParser() { }

    /**
     * Any Exception is caught, including read failures from the Reader as well as malformed JSON.
     * The result must be cast to clazz by the caller.
     */
    public static Object parseJson(Reader reader, Class<?> clazz) {
        try {
            return new Gson().fromJson(reader, clazz);
        } catch (Exception e) {
            Timber.e(TAG_JSON_ERROR + e.toString());
            return null;
        }
    }
}
