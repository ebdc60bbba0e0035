package com.quadevel.eprescription.network.model

/**
 * The call form formatDate(timestamp, pattern) of [Long.formatDate]: the same formatting, with the
 * timestamp passed as the first argument.
 */
fun formatDate(timestamp: Long?, format: String): String = timestamp.formatDate(format)
