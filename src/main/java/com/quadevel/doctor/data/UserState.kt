package com.quadevel.doctor.data

private const val UNKNOWN_COMMAND = "Unknown command!"

/**
 * The user's account state, kept in the preferences under user_current_state_key.
 */
enum class UserState {
    NEW
}
