/*
 * Carries a user-facing message when loading or searching specialties fails.
 */
package com.quadevel.doctor.registration.data.repository

class SpecialtyLoadException(message: String) : Exception(message)
