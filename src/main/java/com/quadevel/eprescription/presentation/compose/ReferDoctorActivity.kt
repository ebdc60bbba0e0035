package com.quadevel.eprescription.presentation.compose

/**
 * These are top-level constants, so callers use them without a class qualifier.
 */
const val SCREEN_STATE_TYPE = "SCREEN_STATE_TYPE"
const val DIALOG_DISCARD_DOCTOR_REFERRAL = 1100
const val MANUAL_DOC_NAME = "manualDocName"
const val VIEW_TYPE = "VIEW_TYPE"
