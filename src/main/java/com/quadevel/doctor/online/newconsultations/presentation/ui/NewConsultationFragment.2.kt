package com.quadevel.doctor.online.newconsultations.presentation.ui

/**
 * Upper bound in days for the date switcher's range.
 */
const val CONFIG_DATE_SWITCHER_MAX_DAYS_LIMIT: Int = 15
