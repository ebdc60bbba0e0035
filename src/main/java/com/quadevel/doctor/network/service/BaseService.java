package com.quadevel.doctor.network.service;

import com.quadevel.doctor.R;
import com.quadevel.doctor.app.DoctorApp;

import okhttp3.OkHttpClient;

/**
 * Base of the app's Retrofit services: each builds its API on the app's OkHttp client
 * (OkHttpClientBuilderFactory) against the app's backend, R.string.base_url.
 *
 * @param <T> Type of the API that is built.
 */
public abstract class BaseService<T> {

    protected abstract T createApi(OkHttpClient okHttpClient);

    public String getBaseUrl() {
        return DoctorApp.getApp().getString(R.string.base_url);
    }

    /** The same base URL, under the name some services read it by. */
    public String baseUrl() {
        return getBaseUrl();
    }

    /** Builds a new API on a new client. */
    public T buildService() {
        return createApi(new OkHttpClientBuilderFactory().build().build());
    }

    public T buildApi() {
        return buildService();
    }

    public T createDefaultApi() {
        return buildService();
    }

    public T getService() {
        return buildService();
    }
}
