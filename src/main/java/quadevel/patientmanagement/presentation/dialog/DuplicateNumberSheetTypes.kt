package quadevel.patientmanagement.presentation.dialog

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R

/** What the duplicate-number sheet's two buttons do; supplied by the screen that shows it. */
data class DuplicateNumberSheetActions(
    val onTryDifferentNumber: () -> Unit,
    val onGetHelp: () -> Unit,
)

/** The button presses of the duplicate-number sheet. */
sealed interface DuplicateNumberSheetEvent {
    data object TryDifferentNumber : DuplicateNumberSheetEvent
    data object GetHelp : DuplicateNumberSheetEvent
}

/** Runs the screen's action for a pressed button, then closes the sheet. */
class DuplicateNumberSheetEventHandler(
    private val onTryDifferentNumber: () -> Unit,
    private val onGetHelp: () -> Unit,
    private val onDismiss: () -> Unit,
) {
    fun handle(event: DuplicateNumberSheetEvent) {
        when (event) {
            DuplicateNumberSheetEvent.TryDifferentNumber -> onTryDifferentNumber()
            DuplicateNumberSheetEvent.GetHelp -> onGetHelp()
        }
        onDismiss()
    }
}

internal object DuplicateNumberSheetDefaults {
    /** The sheet sits above the navigation bar. */
    val sheetWindowInsets: WindowInsets
        @Composable get() = WindowInsets.navigationBars

    /** The sheet's content adds no insets of its own. */
    val zeroWindowInsets: WindowInsets = WindowInsets(0, 0, 0, 0)

    /** Shadow above the sheet body, taken from `margin_16dp`. */
    val shadow: Dp
        @Composable @ReadOnlyComposable get() = dimensionResource(R.dimen.margin_16dp)
}

internal object DuplicateNumberTextStyles {
    /** Button labels: the font, size and colour are given by the label itself. */
    val buttonLabel: TextStyle = TextStyle(letterSpacing = 0.sp)

    /** Paragraphs: the font, size and colour are given by each text. */
    val paragraph: TextStyle = TextStyle(letterSpacing = 0.sp)
}
