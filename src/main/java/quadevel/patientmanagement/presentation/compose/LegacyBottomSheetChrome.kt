/*
 * Provides two pieces of bottom-sheet chrome: an effect that turns on obscured-touch filtering for
 * the hosting view and its root, and a full-width body placed below a spacer. The spacer height
 * and the body's shadow elevation are the same value.
 */
package quadevel.patientmanagement.presentation.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp

/**
 * Makes the current view and its root view discard touches delivered while another window
 * obscures them.
 */
@Composable
internal fun FilterTouchesWhenObscuredEffect() {
    val sheet = LocalView.current
    // Keyed on the view, so the flags are set again only when a different hosting view is
    // supplied. Recomposition alone does not reapply them.
    DisposableEffect(sheet) {
        with(sheet) {
            filterTouchesWhenObscured = true
            rootView.filterTouchesWhenObscured = true
        }
        // Disposal does nothing, so both flags stay set on the views after this composable leaves
        // composition.
        onDispose { }
    }
}

/** The sheet body filled with [fillColor], below a [height]-tall spacer; [height] is also its shadow elevation. */
@Composable
internal fun LegacySheetBody(
    height: Dp,
    fillColor: Color,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(modifier = Modifier.fillMaxWidth().height(height))
        // The shadow modifier comes before background, so the fill is drawn over the unclipped
        // shadow.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .shadow(elevation = height, shape = RectangleShape, clip = false)
                    .background(fillColor)
                    .testTag(LegacyBottomSheetDefaults.SHEET_BODY_TAG),
            contentAlignment = Alignment.Center,
            content = { content() },
        )
    }
}
