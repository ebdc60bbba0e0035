/*
 * Holds the fixed settings for the relation picker sheet: flags for sheet behaviour and bar
 * appearance, label typography, and two values that must be read inside composition because they
 * depend on resources or window insets.
 */
package quadevel.patientmanagement.presentation.widget

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import com.quadevel.androidcommons.R

/**
 * Default values for the Relation picker sheet.
 */
internal object RelationPickerSheetDefaults {

    const val SKIP_PARTIALLY_EXPANDED = true
    const val LIGHT_STATUS_BARS = true
    const val LIGHT_NAVIGATION_BARS = false

    // ──────────────────────────────────────────────────────────────
    // Typography
    // ──────────────────────────────────────────────────────────────

    const val LABEL_ALL_CAPS = true

    /**
     * Zero adds no extra space between letters, whatever the font's default tracking.
     */
    val LABEL_LETTER_SPACING: TextUnit = 0.sp

    /**
     * Sheet shadow size, taken from `margin_16dp`.
     */
    val SHADOW: Dp @Composable @ReadOnlyComposable get() = dimensionResource(R.dimen.margin_16dp)

    // ──────────────────────────────────────────────────────────────
    // Insets
    // ──────────────────────────────────────────────────────────────

    val SHEET_WINDOW_INSETS: WindowInsets @Composable
    get() = WindowInsets.navigationBars
}
