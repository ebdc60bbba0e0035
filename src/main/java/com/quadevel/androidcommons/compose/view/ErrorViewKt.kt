/*
 * Defines seventeen integer codes, 0 through 16, that name error-related actions and outcomes; the
 * JvmName annotation fixes the generated Java class name as ErrorViewKt.
 */
@file:JvmName("ErrorViewKt")

package com.quadevel.androidcommons.compose.view

/**
 * Each const value is inlined at compile time, so callers must be recompiled when a number
 * changes.
 */
const val ACTION_TRY_ANOTHER_LOCATION = 0
const val ACTION_REQUEST_PERMISSION = 1
const val ACTION_GOTO_SETTINGS_PAGE = 2
const val ACTION_NETWORK_RETRY = 3
const val ACTION_SOMETHING_WENT_WRONG_RETRY = 4
const val ACTION_REQUEST_ENABLE_LOCATION = 5
const val ACTION_DETECT_CURRENT_LOCATION = 6
const val ACTION_TRANSACTION_FAILED = 7
const val ACTION_TRANSACTION_VERIFICATION_FAILED = 8
const val ACTION_CONFIRM_TRANSACTION_FAILED = 9
const val ACTION_ACCOUNT_LINK_FAILED = 10
const val ACTION_TRANSACTION_FAILED_FOR_ZERO_AMOUNT = 11
const val ACTION_MAX_ORDER_HELP = 12
const val ACTION_ORDER_EXPIRY_RETRY = 13
const val ACTION_COURIER_UNAVAILABLE_RETRY = 14
/**
 * These last two codes drop the ACTION_ prefix but continue the same numbering.
 */
const val RECORD_NOT_FOUND = 15
const val CLIENT_DERIVED_ERROR = 16
