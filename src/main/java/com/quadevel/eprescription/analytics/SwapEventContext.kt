package com.quadevel.eprescription.analytics

/**
 * Context data shared by swap analytics events
 */
data class SwapEventContext(
    val consultationId: String?,
    val doctorId: String?,
    val originalProductId: String?,
    val entrySource: String,
    val substituteProductId: String?,
    val serviceType: String?
)
