/*
 * Two-value login state for Peldavik: logged in or logged out.
 */
package com.quadevel.madura.core.chat.data.models

enum class PeldavikLoginState {
    LOGGED_IN,
    LOGGED_OUT
}
