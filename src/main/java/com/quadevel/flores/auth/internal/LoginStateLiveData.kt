package com.quadevel.flores.auth.internal

import androidx.lifecycle.LiveData
import com.quadevel.flores.auth.internal.store.AuthStore
import com.quadevel.flores.auth.models.LoginState

/**
 * A [LiveData] used to track the user's login state.
 */
internal class LoginStateLiveData(
  private val authStore: AuthStore
) : LiveData<LoginState>() {

  @Volatile
  private var latestLoginState: LoginState? = null

  /**
   * Updates the login state when this [LiveData] becomes active.
   */
  override fun onActive() {
    syncLoginState()
  }

  /**
   * Re-resolves the [LoginState] & posts it to observers when it changed.
   */
  fun refreshLoginState() {
    val newLoginState = resolveLoginState()

    // Skipping equal states keeps observers from being notified again for an unchanged login
    // state.
    if (latestLoginState != newLoginState) {
      latestLoginState = newLoginState
      // postValue lets this run off the main thread; observers receive the new state later, on the
      // main thread.
      postValue(newLoginState)
    }
  }

  /**
   * Uses the [AuthStore.account] to update the current [LoginState] returned by this [LiveData].
   */
  private fun syncLoginState() {
    val newLoginState = resolveLoginState()

    if (value != newLoginState) {
      // onActive runs on the main thread, so setting value directly delivers the state before
      // observers next read it.
      latestLoginState = newLoginState
      value = newLoginState
    }
  }

  /**
   * Attempts to resolve a [LoginState] using [AuthStore.account].
   * When a non-null/non-empty value is returned from [AuthStore.account], it will return [LoginState.LOGGED_IN].
   * Otherwise, it will return [LoginState.LOGIN_REQUIRED].
   */
  private fun resolveLoginState(): LoginState {
    val account = authStore.account

    // An empty account string counts as logged out, the same as null.
    return if (account.isNullOrEmpty()) {
      LoginState.LOGIN_REQUIRED
    } else {
      LoginState.LOGGED_IN
    }
  }
}
