/*
 * Names the two left-to-right placements of the positive and negative buttons.
 */
package com.quadevel.androidcommons.compose.bottomSheet

public enum class InsuranceBottomSheetButtonOrder {
    NegativeLeftPositiveRight,
    PositiveLeftNegativeRight,
}
