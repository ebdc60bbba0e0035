package com.quadevel.flores

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.quadevel.flores.auth.models.LoginState

/**
 * [LoginStateViewModel] to get the login state of the user and act as view models,
 * interfacing between this layer & clients.
 *
 * It provides [getUserLoginState] for clients to listen to LiveData of user login state
 */
open class LoginStateViewModel(private val floresModule: FloresModule? = FloresModule.instance) : ViewModel() {

    /**
     * Read once at construction. If a null module is passed, this stays null and so does
     * getUserLoginState().
     */
    private val userLoginState: LiveData<LoginState>? = floresModule?.getLoginState()

    /**
     * Getter for user login state
     */
    fun getUserLoginState(): LiveData<LoginState>? = userLoginState

}
