package com.quadevel.doctor.attribution

/**
 * Normalized install attribution payload and the provider it came from.
 */
data class InstallAttributes(
    val map: Map<String, String>,
    val provider: String
)
