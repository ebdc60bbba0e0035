/*
 * Emits the content of a constraint layout for an image preview: a zoomable image box constrained
 * with ConstrainToParent, an optional delete overlay tied to that box with ConstrainToImage, and a
 * failed-upload indicator. After each composition a SideEffect runs
 * ZoomableImagePreviewSetConstraints, which snapshots the scope's constraints and either seeds
 * start and end or sends the snapshot to the channel.
 */
package com.quadevel.assessment.form.composeview

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.node.Ref
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.RawConstraintSet
import androidx.constraintlayout.compose.ConstraintLayoutScope

import com.quadevel.assessment.data.model.MediaPreviewParcelableData

import kotlinx.coroutines.channels.Channel

@Suppress("LongParameterList", "FunctionNaming")
internal @Composable
fun ZoomableImagePreviewContent(
    contentTracker: MutableState<Unit?>,
    compositionSource: Ref<CompositionSource>,
    scope: ConstraintLayoutScope,
    imageSize: Long, painter: Painter, isLandscape: Boolean, scrollState: ScrollState, imageUri: String,
    mediaPreviewParcelableData: MediaPreviewParcelableData?,
    onDeleteMediaClick: () -> Unit,
    isFailedUpload: Boolean,
    channel: Channel<RawConstraintSet>,
    start: MutableState<RawConstraintSet?>,
    end: MutableState<RawConstraintSet?>
) {
    // Assigned on every composition, so readers of contentTracker see a state write each time this
    // content runs.
    contentTracker.value = Unit
    // Only an Unknown source is replaced; any other value already recorded is kept.
    if (compositionSource.value == CompositionSource.Unknown) {
        compositionSource.value = CompositionSource.Content
    }
    // Clears the scope's references from the previous pass before createRefs runs, so refs are
    // created afresh each composition.
    scope.reset()
    with(scope) {
        val (imageBox, deleteButton) = createRefs()
        // imageSize packs the width and height as float bits in its high and low 32 bits
        val ratio = imageSize.let {
            // Example: width 2.0f and height 1.0f pack as high bits 0x40000000 and low bits
            // 0x3F800000, which decode to a ratio of 2.0.
            val width = it shr 32

            val height = (it and 0xffffffffL)

            val widthFloat = Float.fromBits(width.toInt())
            val heightFloat = Float.fromBits(height.toInt())

            // Only the width is checked: a zero, negative or NaN width gives a ratio of 1.
            if (widthFloat > 0f) widthFloat / heightFloat else 1f
        }
        showZoomableImageBox(
            modifier = Modifier.constrainAs(imageBox, ConstrainToParent),
            painter,
            isLandscape,
            ratio,
            scrollState,
            imageUri,
            imageSize
        )
        // With no preview data, or data that isn't deletable, no delete overlay is emitted.
        mediaPreviewParcelableData?.let {
            when (it.isDeletable) {
                true -> {
                    // Keyed on imageBox, so the constraint block is rebuilt only when that
                    // reference changes.
                    val constrainToImage = remember(imageBox) { ConstrainToImage(imageBox) }
                    showDeleteOverlay(
                        Modifier.constrainAs(
                            deleteButton,
                            constrainToImage
                        ),
                        onDeleteMediaClick
                    )
                }

                else -> Unit
            }
        }
        showFailedUpload(isFailedUpload)
    }
    // Reused while scope and channel stay the same; start and end are not keys, so new state
    // objects passed later won't replace the captured ones.
    val setConstraints = remember(scope, channel) { ZoomableImagePreviewSetConstraints(scope, start, end, channel) }
    // Runs after each successful composition, so constraints are captured only once this content
    // has been applied.
    SideEffect(setConstraints)
}
