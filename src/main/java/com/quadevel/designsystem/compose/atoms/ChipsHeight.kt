/*
 * Lists the two chip height options, a default and a small one.
 */
package com.quadevel.designsystem.compose.atoms

enum class ChipsHeight {
    DEFAULT, SMALL
}
