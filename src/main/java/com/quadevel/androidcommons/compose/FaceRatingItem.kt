/*
 * Holds one face rating option: its value, icons for both selection states, and a label.
 */
package com.quadevel.androidcommons.compose

data class FaceRatingItem(
    val value: Int,
    val selectedIcon: Int,
    val unselectedIcon: Int,
    val label: String
)
