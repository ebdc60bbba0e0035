package com.quadevel.doctor.registration.completeprofile

import android.util.Patterns

/**
 * The email field's error: none, or the backend said another doctor uses the address.
 */
enum class EmailErrorState {
    None,
    Taken
}

/** True for a well-formed email address. */
fun String.isValidEmail(): Boolean = isNotBlank() && Patterns.EMAIL_ADDRESS.matcher(this).matches()
