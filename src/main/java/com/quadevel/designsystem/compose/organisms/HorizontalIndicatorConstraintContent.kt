/*
 * Lays out one horizontal progress step inside a ConstraintLayoutScope: a centred indicator image,
 * optional dashed lines to its left and right, and an optional title and subtitle stacked beneath
 * it. Each invoke writes contentTracker, records the composition source, resets the scope and
 * creates fresh references, so constraints are rebuilt on every composition. The lines hang off
 * the indicator, the title off the indicator's bottom and the subtitle off the title's reference.
 * After composition, a side effect copies end into start and signals channel whenever the two
 * differ.
 */
package com.quadevel.designsystem.compose.organisms

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.atoms.fontProvider
import com.quadevel.designsystem.compose.atoms.fontWeight
import kotlinx.coroutines.channels.Channel

/**
 * The caller supplies the shared layout state (composition source ref, content tracker, channel,
 * scope and the start and end Dp states) together with this step's indicator type, optional texts,
 * line colours and label position.
 */
class HorizontalIndicatorConstraintContent(
    private val compositionSource: Ref<CompositionSource>,
    private val contentTracker: MutableState<Unit>,
    private val channel: Channel<Unit>,
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<Dp>,
    private val end: MutableState<Dp>,
    private val progressIndicatorType: ProgressIndicatorType,
    private val titleText: String?,
    private val subtitleText: String?,
    private val dashedLineLeftColor: Color,
    private val dashedLineRightColor: Color,
    private val labelPositionType: ProgressIndicatorLabelPositionType,
) {
    /**
     * Must run as content of the layout that owns scope, because every modifier below is built
     * through that scope's constrainAs.
     */
    @Composable
    fun invoke() {
        @Suppress("NAME_SHADOWING") val contentTracker = contentTracker
        val channel = channel
        val scope = scope

        // Written on every invocation, so anything observing this state receives a write each time
        // this content runs, subject to that state's equality policy.
        contentTracker.value = Unit
        // Only an Unknown source is replaced, and any other recorded value is kept, so the first
        // run marks it Content.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }

        // Resetting before createRefs returns the scope to its initial reference state, so each
        // composition builds its references afresh instead of continuing from the previous pass.
        scope.reset()

        // All five references are created on every pass, even when the lines or texts below are
        // skipped; the destructuring order decides which reference each name receives.
        val (
            leftLineRef,
            indicatorRef,
            rightLineRef,
            contentRef,
            subTitle
        ) = scope.createRefs()

        // One value serves as both the canvas height and the stroke width, so each stroke exactly
        // fills its canvas vertically.
        val dashedLineWidth =
            dimensionResource(id = R.dimen.hds_progress_indicator_border_width)
        // The pattern is 4dp drawn then 2dp blank: at density 2 the intervals are 8px and 4px, a
        // 12px period, so a 120px line shows ten dashes.
        val dashedLineLength = 4.dp
        val dashedLineGap: Dp = 2.dp

        // The left line is drawn for LABEL and LABEL_LAST, so LABEL_FIRST leaves the space left of
        // the indicator empty.
        if (labelPositionType != ProgressIndicatorLabelPositionType.LABEL_FIRST) {
            // Spans from the parent start to the indicator start, at the same height as the
            // indicator; its height is fixed to the stroke width.
            Canvas(
                modifier =
                with(scope) {
                    Modifier
                        .constrainAs(leftLineRef) {
                            // fillToConstraints makes the width equal the gap between the two
                            // anchors; with a 100dp parent and a 24dp centred indicator that is
                            // (100 − 24) / 2 = 38dp.
                            width = Dimension.fillToConstraints
                            // Linking both top and bottom to the indicator while the height stays
                            // fixed centres the thin line on the indicator's vertical middle.
                            top.linkTo(indicatorRef.top)
                            bottom.linkTo(indicatorRef.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(indicatorRef.start)
                        }
                }
                    .height(dashedLineWidth)
            ) {
                // Draws along the vertical centre from the canvas start to its measured width,
                // starting at phase 0 of the dash pattern.
                drawLine(
                    color = dashedLineLeftColor,
                    start = Offset(x = 0f, y = size.height / 2),
                    end = Offset(x = size.width, y = size.height / 2),
                    strokeWidth = dashedLineWidth.toPx(),
                    pathEffect =
                    PathEffect.dashPathEffect(
                        intervals =
                        floatArrayOf(dashedLineLength.toPx(), dashedLineGap.toPx()),
                        phase = 0f
                    )
                )
            }
        }

        ProgressIndicatorComposeImage(
            modifier =
            with(scope) {
                Modifier
                    .constrainAs(indicatorRef) {
                        // Sitting between the parent top and contentRef's top keeps the indicator
                        // above the title, and centring in the parent keeps the gaps equal, so
                        // both lines get the same width.
                        top.linkTo(parent.top)
                        bottom.linkTo(contentRef.top)
                        centerHorizontallyTo(parent)
                    }
            },
            progressIndicatorType = progressIndicatorType
        )

        // The right line is drawn for LABEL_FIRST and LABEL, so only LABEL draws lines on both
        // sides and LABEL_LAST draws none on the right.
        if (labelPositionType != ProgressIndicatorLabelPositionType.LABEL_LAST) {
            Canvas(
                modifier =
                with(scope) {
                    Modifier
                        .constrainAs(rightLineRef) {
                            top.linkTo(indicatorRef.top)
                            bottom.linkTo(indicatorRef.bottom)
                            start.linkTo(indicatorRef.end)
                            end.linkTo(parent.end)
                            width = Dimension.fillToConstraints
                        }.height(dashedLineWidth)
                }
            ) {
                drawLine(
                    color = dashedLineRightColor,
                    start = Offset(x = 0f, y = size.height / 2),
                    end = Offset(x = size.width, y = size.height / 2),
                    strokeWidth = dashedLineWidth.toPx(),
                    pathEffect =
                    PathEffect.dashPathEffect(
                        intervals =
                        floatArrayOf(dashedLineLength.toPx(), dashedLineGap.toPx()),
                        phase = 0f
                    )
                )
            }
        }

        // Only a null title is skipped; an empty string still produces a padded Text of at least
        // the minimum width.
        if (titleText != null) {
            // Define the modifier chain
            val modifier =
                with(scope) {
                    // defaultMinSize comes before padding in the chain, so the minimum width
                    // applies to the whole box including its padding.
                    Modifier
                        .constrainAs(contentRef) {
                            // The width wraps the text but is capped at 100dp and centred under
                            // the indicator; longer titles wrap, then ellipsize after two lines.
                            width = Dimension.preferredWrapContent.atMost(100.dp)
                            top.linkTo(indicatorRef.bottom)
                            start.linkTo(indicatorRef.start)
                            centerHorizontallyTo(indicatorRef)
                        }.defaultMinSize(
                            minWidth =
                            dimensionResource(id = R.dimen.hds_size_450),
                        ).padding(
                            dimensionResource(R.dimen.hds_progress_indicator_spacing_xsmall)
                        )
                }

            // Reuses the dp dimension's number as sp, so a 14dp resource becomes 14.sp and follows
            // the user's font scale.
            val textSize =
                dimensionResource(id = R.dimen.hds_progress_indicator_text_title_2_font_size).value.sp

            // Define FontFamily using the custom GoogleFont provider
            val fontFamily =
                FontFamily(
                    Font(
                        googleFont =
                        GoogleFont(
                            name =
                            stringResource(id = R.string.hds_progress_indicator_text_title_2_font_family)
                        ),
                        fontProvider = fontProvider,
                        weight =
                        fontWeight(
                            integerResource(
                                id = R.integer.hds_progress_indicator_text_title_2_font_weight
                            )
                        )
                    )
                )

            Text(
                text = titleText,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                textAlign = TextAlign.Start,
                modifier = modifier,
                style =
                TextStyle(
                    color = colorResource(id = R.color.hds_chips_color_text),
                    fontSize = textSize,
                    fontFamily = fontFamily,
                ),
            )
        }
        // The subtitle hangs off contentRef with only top padding, so it sits below the title,
        // centred on it, under the same 100dp cap.
        if (subtitleText != null) {
            // Define the modifier chain
            val modifier =
                with(scope) {
                    Modifier
                        .constrainAs(subTitle) {
                            width = Dimension.preferredWrapContent.atMost(100.dp)
                            top.linkTo(contentRef.bottom)
                            start.linkTo(contentRef.start)
                            centerHorizontallyTo(contentRef)
                        }.padding(
                            top = dimensionResource(R.dimen.hds_progress_indicator_spacing_xsmall),
                        )
                }

            val textSize =
                dimensionResource(R.dimen.hds_progress_indicator_text_secondary_font_size).value.sp

            // Define FontFamily using the custom GoogleFont provider
            val fontFamily =
                FontFamily(
                    Font(
                        googleFont =
                        GoogleFont(
                            name =
                            stringResource(id = R.string.hds_progress_indicator_text_secondary_font_family)
                        ),
                        fontProvider = fontProvider,
                        weight =
                        fontWeight(
                            integerResource(
                                id = R.integer.hds_progress_indicator_text_secondary_font_weight
                            )
                        )
                    )
                )

            val color =
                colorResource(id = R.color.hds_chips_color_text_disabled)

            // Without maxLines or overflow, the subtitle wraps to as many lines as the capped
            // width needs.
            Text(
                text = subtitleText,
                modifier = modifier,
                style =
                TextStyle(
                    color = color,
                    fontSize = textSize,
                    fontFamily = fontFamily,
                ),
            )
        }

        // Runs after each successful composition. For example, start 0dp and end 16dp yields start
        // 16dp and a single send, and the next pass sees equal values and sends nothing. trySend
        // does not suspend, and its result is ignored.
        SideEffect {
            if (start.value != end.value) {
                start.value = end.value
                channel.trySend(Unit)
            }
        }
    }
}
