/*
 * Thrown on HTTP 409 with error code EMAIL_TAKEN, carrying that code as its message.
 */
package com.quadevel.doctor.registration.data.repository

class EmailTakenException : Exception("EMAIL_TAKEN")
