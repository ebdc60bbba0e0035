/*
 * Lists four feedback states, the value type passed to onStateChange.
 */
package com.quadevel.androidcommons.compose

enum class LabTestSummaryFeedback {
    POSITIVE, NEGATIVE, INITIAL, NEGATIVE_IN_PROGRESS
}
