/*
 * Two orientation values, HORIZONTAL and VERTICAL, for progress indicator variants.
 */
package com.quadevel.designsystem.compose.organisms

enum class ProgressIndicatorVariantsType {
    HORIZONTAL,
    VERTICAL,
}
