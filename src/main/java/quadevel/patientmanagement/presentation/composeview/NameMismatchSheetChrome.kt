package quadevel.patientmanagement.presentation.composeview

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

/**
 * Visual chrome for a Compose Material 3 [androidx.compose.material3.ModalBottomSheet].
 */
@Immutable
data class NameMismatchSheetChrome(
    val shape: Shape,
    val containerColor: Color,
    val dragHandleColor: Color,
    val scrimColor: Color,
    val tonalElevation: Dp,
    val shadowElevation: Dp,
    val skipPartiallyExpanded: Boolean,
    val contentWindowInsets: WindowInsets,
)
