package com.quadevel.eprescription.presentation.rest

/**
 * Day, month, then four-digit year, hyphen-separated.
 */
private const val DATE_FORMAT = "dd-MM-yyyy"
