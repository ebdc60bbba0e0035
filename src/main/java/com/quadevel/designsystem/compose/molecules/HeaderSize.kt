/*
 * Three header sizes, from the extra-large title down to medium title.
 */
package com.quadevel.designsystem.compose.molecules

enum class HeaderSize {
    TitleXL, TitleLarge, TitleMedium
}
