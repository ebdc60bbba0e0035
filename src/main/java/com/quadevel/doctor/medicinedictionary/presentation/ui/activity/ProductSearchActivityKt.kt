/*
 * Shared search delay and status code treated as no results.
 */
@file:JvmName("ProductSearchActivityKt")

package com.quadevel.doctor.medicinedictionary.presentation.ui.activity

const val SEARCH_DELAY_INTERVAL = 300L
const val NO_RESULTS_FOUND_STATUS_CODE = 404
