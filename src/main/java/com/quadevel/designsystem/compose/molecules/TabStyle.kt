package com.quadevel.designsystem.compose.molecules

/**
 * TabStyle is an enum class of type of tab style with tab measurement.
 *
 * [H4C] tab style where it has min tab width 100dp and padding horizontal of 2dp
 * [H4D] tab style where it has min tab width 82dp and padding horizontal of 3dp
 */

enum class TabStyle {
    /**
     * These constants hold no values. The widths and paddings in the doc are not stored here.
     */
    H4C,
    H4D,
}
