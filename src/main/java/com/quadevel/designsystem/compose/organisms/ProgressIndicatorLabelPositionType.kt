/*
 * LABEL_FIRST drops the left line, LABEL_LAST the right, LABEL neither.
 */
package com.quadevel.designsystem.compose.organisms

enum class ProgressIndicatorLabelPositionType {
    LABEL_FIRST,
    LABEL,
    LABEL_LAST,
}
