package com.quadevel.designsystem.compose.atoms

/**
 * App whose theme colours a component takes: H4C (patient app) or H4D (doctor app).
 */
enum class AppSource {
    H4C, H4D
}
