package com.quadevel.doctor.consultation.summary.presentation

// Configuration for error states
data class AidaErrorInfo(
    val title: String,
    val message: String,
    // Resource ID for error illustration
    val imageRes: Int = 1234,
    val buttonId: Int = 1234,
)
