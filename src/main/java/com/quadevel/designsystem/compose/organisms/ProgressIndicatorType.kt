/*
 * Indicator states; indexed rows use COMPLETED up to the current page, otherwise STANDBY.
 */
package com.quadevel.designsystem.compose.organisms

enum class ProgressIndicatorType {
    COMPLETED,
    STANDBY,
    INCOMPLETE,
    NUMERICAL,
    FAILED,
}
