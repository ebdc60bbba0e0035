/*
 * Carries a user-facing registration error, from the server or a default.
 */
package com.quadevel.doctor.registration.data.repository

class RegistrationException(message: String) : Exception(message)
