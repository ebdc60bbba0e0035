package quadevel.patientmanagement.presentation.compose

import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalContext
import kotlin.math.roundToInt

/**
 * Paints a legacy XML drawable behind this composable at the element's own size — the Compose
 * equivalent of `android:background` on a view.
 *
 * The drawable resolves through `AppCompatResources`.
 */
@Composable
internal fun Modifier.legacyDrawableBackground(@DrawableRes drawableRes: Int): Modifier {
    val context = LocalContext.current
    val drawable =
        remember(context, drawableRes) {
            // Resolved once per context and resource id, not on every recomposition or draw.
            AppCompatResources.getDrawable(context, drawableRes)
        }
    // Sizes are rounded to whole pixels, e.g. 120.6 × 48.4 gives bounds 121 × 48. A null drawable
    // draws nothing.
    return drawBehind {
        // Bounds are set on every draw so the drawable follows the current size.
        drawable?.setBounds(0, 0, size.width.roundToInt(), size.height.roundToInt())
        drawable?.draw(drawContext.canvas.nativeCanvas)
    }
}
