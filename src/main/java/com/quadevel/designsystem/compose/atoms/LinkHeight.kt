/*
 * Three link height choices, small to large, carrying no data.
 */
package com.quadevel.designsystem.compose.atoms

enum class LinkHeight {
    SMALL,
    MEDIUM,
    LARGE
}
