/*
 * Declares only a private maximum width fraction of 0.5, half.
 */
package com.quadevel.designsystem.compose.molecules

private const val MAX_WIDTH_FRACTION = 0.5f
