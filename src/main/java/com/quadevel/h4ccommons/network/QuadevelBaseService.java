package com.quadevel.h4ccommons.network;

import com.quadevel.androidcommons.AppContextProvider;

import okhttp3.OkHttpClient;

/**
 * Base class for services built on the shared OkHttpClient.
 *
 * @param <T> Type of the service that is built.
 */
abstract public class QuadevelBaseService<T> {

    public T getService() {
        // Every call builds a new service through buildService. Nothing here caches the result.
        return buildService(AppContextProvider.INSTANCE.getCommonConfig().getOkHttpClient());
    }

    abstract protected T buildService(OkHttpClient httpClient);

    public String getBaseUrl() {
        return AppContextProvider.INSTANCE.getCommonConfig().getBaseUrl();
    }
}
