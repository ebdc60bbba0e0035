/*
 * Sends the profile-deletion request and publishes the outcome as a ScreenState in LiveData for
 * the bottom sheet to observe. A network failure becomes ServerError, a non-success response
 * becomes Error, and a success becomes Success. A cancelled call publishes nothing.
 */
package com.quadevel.doctor.ui.profileFragment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quadevel.doctor.network.service.GiliService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Defaults to GiliService.service; another service can be passed through the constructor.
 */
class DeleteProfileViewModel(private val giliService: GiliService.IGiliService = GiliService.service): ViewModel() {

    /**
     * Has no initial value, so observers receive nothing until a request finishes.
     */
    private val _deleteAccountState = MutableLiveData<ScreenState>()

    fun deleteAccount() {
        giliService.deleteProfile()
            .enqueue(object : Callback<Void> {
                override fun onFailure(call: Call<Void>, t: Throwable) {
                    // Assigns value rather than calling postValue, which relies on Retrofit
                    // delivering enqueue callbacks on the Android main thread.
                    _deleteAccountState.value = ScreenState.ServerError
                }

                override fun onResponse(call: Call<Void?>, response: Response<Void?>) {
                    // A cancelled call leaves the state untouched, so the sheet keeps showing its
                    // loader.
                    if (call.isCanceled) {
                        return
                    }
                    if (response.isSuccessful) {
                        _deleteAccountState.value = ScreenState.Success
                    } else {
                        _deleteAccountState.value = ScreenState.Error
                    }
                }
            })
    }

    /**
     * Returns the mutable instance itself, so callers can also set the state.
     */
    fun getDeleteAccountState(): MutableLiveData<ScreenState> {
        return _deleteAccountState
    }
}
