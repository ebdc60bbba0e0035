package com.quadevel.designsystem.compose.molecules

/**
 * Snackbar advanced type enum to support predefined snackbar options
 *
 * [DEFAULT] Default Snackbar, where message color is DpDark, and Pill Shape.
 * [POSITIVE] A Positive Snackbar with a positive accent color, where message color is DpDark, and Pill Shape.
 * [NEGATIVE] A Negative Snackbar with a negative accent color, where message color is CriticalDark, and Pill Shape.
 */
enum class SnackbarType {
    /**
     * Default Snackbar, where message color is DpDark, and Pill Shape.
     */
    DEFAULT,

    /**
     * A Negative Snackbar with a negative accent color, where message color is CriticalDark, and Pill Shape.
     */
    NEGATIVE,

    /**
     * A Positive Snackbar with a positive accent color, where message color is DpDark, and Pill Shape.
     */
    POSITIVE
}
