/*
 * Closed set of three screen outcomes: error, server error and success.
 */
package com.quadevel.doctor.ui.profileFragment

sealed class ScreenState {
    object Error : ScreenState()
    object ServerError : ScreenState()
    object Success : ScreenState()
}
