/*
 * Declares only a private line-count limit constant of two.
 */
package com.quadevel.designsystem.compose.atoms

private const val LINK_MAX_LINES = 2
