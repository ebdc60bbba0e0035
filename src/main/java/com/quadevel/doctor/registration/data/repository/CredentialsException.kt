package com.quadevel.doctor.registration.data.repository

/**
 * Backend error from a credentials call.
 */
class CredentialsException(message: String) : Exception(message)
