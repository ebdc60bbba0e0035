/*
 * Defines a private bullet id and the bullet character, U+2022.
 */
package com.quadevel.designsystem.compose.atoms

private const val BULLET_ID = "hilda_bullet"

private const val BULLET_ALTERNATE_TEXT = "\u2022"
