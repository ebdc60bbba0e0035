@file:JvmName("ErrorMessageHelperKt")

package com.quadevel.doctor.consultation.util

/**
 * Default error message
 */
const val defaultErrorMessage = "Something went wrong. Please try later."

/**
 * Digital prescription already exists API error code
 */
const val errorCodeDigitalPrescriptionAlreadyExists = "5251"
