/*
 * Turns each login state from the host's view model into a success or failure call on whatever
 * login result callback the activity holds at that moment.
 */
package com.quadevel.microplatform.runtime.presentation

import com.quadevel.flores.auth.models.LoginState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LoginStateObserver(private val activity: MicroAppHostActivity) {
    suspend fun observe(scope: CoroutineScope) {
        // Launches and returns at once, so observe does not hold up its caller.
        scope.launch {
            activity.viewModel.observeLoginState().collect { state ->
                handleLoginState(state)
            }
        }
    }

    private suspend fun handleLoginState(state: LoginState) {
        // Every state other than LOGGED_IN counts as failure; a null callback drops the event.
        if (state == LoginState.LOGGED_IN) {
            activity.loginResultCallback?.onSuccess()
        } else {
            activity.loginResultCallback?.onFailure()
        }
    }
}
