package com.quadevel.eprescription.interfaces;

/**
 * Result callback of the prescription network client: one of the two methods is called once per request.
 */
public interface IPrescriptionNetworkCallback<T> {
    void onSuccess(T response);

    void onFailure(Throwable throwable);
}
