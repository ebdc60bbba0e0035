package com.quadevel.doctor.interfaces

import com.quadevel.androidcommons.network.ApiError

/**
 * The answer of one offline consultation network call.
 */
interface IOfflineConsultationNetworkCallback<T> {
    fun onSuccess(response: T)
    fun onFailure(error: ApiError)
}
