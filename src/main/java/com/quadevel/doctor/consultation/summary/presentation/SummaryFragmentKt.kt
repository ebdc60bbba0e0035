/*
 * Holds the summary screen's request codes and string keys. The request codes 11 to 18 are all
 * distinct, so any two can share one result handler. The internal ones are visible only inside
 * this module.
 */
@file:JvmName("SummaryFragmentKt")

package com.quadevel.doctor.consultation.summary.presentation

internal const val tagProdIssueForDebugging = "PROD_ISSUE_SUMMARY: "

internal const val REQUEST_CANCEL_NOTES = 16

internal const val REQUEST_CANCEL_ERX = 17

internal const val REQUEST_CANCEL_REFERRAL = 18

internal const val REQUEST_CODE_ALERT_ADD_NOTE = 11

internal const val REQUEST_CODE_ALERT_SEND_NOTE = 12

internal const val REQUEST_CODE_ALERT_TAKE_OVER_PD = 13

const val REQUEST_DOSAGE_MISSING_PD = 14

const val REQUEST_EDIT_PRESCRIPTION_PD = 15

/**
 * Note counts are kept as text, so they match only against strings like "1" and never against
 * numbers.
 */
const val NOTE_COUNT_ZERO = "0"

const val NOTE_COUNT_ONE = "1"

const val AIDA_APPROVED = "aida approved"

const val AIDA_REJECTED = "aida_rejected"

const val DIAGNOSIS_NOTES = "diagnosis_notes"

const val CONSULTATION_FEE = "consultation_fee"

const val DOCTOR = "doctor"
