package com.quadevel.flores.auth.models

/**
 * States of login.
 *
 */
enum class LoginState {
    /**
     * Only two states exist, with no in-progress value.
     */
    LOGGED_IN,
    LOGIN_REQUIRED,
}
