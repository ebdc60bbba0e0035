package com.quadevel.eprescription.presentation.viewmodel

/**
 * Default upper limit for the day count, capped at two digits.
 */
const val DEFAULT_MAX_NUMBER_OF_DAYS = 99
