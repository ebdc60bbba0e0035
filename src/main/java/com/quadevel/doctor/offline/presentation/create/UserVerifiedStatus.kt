/*
 * Three outcomes of a user verification check, including when it never ran.
 */
package com.quadevel.doctor.offline.presentation.create

enum class UserVerifiedStatus {
    NOT_PERFORMED,
    FOUND,
    NOT_FOUND
}
